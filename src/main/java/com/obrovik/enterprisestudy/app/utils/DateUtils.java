/*
 * Formats the current time, and checks whether one day-precision date string is more than a day
 * later than another.
 */
package com.obrovik.enterprisestudy.app.utils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * 根据日期格式返回当前日期字符串
     *
     * @param patten 日期格式
     */
    public static String formatNow(String patten) {
        Date now = new Date();
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        DateFormat df = new SimpleDateFormat(patten);
        return df.format(now);
    }

    /**
     * 判断当前日期是否比要比较的日期晚一天以上
     *
     * @param now 　当前的日期
     * @param end 　表示要比较的日期
     */
    public static boolean isMoreThanOneDayApart(String now, String end) {

        // An empty end date counts as far enough apart and returns true.
        if ("".equals(end)){
            return true;
        }
        long to;
        long from;

        // 格式化日期
        DateFormat df = new SimpleDateFormat("yyyy/MM/dd");

        try {
            Date dateNow = df.parse(now);
            Date dateEnd = df.parse(end);

            from = dateNow.getTime();
            to = dateEnd.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            // Any parse failure, such as text that does not match yyyy/MM/dd, gives false.
            return false;
        }

        // The check is strictly greater than 86,400,000 ms, so dates on consecutive days, exactly
        // one day apart at a fixed offset, return false.
        return (from - to) > 1000 * 60 * 60 * 24;

    }
}
