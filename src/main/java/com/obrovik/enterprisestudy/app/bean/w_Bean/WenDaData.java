/*
 * Groups one entry's numeric ids, its text content, creation and update times kept as plain
 * strings, a nickname and avatar string, and references to a WoDeLesson, a WoDeCourse and a list
 * of Wdhf objects. Every field is reached only through its getter and setter pair, and the ints
 * default to 0 and the object fields to null until set. Because the class is Serializable, Java
 * serialization of an instance also walks into the referenced lesson, course and list objects,
 * which must themselves be serializable for it to succeed.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import com.obrovik.enterprisestudy.app.bean1.WoDeCourse;
import com.obrovik.enterprisestudy.app.bean1.WoDeLesson;

import java.io.Serializable;
import java.util.List;

public class WenDaData implements Serializable {

    private int id;
    private int lessonId;
    private int userId;
    private int targetId;
    private String content;
    /**
     * Times are held as strings with no parsing, so their format is whatever the setter receives.
     */
    private String createdAt;
    private String updatedAt;
    private String nickname;
    private String avatar;
    private WoDeLesson course_lesson;
    private WoDeCourse course;
    private List<Wdhf> wdhf;

    public String getAvatar() {
        return avatar;
    }

    public String getContent() {
        return content;
    }

    public WoDeCourse getCourse() {
        return course;
    }

    public WoDeLesson getCourse_lesson() {
        return course_lesson;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    public int getLessonId() {
        return lessonId;
    }

    public String getNickname() {
        return nickname;
    }

    public int getTargetId() {
        return targetId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public int getUserId() {
        return userId;
    }

    public List<Wdhf> getWdhf() {
        return wdhf;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCourse(WoDeCourse course) {
        this.course = course;
    }

    public void setCourse_lesson(WoDeLesson course_lesson) {
        this.course_lesson = course_lesson;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLessonId(int lessonId) {
        this.lessonId = lessonId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * The list reference is kept as passed, not copied, so getWdhf returns that same list object.
     */
    public void setWdhf(List<Wdhf> wdhf) {
        this.wdhf = wdhf;
    }
}
