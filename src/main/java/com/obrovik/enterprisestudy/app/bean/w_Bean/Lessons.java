package com.obrovik.enterprisestudy.app.bean.w_Bean;

/**
 * A lesson of a plan's course.
 */
public class Lessons extends GetLessonData {
}
