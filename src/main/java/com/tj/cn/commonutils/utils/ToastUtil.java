/*
 * Shows short toasts from any thread. It uses a context set by init, or falls back to
 * BaseContext.getAppContext() on first use. Calls on a background thread are posted to a Handler
 * bound to the main looper, so the Toast is always created on the main thread.
 */
package com.tj.cn.commonutils.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * 提示工具，可在任意线程调用，提示统一在主线程显示；未初始化时用BaseContext的应用上下文
 */
public class ToastUtil {
    private static final String TAG = "ToastUtil";

    private static Context mContext;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        // Storing the application context keeps this static field from holding an Activity alive
        // after it is destroyed.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void showMsg(int resId) {
        // The fallback result is stored, so it is looked up again only while it is still null.
        if (mContext == null) mContext = BaseContext.getAppContext();
        if (mContext == null) {
            Log.e(TAG, "ToastUtil未初始化");
            return;
        }
        showMsg(mContext.getString(resId));
    }

    public static void showMsg(final String msg) {
        if (mContext == null) mContext = BaseContext.getAppContext();
        if (mContext == null) {
            Log.e(TAG, "ToastUtil未初始化:" + msg);
            return;
        }
        // On the main thread the toast is shown at once. Otherwise the work is queued on the main
        // Handler and shown later, after this method has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
