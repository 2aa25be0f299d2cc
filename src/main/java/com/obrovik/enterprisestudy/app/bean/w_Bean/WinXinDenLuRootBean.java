/*
 * Wraps a WinXinDenLuData in its data field, alongside top-level status, msg, isjihuo, ismobile,
 * mobile, weixintouxiang and unionid values. isjihuo and mobile also exist inside WinXinDenLuData,
 * and the two copies are separate fields that nothing here keeps in step.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

/**
 * Not Serializable, even though the WinXinDenLuData it holds is.
 */
public class WinXinDenLuRootBean {

    /**
     * Null until setData runs, so calling getData().getMobile() before then throws
     * NullPointerException.
     */
    private WinXinDenLuData data;
    private int isjihuo;
    private int status;
    private int ismobile;
    private String msg;
    private String weixintouxiang;
    private String mobile;
    private String unionid;

    public WinXinDenLuData getData() {
        return data;
    }

    public int getIsjihuo() {
        return isjihuo;
    }

    public int getIsmobile() {
        return ismobile;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMsg() {
        return msg;
    }

    public int getStatus() {
        return status;
    }

    public String getUnionid() {
        return unionid;
    }

    public String getWeixintouxiang() {
        return weixintouxiang;
    }

    public void setData(WinXinDenLuData data) {
        this.data = data;
    }

    public void setIsjihuo(int isjihuo) {
        this.isjihuo = isjihuo;
    }

    public void setIsmobile(int ismobile) {
        this.ismobile = ismobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public void setWeixintouxiang(String weixintouxiang) {
        this.weixintouxiang = weixintouxiang;
    }
}
