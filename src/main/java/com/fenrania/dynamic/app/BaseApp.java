/*
 * Application delegate that Tinker's loader runs in place of a normal Application subclass.
 * onBaseContextAttached prepares the base context, MultiDex and the Tinker patch listener.
 * onCreate then publishes the static instance and context and initialises ActivityManager, the
 * crash handler, screen utilities and Bugly reporting. Static helpers such as updateNightMode
 * depend on that context being set.
 */
package com.fenrania.dynamic.app;

import android.annotation.TargetApi;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.multidex.MultiDex;
import android.util.Log;

import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.tinker.entry.DefaultApplicationLike;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.CrashHandler;
import com.tj.cn.commonutils.utils.DateUtil;
import com.tj.cn.commonutils.utils.ScreenConvertUtils;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.dynamic.ui.activity.MyBaseActivity;
import com.fenrania.dynamic.ui.activity.SplashScreenActivity;
import com.fenrania.dynamic.util.ApplicationUtils;

import java.util.Date;
import java.util.Locale;

public class BaseApp extends DefaultApplicationLike {

    private static final String TAG = "BaseApp";

    public static Context mContext;

    public static MyBaseActivity activity ;

    public static boolean isAdministrator = false;

    public String getAdminPassword(){
        // Builds a six-digit code from the NTP clock as month, day and hour, each formatted with
        // the pattern "00". For example, parts 3, 5 and 9 give "030509", so the code changes every
        // hour.
        String password = DecimalConvert.numberFormat(DateUtil.getMonth(new Date(NTP.currentTimeMillis())),"00")
                + DecimalConvert.numberFormat(DateUtil.getDay(new Date(NTP.currentTimeMillis())),"00")
                + DecimalConvert.numberFormat(DateUtil.getHour(new Date(NTP.currentTimeMillis())),"00");

        return password;
    }

    public String getDefaultUser(){
        return "admin";
    }

    public String getDefaultPassword(){
        return "DEFAULT_PASSWORD_PLACEHOLDER";
    }

    public String getDefaultUserId(){
        return "www.sample-site.example";
    }

    /**
     * All arguments go straight to DefaultApplicationLike.
     */
    public BaseApp(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);

        // This hook runs before onCreate, so BaseContext and MultiDex are set up here, and
        // MultiDex must be installed before classes from secondary dex files are loaded.
        BaseContext.init(base);
        MultiDex.install(base);

        // 安装tinker
        Beta.installTinker(this);
        // The listener only logs patch events; it is assigned to a static field of Beta, so it
        // replaces any listener set earlier.
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String s) {
                Log.d(TAG, "onPatchReceived:" + s);
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
                // The percentage uses integer division and is guarded against a zero total; for
                // example, 512 of 2048 bytes logs 25%.
                Log.d(TAG,String.format(Locale.getDefault(), "%s %d%%",
                        Beta.strNotificationDownloading,
                        (int) (totalLength == 0 ? 0 : savedLength * 100 / totalLength)));
            }

            @Override
            public void onDownloadSuccess(String s) {
                Log.d(TAG, "补丁下载成功:" + s);
            }

            @Override
            public void onDownloadFailure(String s) {
                Log.d(TAG, "补丁下载失败:" + s);
            }

            @Override
            public void onApplySuccess(String s) {
                Log.d(TAG, "补丁应用成功:" + s);
            }

            @Override
            public void onApplyFailure(String s) {
                Log.d(TAG, "补丁应用失败:" + s);
            }

            @Override
            public void onPatchRollback() {
                Log.d(TAG, "补丁回滚");
            }
        };
    }

    @RequiresApi(api = Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallback(Application.ActivityLifecycleCallbacks callback) {
        // Registration goes to the real Application object, because this class is a delegate and
        // not the Application itself.
        getApplication().registerActivityLifecycleCallbacks(callback);
    }

    private static BaseApp instance;

    /**
     * Returns null until onCreate has run.
     */
    public static BaseApp getInstance() {
        return instance;
    }

    private boolean isSignal = false;
    public boolean isSignal() {
        return isSignal;
    }
    public void setSignal(boolean signal) {
        isSignal = signal;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // instance and mContext are set before anything else so that later static helpers can use
        // them; ActivityManager.init here is what makes ActivityManager.getInstance usable.
        instance = this;
        mContext = getApplication();

        ActivityManager.init();
        CrashHandler crashHandler = CrashHandler.getInstance();
        boolean onlySendSystemLog = true;
        crashHandler.init(mContext,onlySendSystemLog, SplashScreenActivity.class);
        ScreenConvertUtils.init(mContext);

        // bugly 初始化
        Context context = mContext;
        String packageName = context.getPackageName();
        String processName = ApplicationUtils.getProcessName(android.os.Process.myPid());
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        // Bugly uploads reports only from the main process, whose name equals the package name, or
        // when the process name cannot be resolved.
        strategy.setUploadProcess(processName == null || processName.equals(packageName));
        // 初始化Bugly
        Bugly.setIsDevelopmentDevice(context, false);
        Bugly.init(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * 开启或关闭暗夜模式
     */
    public static void updateNightMode(boolean on) {
        // Reads the static mContext, so a call before onCreate throws NullPointerException; a null
        // UiModeManager leaves the mode unchanged.
        UiModeManager uiModeManager = (UiModeManager) mContext.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null)
            uiModeManager.setNightMode(on ? UiModeManager.MODE_NIGHT_YES : UiModeManager.MODE_NIGHT_NO);
    }


}
