/*
 * Holds one item of the list carried by JiHuaTuiJianRootBean: an int id and four text fields, each
 * with a plain accessor pair. No getter substitutes a default, so unset texts read as null.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;

public class JiHuaTuiJian implements Serializable {
    /**
     * Defaults to 0 when never set, which looks the same as a real id of 0.
     */
    private int id;
    private String jiancheng;
    private String jianchengshuoming;
    private String title;
    private String tuijianxiaotu;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJiancheng() {
        return jiancheng;
    }

    public void setJiancheng(String jiancheng) {
        this.jiancheng = jiancheng;
    }

    public String getJianchengshuoming() {
        return jianchengshuoming;
    }

    public void setJianchengshuoming(String jianchengshuoming) {
        this.jianchengshuoming = jianchengshuoming;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTuijianxiaotu() {
        return tuijianxiaotu;
    }

    public void setTuijianxiaotu(String tuijianxiaotu) {
        this.tuijianxiaotu = tuijianxiaotu;
    }

}
