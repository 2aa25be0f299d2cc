/*
 * Mutable holder for one plan: its id, testId, title, the kaishishijian and jieshushijian strings,
 * a LearnBean and the course list. courseIds keeps the ids as one String while courses holds the
 * objects, and nothing here keeps the two in step.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.util.List;

/**
 * 数据
 */
public class MyPlanData {

    /**
     * Kept as a single String; this class does not split or parse it.
     */
    private String courseIds;// 计划下所有课程的id
    private List<MyPlanCourses> courses;
    private int id;
    private int testId;
    /**
     * Both date-like fields are stored as raw Strings with no parsing or format check, so
     * comparing them needs conversion by the caller.
     */
    private String jieshushijian;
    private String kaishishijian;
    private String title;
    private LearnBean learn;

    public LearnBean getLearn() {
        return learn;
    }

    public void setLearn(LearnBean learn) {
        this.learn = learn;
    }

    public String getCourseIds() {
        return courseIds;
    }

    public void setCourseIds(String courseIds) {
        this.courseIds = courseIds;
    }

    public List<MyPlanCourses> getCourses() {
        return courses;
    }

    public void setCourses(List<MyPlanCourses> courses) {
        this.courses = courses;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTestId() {
        return testId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public String getJieshushijian() {
        return jieshushijian;
    }

    public void setJieshushijian(String jieshushijian) {
        this.jieshushijian = jieshushijian;
    }

    public String getKaishishijian() {
        return kaishishijian;
    }

    public void setKaishishijian(String kaishishijian) {
        this.kaishishijian = kaishishijian;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


}
