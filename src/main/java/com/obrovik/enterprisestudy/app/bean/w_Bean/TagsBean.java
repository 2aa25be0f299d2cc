package com.obrovik.enterprisestudy.app.bean.w_Bean;

/**
 * A tag as a course lists it.
 */
public class TagsBean extends Tag {
}
