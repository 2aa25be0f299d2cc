/*
 * Groups one set of study figures: a LearnTime, finish and lesson counts as ints, a WeekTime and a
 * rank held as text. Each has a plain accessor pair and no defaults.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;

/**
 * 我的学习Bean
 */

public class LearnBean implements Serializable {

    /**
     * Serializing an instance also serializes a non-null LearnTime and WeekTime, so their classes
     * must be serializable too, or writeObject throws NotSerializableException.
     */
    private LearnTime learnTime;
    private int finishNum;
    private int lessonNum;
    private WeekTime weekTime;
    private String rank;

    public LearnTime getLearnTime() {
        return learnTime;
    }

    public void setLearnTime(LearnTime learnTime) {
        this.learnTime = learnTime;
    }

    public int getFinishNum() {
        return finishNum;
    }

    public void setFinishNum(int finishNum) {
        this.finishNum = finishNum;
    }

    public int getLessonNum() {
        return lessonNum;
    }

    public void setLessonNum(int lessonNum) {
        this.lessonNum = lessonNum;
    }

    public WeekTime getWeekTime() {
        return weekTime;
    }

    public void setWeekTime(WeekTime weekTime) {
        this.weekTime = weekTime;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(final String rank) {
        this.rank = rank;
    }
}
