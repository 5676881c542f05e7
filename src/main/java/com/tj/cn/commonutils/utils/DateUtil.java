/*
 * Reads single calendar fields from a Date in the device's default time zone, building a new
 * Calendar on every call.
 */
package com.tj.cn.commonutils.utils;

import java.util.Calendar;
import java.util.Date;

public class DateUtil {

    //月份，1-12
    public static int getMonth(Date date) {
        // Calendar.MONTH counts from 0, so January gives 0 + 1 = 1.
        return toCalendar(date).get(Calendar.MONTH) + 1;
    }

    //日，1-31
    public static int getDay(Date date) {
        return toCalendar(date).get(Calendar.DAY_OF_MONTH);
    }

    //小时，0-23
    public static int getHour(Date date) {
        return toCalendar(date).get(Calendar.HOUR_OF_DAY);
    }

    private static Calendar toCalendar(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal;
    }
}
