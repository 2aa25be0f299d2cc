package com.obrovik.enterprisestudy.app.bean.w_Bean;

/**
 * A learning record: the lesson last studied, in LessonId.
 */
public class Learns extends GetLessonData {
}
