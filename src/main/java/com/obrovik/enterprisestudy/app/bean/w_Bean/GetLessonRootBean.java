/*
 * Wraps one result: msg, an int status, zongshichang text, lists of Learns and GetLessonData
 * items, and a TestBean. Each is stored and returned as given, and only getZongshichang supplies a
 * default.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.util.List;

public class GetLessonRootBean {
    private String msg;
    private int status;
    private String zongshichang;
    private List<Learns> learns;

    public String getZongshichang() {
        // A null field reads back as "0", so this getter never returns null. An empty string is
        // returned unchanged.
        return zongshichang == null ? "0" : zongshichang;
    }

    public void setZongshichang(String zongshichang) {
        this.zongshichang = zongshichang;
    }

    public List<Learns> getLearns() {
        return learns;
    }

    public void setLearns(List<Learns> learns) {
        this.learns = learns;
    }

    private List<GetLessonData> data;
    private TestBean test;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Returns the stored list itself, possibly null, so changes a caller makes to it show up in
     * this object.
     */
    public List<GetLessonData> getData() {
        return data;
    }

    public void setData(List<GetLessonData> data) {
        this.data = data;
    }

    public TestBean getTest() {
        return test;
    }

    public void setTest(TestBean test) {
        this.test = test;
    }


}
