/*
 * Formats a number with a DecimalFormat pattern.
 */
package com.tj.cn.commonutils.utils.mathHelper;

import java.text.DecimalFormat;

public class DecimalConvert {

    /**
     * 按DecimalFormat格式输出，如numberFormat(1.234,"0.00")为"1.23"，numberFormat(3,"00")为"03"
     */
    public static String numberFormat(double value, String pattern) {
        // A new DecimalFormat is made per call, so there is no shared state between threads. Its
        // default HALF_EVEN rounding applies.
        return new DecimalFormat(pattern).format(value);
    }
}
