/*
 * Converts between epoch milliseconds and text using four shared static SimpleDateFormat patterns
 * in the default time zone. It also classifies an hour as night or day, formats an elapsed
 * duration as hours, minutes and seconds, and reads the current time from the Date header of an
 * HTTPS response. getDateToString and getDateToTimestamp use the same pattern object, so text from
 * the first parses back with the second, accurate to the second.
 */
package com.tj.cn.commonutils.utils;

import android.util.Log;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeConvert {
    private static final String TAG = "TimeConvert";
    /**
     * Each formatter is created once and reused by every call; the same millisecond value gives
     * different clock text on devices set to different zones.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat hmsFormat = new SimpleDateFormat("HH:mm:ss", Locale.SIMPLIFIED_CHINESE);
    private static final SimpleDateFormat mmddFormat = new SimpleDateFormat("MM-dd", Locale.SIMPLIFIED_CHINESE);

    //将字符串转为时间戳，解析失败返回-1
    public static long getDateToTimestamp(String user_time) {
        Date d;
        // -1 stays the result when parse throws ParseException, e.g. for text without seconds. A
        // null argument is not caught: parse throws NullPointerException.
        long l = -1;
        try {
            d = dateFormat.parse(user_time);
            l = d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return l;
    }

    //    MM-dd格式
    public static String getMMddToString(long milSecond) {
        Date date = new Date(milSecond);
        return mmddFormat.format(date);
    }

    //    yyyy-MM-dd HH:mm:ss
    public static String getDateToString(long milSecond) {
        Date date = new Date(milSecond);
        return dateFormat.format(date);
    }

    /**
     * @param milSecond 毫秒
     *                  yyyy-MM-dd HH:mm:ss.SSS
     */
    public static String getTimeToString(long milSecond) {
        Date date = new Date(milSecond);
        return timeFormat.format(date);
    }

    /**
     * @param milSecond 毫秒
     *                  HH:mm:ss，不足1秒返回00:00:00
     */
    public static String getHMSTimeToString(long milSecond) {
        String hms;
        // Integer division makes any value from -999 to 999 give 0 and the fixed text. 1500 gives
        // 1, and the value is then formatted as the time of day of that instant in the default
        // zone.
        if (milSecond/1000 == 0) {
            hms = "00:00:00";
        } else {
            Date date = new Date(milSecond);
            hms = hmsFormat.format(date);
        }
        return hms;
    }

    public static boolean isNight() {
        boolean isLight = false;//默认白天
        Calendar cal = Calendar.getInstance();//获取当前系统时间
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        // HOUR_OF_DAY runs 0 to 23, so hours 20–23 and 0–8 count as night: 08:59 is night, 09:00
        // is day.
        if ((hour >= 20 && hour <= 24) || (hour >= 0 && hour <= 8)) {
            isLight = true;//夜晚
        }
        return isLight;
    }

    public static boolean isNight(long timetamp) {
        boolean isLight = false;//默认白天
        Calendar cal = Calendar.getInstance();
        // Same rule as isNight(), applied to the hour of the given epoch time in the default zone.
        cal.setTimeInMillis(timetamp);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        if ((hour >= 20 && hour <= 24) || (hour >= 0 && hour <= 8)) {
            isLight = true;//夜晚
        }
        return isLight;
    }

    //将时长(毫秒)格式化为HH:mm:ss
    public static String caculateHMSTimeToString(long timetemp) {
        // Elapsed duration, not a clock time: 3,725,000 ms gives 3725 s, hour 1, minute
        // (3725-3600)/60 = 2, second 3725-3600-120 = 5, so "01:02:05". Leftover milliseconds are
        // dropped, and "00" pads to at least two digits, so 100 hours prints "100".
        long timeSecond = timetemp / 1000;
        int hour = (int) (timeSecond / 3600);
        int minite = (int) ((timeSecond - hour * 3600) / 60);
        int second = (int) (timeSecond - hour * 3600 - minite * 60);
        DecimalFormat decimalFormat = new DecimalFormat("00");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(decimalFormat.format(hour)).append(":").append(decimalFormat.format(minite)).append(":").append(decimalFormat.format(second));
        return stringBuilder.toString();
    }

    /**
     * 获取网络时间，失败返回0
     */

    public static long getWebsiteDatetime() {
        try {
            String webUrl = "https://www.baidu.com";//百度
            URL url = new URL(webUrl);// 取得资源对象
            URLConnection uc = url.openConnection();// 生成连接对象
            // Blocking network I/O on the calling thread. MalformedURLException and IOException
            // are caught below and yield 0.
            uc.connect(); // 发出连接
            // URLConnection.getDate returns 0 when the response has no Date header, so 0 can also
            // come back without an exception.
            long ld = uc.getDate(); // 取得网站日期时间

            Date date = new Date(ld); // 转换为标准时间对象

            Log.d(TAG, "当前时间:" + timeFormat.format(date));
            return date.getTime();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;

    }


}
