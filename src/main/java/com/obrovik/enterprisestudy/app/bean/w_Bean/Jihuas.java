/*
 * Holds one record: an int id, three text fields, a testId and a buy value, each behind a plain
 * getter and setter with no defaults.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

/**
 * Does not implement Serializable, so ObjectOutputStream.writeObject throws
 * NotSerializableException for an instance.
 */
public class Jihuas {

    private int id;
    private String title;
    private String littleTitle;
    private String xuanchuantu;
    private String ditu;
    private int testId;
    /**
     * buy is an int, so any value is accepted, and unset it reads 0.
     */
    private int buy;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLittleTitle() {
        return littleTitle;
    }

    public void setLittleTitle(String littleTitle) {
        this.littleTitle = littleTitle;
    }

    public String getXuanchuantu() {
        return xuanchuantu;
    }

    public void setXuanchuantu(String xuanchuantu) {
        this.xuanchuantu = xuanchuantu;
    }

    public String getDitu() {
        return ditu;
    }

    public void setDitu(String ditu) {
        this.ditu = ditu;
    }

    public int getTestId() {
        return testId;
    }

    public void setTestId(int testId) {
        this.testId = testId;
    }

    public int getBuy() {
        return buy;
    }

    public void setBuy(int buy) {
        this.buy = buy;
    }


}
