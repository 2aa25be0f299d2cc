/*
 * Checks a mobile number against one precompiled pattern, and all four public methods return the
 * same answer.
 */
package com.obrovik.enterprisestudy.app.utils;

import java.util.regex.Pattern;

/**
 * 手机号校验: eleven digits starting with 1 and a second digit from 3 to 9.
 */
public class PhoneUtils {

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNumber(String number) {
        // Null gives false. The whole string must match, so leading or trailing spaces fail, as
        // does a second digit of 0, 1 or 2.
        return number != null && MOBILE.matcher(number).matches();
    }

    public static boolean isMobile(String number) {
        return isPhoneNumber(number);
    }

    public static boolean checkMobile(String number) {
        return isPhoneNumber(number);
    }

    public static boolean checkPhoneNumber(String number) {
        return isPhoneNumber(number);
    }
}
