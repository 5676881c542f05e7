/*
 * Stand-in for com.tencent.bugly.Bugly (Tencent Bugly SDK, crashreport_upgrade): Tencent's
 * crash-report and upgrade cloud service. This plain stand-in contacts nothing; init only logs
 * its arguments.
 */
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {
    private static final String TAG = "Bugly";

    private static boolean isDevelopmentDevice;

    /**
     * Only keeps the flag for init's log line and ignores the context; the real SDK marks the
     * device as a development device.
     */
    public static void setIsDevelopmentDevice(Context context, boolean isDevelopment) {
        isDevelopmentDevice = isDevelopment;
    }

    public static void init(Context context, String appId, boolean isDebug, CrashReport.UserStrategy strategy) {
        Log.d(TAG, "init (stand-in, no upload): appId=" + appId + " debug=" + isDebug
                + " developmentDevice=" + isDevelopmentDevice
                + " uploadProcess=" + (strategy != null && strategy.isUploadProcess()));
    }
}
