package com.obrovik.enterprisestudy.app.bean.w_Bean;

/**
 * A small home advert; nothing reads its fields.
 */
public class Mindata {
}
