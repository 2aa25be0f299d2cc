/*
 * Carries a status code, a message and the list of PPTPicData pictures for a picture lesson. It
 * declares only getters, and its fields stay 0 or null until something sets them.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.util.List;

/**
 * The pictures of a picture lesson.
 */
public class PPTPicRootBean {
    private int status;
    private String msg;
    private List<PPTPicData> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<PPTPicData> getData() {
        return data;
    }
}
