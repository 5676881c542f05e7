/*
 * Stand-in for com.tencent.bugly.crashreport.CrashReport (Tencent Bugly SDK, crash reporting).
 * This plain stand-in contacts nothing: the user id is only logged.
 */
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {
    private static final String TAG = "CrashReport";

    public static void setUserId(String userId) {
        Log.d(TAG, "setUserId (stand-in, no upload): " + userId);
    }

    /**
     * Settings of the crash reporter.
     */
    public static class UserStrategy {
        private boolean uploadProcess = true;

        public UserStrategy(Context context) {
        }

        /** Whether the current process uploads reports. */
        public void setUploadProcess(boolean uploadProcess) {
            this.uploadProcess = uploadProcess;
        }

        public boolean isUploadProcess() {
            return uploadProcess;
        }
    }
}
