package com.obrovik.enterprisestudy.app.bean.w_Bean;

/**
 * Hours and minutes learnt this week.
 */
public class WeekTime extends LearnTime {
}
