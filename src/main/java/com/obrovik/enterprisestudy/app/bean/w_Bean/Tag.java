/*
 * Holds a course tag's id and name. It is Serializable, so it can be passed as an Intent extra.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;

/**
 * A course tag.
 */
public class Tag implements Serializable {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
