/*
 * Stand-in for com.tencent.bugly.beta.Beta (Tencent Bugly SDK, upgrade and Tinker hot-patch part).
 * This plain stand-in contacts nothing: installTinker only logs, and no patch ever arrives, so
 * betaPatchListener is never called.
 */
package com.tencent.bugly.beta;

import android.util.Log;

import com.tencent.bugly.beta.interfaces.BetaPatchListener;

public class Beta {
    private static final String TAG = "Beta";

    /** Told of patch events; no patch ever arrives in this stand-in. */
    public static BetaPatchListener betaPatchListener;

    /** Text of the download notification ("正在下载"). */
    public static String strNotificationDownloading = "正在下载";

    public static void installTinker(Object applicationLike) {
        Log.d(TAG, "installTinker (stand-in, no patches): " + applicationLike);
    }
}
