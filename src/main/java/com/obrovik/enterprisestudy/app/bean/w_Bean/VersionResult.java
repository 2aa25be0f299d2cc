/*
 * Holds the fields of a version check result as a mutable Serializable bean. Each private field is
 * set and read only through its paired setter and getter, and any field never set keeps its Java
 * default: 0 for the ints and null for the strings.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;

public class VersionResult implements Serializable{

    /**
     * setRet writes this capitalized field directly without a this qualifier, because its
     * parameter is the lowercase name ret and does not shadow it.
     */
    private int Ret;
    private int success;
    private String newversion;
    private int qiangzhigengxin;
    private String newandroidurl;
    private String newcontent;
    private String VersionJson;

    public String getNewandroidurl() {
        return newandroidurl;
    }

    public String getNewcontent() {
        return newcontent;
    }

    public String getNewversion() {
        return newversion;
    }

    public int getQiangzhigengxin() {
        return qiangzhigengxin;
    }

    public int getRet() {
        return Ret;
    }

    public int getSuccess() {
        return success;
    }

    public void setNewandroidurl(String newandroidurl) {
        this.newandroidurl = newandroidurl;
    }

    public void setNewcontent(String newcontent) {
        this.newcontent = newcontent;
    }

    public void setNewversion(String newversion) {
        this.newversion = newversion;
    }

    public void setQiangzhigengxin(int qiangzhigengxin) {
        this.qiangzhigengxin = qiangzhigengxin;
    }

    public void setRet(int ret) {
        Ret = ret;
    }

    public void setSuccess(int success) {
        this.success = success;
    }
}
