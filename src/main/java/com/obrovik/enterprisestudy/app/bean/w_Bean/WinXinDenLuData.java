/*
 * Holds a user record: an int id, an int isjihuo, a string isquanxinxi, an expiredate Date, and
 * the strings shouquanma, jihua, nickname, mobile, avatar, icon and yaoqinglianjie. It is
 * Serializable and is the type held in the data field of WinXinDenLuRootBean.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;
import java.util.Date;

public class WinXinDenLuData implements Serializable {

    private int id;
    private String shouquanma;
    private String jihua;
    private String nickname;
    /**
     * isjihuo is an int while isquanxinxi below is a String, so the two flags are read and
     * compared as different types.
     */
    private int isjihuo;
    private Date expiredate;
    private String mobile;
    private String isquanxinxi;
    private String avatar;
    private String icon;
    private String yaoqinglianjie;

    public String getAvatar() {
        return avatar;
    }

    public Date getExpiredate() {
        return expiredate;
    }

    public String getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public int getIsjihuo() {
        return isjihuo;
    }

    public String getIsquanxinxi() {
        return isquanxinxi;
    }

    public String getJihua() {
        return jihua;
    }

    public String getMobile() {
        return mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public String getShouquanma() {
        return shouquanma;
    }

    public String getYaoqinglianjie() {
        return yaoqinglianjie;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    /**
     * The Date is stored by reference, and getExpiredate returns that same mutable object, so
     * changing it through either side alters this bean's value.
     */
    public void setExpiredate(Date expiredate) {
        this.expiredate = expiredate;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsjihuo(int isjihuo) {
        this.isjihuo = isjihuo;
    }

    public void setIsquanxinxi(String isquanxinxi) {
        this.isquanxinxi = isquanxinxi;
    }

    public void setJihua(String jihua) {
        this.jihua = jihua;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setShouquanma(String shouquanma) {
        this.shouquanma = shouquanma;
    }

    public void setYaoqinglianjie(String yaoqinglianjie) {
        this.yaoqinglianjie = yaoqinglianjie;
    }
}
