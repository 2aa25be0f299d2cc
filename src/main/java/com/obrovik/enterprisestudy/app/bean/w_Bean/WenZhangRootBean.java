/*
 * Holds the article list reply: a status code, a message and the WenZhangData items. It declares
 * only getters, and its fields stay 0 or null until set.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.util.List;

/**
 * The article list.
 */
public class WenZhangRootBean {
    private int status;
    private String msg;
    private List<WenZhangData> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<WenZhangData> getData() {
        return data;
    }
}
