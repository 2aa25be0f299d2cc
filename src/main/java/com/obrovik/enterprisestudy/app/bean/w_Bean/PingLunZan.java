package com.obrovik.enterprisestudy.app.bean.w_Bean;

/**
 * Status reply of the write actions (like, comment, note, ...).
 */
public class PingLunZan {
    /**
     * No payload comes back, only status and msg, so callers read just the outcome.
     */
    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
