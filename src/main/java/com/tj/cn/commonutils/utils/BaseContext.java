/*
 * Process-wide static holder of one Context; getAppContext returns null until init has run.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;

/**
 * 全局上下文，应用启动时由BaseApp设置
 */
public class BaseContext {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
