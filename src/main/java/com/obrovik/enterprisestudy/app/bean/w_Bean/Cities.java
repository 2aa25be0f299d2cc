package com.obrovik.enterprisestudy.app.bean.w_Bean;

/**
 * A city of a province; nothing reads its fields.
 */
public class Cities {
}
