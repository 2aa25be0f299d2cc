/*
 * Serializable data holder for one course entry: a picture reference per platform, a title and
 * subtitle, a share link and a numeric id, each exposed through a plain getter and setter with no
 * checks.
 */
package com.obrovik.enterprisestudy.app.bean1;

import java.io.Serializable;

/**
 * Implementing Serializable lets an instance be put into an Intent extra or a Bundle as a whole;
 * id is a primitive int, so it reads 0 until set.
 */
public class WoDeCourse implements Serializable {
//     android
    private String androidpicture;
    // ios
    private String iospicture;
    // 标题
    private String title;
    // 子标题
    private String subtitle;
    // 分享链接
    private String fenxianglianjie;
    // 课程id
    private int id;

    public String getAndroidpicture() {
        return androidpicture;
    }

    public void setAndroidpicture(String androidpicture) {
        this.androidpicture = androidpicture;
    }

    public String getFenxianglianjie() {
        return fenxianglianjie;
    }

    public void setFenxianglianjie(String fenxianglianjie) {
        this.fenxianglianjie = fenxianglianjie;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIospicture() {
        return iospicture;
    }

    public void setIospicture(String iospicture) {
        this.iospicture = iospicture;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
