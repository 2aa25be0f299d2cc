/*
 * Describes one entry with an int id, an int leixingid, the strings suoshudalei and zhuanyeming,
 * and a nested list of Benke. ZhuangYeRootBean holds these entries in its zhuanke list.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.util.List;

public class Zhuanke {

    private int id;
    private int leixingid;
    private String suoshudalei;
    private String zhuanyeming;
    /**
     * Starts null, so a Zhuanke whose list was never set returns null from getData rather than an
     * empty list.
     */
    private List<Benke> data;

    public List<Benke> getData() {
        return data;
    }

    public int getId() {
        return id;
    }

    public int getLeixingid() {
        return leixingid;
    }

    public String getSuoshudalei() {
        return suoshudalei;
    }

    public String getZhuanyeming() {
        return zhuanyeming;
    }

    public void setData(List<Benke> data) {
        this.data = data;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLeixingid(int leixingid) {
        this.leixingid = leixingid;
    }

    public void setSuoshudalei(String suoshudalei) {
        this.suoshudalei = suoshudalei;
    }

    public void setZhuanyeming(String zhuanyeming) {
        this.zhuanyeming = zhuanyeming;
    }
}
