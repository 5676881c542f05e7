/*
 * Once init is called, this becomes the default uncaught-exception handler for every thread and
 * turns any crash into a logged restart. It records the stack trace, starts the chosen activity as
 * a fresh task with the RESTART extra, then kills its own process. init must run before any crash,
 * since mContext and restartActivity are null until then. The single instance is shared by all
 * threads.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

/**
 * 全局未捕获异常处理：记录异常后重启指定界面（启动页），并结束当前进程。
 * 夜间模式、横竖屏切换保存设置后抛出异常，即靠这里重启生效。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    //与启动页SplashScreenActivity.RESTART / RESTART_OK一致
    private static final String RESTART = "RESTART";
    private static final int RESTART_OK = 1;

    private static final CrashHandler instance = new CrashHandler();

    private Context mContext;
    //true：异常只写系统日志(Logcat)；false：同时写入日志文件
    private boolean onlySendSystemLog;
    private Class<?> restartActivity;

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context, boolean onlySendSystemLog, Class<?> restartActivity) {
        this.mContext = context;
        this.onlySendSystemLog = onlySendSystemLog;
        this.restartActivity = restartActivity;
        // The handler that was default before is neither kept nor chained, so it is never called
        // afterwards.
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String trace = Log.getStackTraceString(ex);
        if (onlySendSystemLog) {
            Log.e(TAG, "线程" + thread.getName() + "异常:" + trace);
        } else {
            LogToFile.e(TAG, "线程" + thread.getName() + "异常:" + trace);
        }

        // If starting the activity throws, the error is only logged, and the process is still
        // ended below.
        try {
            Intent intent = new Intent(mContext, restartActivity);
            intent.putExtra(RESTART, RESTART_OK);
            // NEW_TASK is needed because mContext may not be an activity; together with CLEAR_TASK
            // it drops the old activity stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "重启失败:" + e.getMessage());
        }

        // Always reached, whether or not the restart succeeded.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
