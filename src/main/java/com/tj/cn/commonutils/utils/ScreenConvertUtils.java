/*
 * Converts pixels to sp using the scaledDensity read in init. Until init runs, the factor is 1 and
 * px2sp only rounds.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;

/**
 * 屏幕单位换算
 */
public class ScreenConvertUtils {
    private static float scaledDensity = 1;

    public static void init(Context context) {
        scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
    }

    /**
     * px转sp
     */
    public static int px2sp(float px) {
        // Adding 0.5 before the int cast rounds non-negative results to nearest: 30px at 3.0 gives
        // 10, and 31px at 2.0 gives 15.5+0.5 = 16.
        return (int) (px / scaledDensity + 0.5f);
    }
}
