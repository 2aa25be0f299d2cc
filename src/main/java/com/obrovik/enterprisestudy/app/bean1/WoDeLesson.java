package com.obrovik.enterprisestudy.app.bean1;

/**
 * The lesson a comment or question belongs to: id and title, as a course has them.
 */
public class WoDeLesson extends WoDeCourse {
}
