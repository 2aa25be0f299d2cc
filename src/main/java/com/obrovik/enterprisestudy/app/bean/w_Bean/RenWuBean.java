/*
 * Serializable pair of two Strings, riqi and title, each stored and returned unchanged; riqi is
 * kept as text, with no date parsing.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;

/**
 * 任务的list中item 数据
 */
public class RenWuBean implements Serializable {
    private String riqi;
    private String title;

    public String getRiqi() {
        return riqi;
    }

    public String getTitle() {
        return title;
    }

    public void setRiqi(String riqi) {
        this.riqi = riqi;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
