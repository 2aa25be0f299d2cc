/*
 * Carries msg, ret and status values together with two lists, one of Benke and one of Zhuanke.
 * Each Zhuanke in the second list also holds its own list of Benke in its data field.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.util.List;

public class ZhuangYeRootBean {

    private String msg;
    private int ret;
    private int status;
    /**
     * Both lists are null until their setters run, and each is stored by reference without
     * copying.
     */
    private List<Benke> benke;
    private List<Zhuanke> zhuanke;

    public List<Benke> getBenke() {
        return benke;
    }

    public String getMsg() {
        return msg;
    }

    public int getRet() {
        return ret;
    }

    public int getStatus() {
        return status;
    }

    public List<Zhuanke> getZhuanke() {
        return zhuanke;
    }

    public void setBenke(List<Benke> benke) {
        this.benke = benke;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setZhuanke(List<Zhuanke> zhuanke) {
        this.zhuanke = zhuanke;
    }
}
