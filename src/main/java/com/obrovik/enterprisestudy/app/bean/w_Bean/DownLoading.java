package com.obrovik.enterprisestudy.app.bean.w_Bean;

/**
 * A running download in the download list; nothing reads its fields.
 */
public class DownLoading {
}
