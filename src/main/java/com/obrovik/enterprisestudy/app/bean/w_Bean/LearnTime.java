package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;

/**
 * Hours and minutes learnt, as text for the screen.
 */
public class LearnTime implements Serializable {
    /**
     * Both are text, so they are shown as sent. Nothing here pads or adds them.
     */
    private String hour;
    private String min;

    public String getHour() {
        return hour;
    }

    public String getMin() {
        return min;
    }
}
