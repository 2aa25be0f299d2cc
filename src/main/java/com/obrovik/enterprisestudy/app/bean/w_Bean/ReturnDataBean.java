package com.obrovik.enterprisestudy.app.bean.w_Bean;

/**
 * An item of a WeChat reply; nothing reads its fields.
 */
public class ReturnDataBean {
}
