/*
 * Serializable holder with the same fields as PingLunData, except that shuju holds HuifuData
 * objects instead of Strings, plus an isdianzan int and WoDeCourse and WoDeLesson references.
 * Getters and setters only store and return values, and any nested object is null until its setter
 * runs.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import com.obrovik.enterprisestudy.app.bean1.WoDeCourse;
import com.obrovik.enterprisestudy.app.bean1.WoDeLesson;

import java.io.Serializable;
import java.util.List;

/**
 * 解析数据类的集合
 */
public class PingLunDataItem implements Serializable {

    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getDianzanshu() {
        return dianzanshu;
    }

    public int getHuifushu() {
        return huifushu;
    }

    public int getId() {
        return id;
    }

    public String getNeirong() {
        return neirong;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * Returns the stored list itself, so edits by the caller change what later getShuju calls
     * return.
     */
    public List<HuifuData> getShuju() {
        return shuju;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDianzanshu(int dianzanshu) {
        this.dianzanshu = dianzanshu;
    }

    public void setHuifushu(int huifushu) {
        this.huifushu = huifushu;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setNeirong(String neirong) {
        this.neirong = neirong;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setShuju(List<HuifuData> shuju) {
        this.shuju = shuju;
    }

    private String createdAt;
    private int dianzanshu;
    private int huifushu;
    private int id;

    public int getIsdianzan() {
        return isdianzan;
    }

    public void setIsdianzan(int isdianzan) {
        this.isdianzan = isdianzan;
    }

    /**
     * isdianzan is an int rather than a boolean; the setter stores any value as given, and it
     * reads 0 until set.
     */
    private int isdianzan;



    private String neirong, nickname;

    public WoDeCourse getCourse() {
        return course;
    }

    public void setCourse(WoDeCourse course) {
        this.course = course;
    }

    public WoDeLesson getCourse_lesson() {
        return course_lesson;
    }

    public void setCourse_lesson(WoDeLesson course_lesson) {
        this.course_lesson = course_lesson;
    }

    /**
     * course and course_lesson are separate references set independently, and nothing here checks
     * that the lesson belongs to the course.
     */
    private WoDeCourse course;
    private WoDeLesson course_lesson;

    private List<HuifuData> shuju;
}
