/*
 * Null-tolerant string checks. isEmpty treats only null and zero length as empty, so a single
 * space counts as text; isPhone returns false for null.
 */
package com.tj.cn.commonutils.utils;

import java.util.regex.Pattern;

public class CharUtils {
    //手机号：1开头，第二位3-9，共11位
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * null或""为空
     */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 是否为手机号
     */
    public static boolean isPhone(String str) {
        return str != null && PHONE.matcher(str).matches();
    }
}
