/*
 * Converts a chainage text such as "K12+345.6" into metres. Leading letters are removed first. The
 * text before "+" is read as kilometres and the text after it as metres, so the example gives
 * 12*1000+345.6 = 12345.6.
 */
package com.tj.cn.commonutils.utils;

import android.util.Log;

/**
 * 里程（桩号）工具
 */
public class MileUtil {
    private static final String TAG = "MileUtil";

    /**
     * 桩号文本转米数，如"K12+345.6"为12345.6；前缀字母（K、DK等）忽略，
     * 没有"+"时整体按米处理。无法解析返回0
     */
    public static double toValue(String mile) {
        if (mile == null) {
            return 0;
        }
        String text = mile.trim();
        int i = 0;
        // Character.isLetter is true for any Unicode letter, so both "K" and "DK" are skipped.
        // Only letters at the start are removed.
        while (i < text.length() && Character.isLetter(text.charAt(i))) {
            i++;
        }
        text = text.substring(i);
        try {
            int plus = text.indexOf('+');
            if (plus < 0) {
                // An empty remainder (input "" or "K") and a text like "K12+" both make
                // parseDouble throw, and the catch turns that into 0.
                return Double.parseDouble(text);
            }
            double km = Double.parseDouble(text.substring(0, plus));
            double m = Double.parseDouble(text.substring(plus + 1));
            return km * 1000 + m;
        } catch (NumberFormatException ex) {
            Log.e(TAG, "里程格式错误:" + mile);
            return 0;
        }
    }
}
