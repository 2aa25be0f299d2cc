package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.util.List;

/**
 * Reply of the notes list: one BiJiLess per lesson, holding that lesson's notes.
 */
public class BiJiRootBean {
    private int status;
    private String msg;
    /**
     * One entry per lesson, not per note. Each BiJiLess holds that lesson's notes.
     */
    private List<BiJiLess> data;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public List<BiJiLess> getData() {
        return data;
    }
}
