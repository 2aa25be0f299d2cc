/*
 * Holds one page of comments: the status, ret and msg fields, a total count and the
 * PingLunDataItem list. It declares only getters, so nothing in this class changes a value once it
 * is set.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.util.List;

/**
 * A page of comments.
 */
public class PingLunListRootBean {
    private int status;
    private int ret;
    private String msg;
    private int total;
    private List<PingLunDataItem> data;

    public int getStatus() {
        return status;
    }

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public int getTotal() {
        return total;
    }

    public List<PingLunDataItem> getData() {
        return data;
    }
}
