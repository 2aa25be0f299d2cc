/*
 * Holds a course category's id, name and picture. It is Serializable, so it can be put into an
 * Intent or a Bundle as an extra.
 */
package com.obrovik.enterprisestudy.app.bean.w_Bean;

import java.io.Serializable;

/**
 * A course category with its picture.
 */
public class Category implements Serializable {
    private int id;
    private String name;
    private String pictures;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPictures() {
        return pictures;
    }
}
