/*
 * Carries an int id, a url string, a biaoti string, an int chakanshu and a tupian string, each
 * read and written through a plain getter and setter.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

/**
 * Unlike VersionResult, WEXModel, WenDaData and WinXinDenLuData, this class does not implement
 * Serializable, so instances cannot go through Java serialization as they are.
 */
public class WenZhangData {

    private int id;
    private String url;
    private String biaoti;
    private int chakanshu;
    private String tupian;

    public String getBiaoti() {
        return biaoti;
    }

    public int getChakanshu() {
        return chakanshu;
    }

    public int getId() {
        return id;
    }

    public String getTupian() {
        return tupian;
    }

    public String getUrl() {
        return url;
    }

    public void setBiaoti(String biaoti) {
        this.biaoti = biaoti;
    }

    public void setChakanshu(int chakanshu) {
        this.chakanshu = chakanshu;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setTupian(String tupian) {
        this.tupian = tupian;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
