package com.obrovik.enterprisestudy.app.bean.w_Bean;

/**
 * An item of the audio play list; nothing reads its fields.
 */
public class YinYueShengHuo {
}
