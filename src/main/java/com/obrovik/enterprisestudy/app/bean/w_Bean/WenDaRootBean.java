/*
 * Holds one page of questions and answers: status, msg, a total count and the WenDaData list.
 * WoDeTiWenFragment reads it and treats status 1 as success.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.util.List;

/**
 * A page of questions and answers.
 */
public class WenDaRootBean {
    private int status;
    private String msg;
    private int total;
    private List<WenDaData> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public int getTotal() {
        return total;
    }

    public List<WenDaData> getData() {
        return data;
    }
}
