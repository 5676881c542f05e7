/*
 * Runs the app once under Robolectric and prints what the user would see. A local PlatformStandIn
 * server is started from the JSON data file, and the upload link is pointed at its HTTP port
 * before any activity exists. The launcher activity is then started with permissions granted, a
 * login is made through the DialogLogin fragment, and texts and link icons of the next screen are
 * printed. main drives this through JUnitCore and turns the result into the exit status.
 */
package com.fenrania.dynamic;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import platform.PlatformStandIn;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app under Robolectric, its host, as Android would: the manifest's application, then the launcher
 * activity with the permissions granted as a user grants them; logs in from the splash's login dialog against the
 * platform stand-in on loopback and prints what the screens show. Run by the README's "Start" command, not a test.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /**
     * Credentials pass through system properties because the runner, not main, creates the test
     * instance. Without arguments, operator1 / op1-pass are used. Failure traces are printed, and
     * the exit status is 0 only when the run succeeded.
     */
    public static void main(String[] args) {
        // Set before runClasses, so it is in place when the Robolectric runner starts.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        System.setProperty("start.user", args.length > 0 ? args[0] : "operator1");
        System.setProperty("start.pwd", args.length > 1 ? args[1] : "op1-pass");
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure f : result.getFailures()) System.out.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /**
     * The main looper is paused under Robolectric. This drains its queue about every 50 ms of real
     * time, so work posted from background threads, such as network replies, gets run. idle(1000)
     * makes roughly 20 passes.
     */
    private static void idle(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts (or hints of empty fields) of every shown TextView below v, in layout order. */
    private static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            // Only an EditText falls back to its hint. Any other TextView reports its text, and an
            // empty text is then dropped by the next line.
            CharSequence s = t.getText().length() > 0 || !(v instanceof EditText) ? t.getText() : t.getHint();
            return s == null || s.length() == 0 ? "" : "[" + s + "] ";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The ports actually used are read back from the server after start and are not assumed
        // from the arguments.
        PlatformStandIn platform = new PlatformStandIn(new File("stubs/platform/platform-data.json"));
        platform.start(0, 0);
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
        // The upload client must point at the local HTTP port before the splash activity is built,
        // because the login request goes through it.
        ConfigUtil.getInstance().setUploadSerial("http://127.0.0.1", platform.getHttpPort());
        System.out.println("application: " + app.getClass().getName() + ", platform stand-in on 127.0.0.1:"
                + platform.getHttpPort() + " (HTTP) and :" + platform.getMqttPort() + " (MQTT)");

        // The activity class is whatever the manifest declares as launcher, loaded by name from
        // the intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends FragmentActivity> splash = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(FragmentActivity.class), launch).setup();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash.get()).getLastRequestedPermission();
        if (asked != null) {
            // A user grant is mimicked: the permissions are marked granted in the app, then the
            // activity receives its callback with every result PERMISSION_GRANTED. If nothing was
            // requested, this is skipped.
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
            splash.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            // Removing this intent keeps the later poll from mistaking it for the screen that
            // login opens.
            shadowOf(splash.get()).clearNextStartedActivities(); // the permission controller's screen
        }
        // One second of looper time lets the splash put up its login dialog.
        idle(1000);

        // The run depends on the dialog being present under tag "DialogLogin". If it is absent,
        // the next line throws and the run is reported as a failure.
        android.support.v4.app.DialogFragment login =
                (android.support.v4.app.DialogFragment) splash.get().getSupportFragmentManager().findFragmentByTag("DialogLogin");
        System.out.println("login dialog: " + texts(login.getView()));
        String user = System.getProperty("start.user");
        ((EditText) login.getView().findViewById(R.id.et_username_dialog_login)).setText(user);
        ((EditText) login.getView().findViewById(R.id.et_password_dialog_login)).setText(System.getProperty("start.pwd"));
        login.getView().findViewById(R.id.btn_login_dialog_login).performClick();
        Intent next = null;
        // Polls for up to 15 s. It stops early when the splash starts another activity (success)
        // or any toast appears (the error message the app shows).
        for (long end = System.currentTimeMillis() + 15000; next == null && ShadowToast.getTextOfLatestToast() == null
                && System.currentTimeMillis() < end; idle(100)) {
            next = shadowOf(splash.get()).getNextStartedActivity();
        }
        // A toast takes priority over a started activity. If neither appears within the time
        // limit, "no answer" is printed.
        System.out.println("login message: " + (ShadowToast.getTextOfLatestToast() != null ? ShadowToast.getTextOfLatestToast()
                : next != null ? "logged in as " + user + " (device " + SysOperator.getDeviceName() + ")" : "no answer"));

        ActivityController<? extends FragmentActivity> work = null;
        if (next != null) {
            // The work screen is built from the intent login produced, so its extras reach the new
            // activity.
            work = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(FragmentActivity.class), next).setup();
            idle(3000);
            FragmentActivity w = work.get();
            String zone = SysOperator.getSiteIntervalId();
            System.out.println("work screen: " + w.getClass().getSimpleName() + ", zone: "
                    + (zone == null || zone.isEmpty() ? "none chosen" : zone) + ", pile: "
                    + texts(w.findViewById(R.id.tv_pilename_guide)).replaceAll("^$", "none chosen"));
            // Each pair is the status icon and the label of one link on the work screen.
            int[][] links = {{R.id.iv_calibration_guide_h, R.id.tv_calibration_guide_h}, {R.id.iv_transducer_guide_h, R.id.tv_transducer_guide_h},
                    {R.id.iv_tension_guide_h, R.id.tv_tension_guide_h}, {R.id.iv_hammer_guide_h, R.id.tv_hammer_guide_h},
                    {R.id.iv_tjs_guide_h, R.id.tv_tjs_guide_h}, {R.id.iv_strategy_guide_h, R.id.tv_strategy_guide_h}};
            for (int[] link : links) {
                ImageView icon = w.findViewById(link[0]);
                // getCreatedFromResId gives the resource a drawable was loaded from, or 0 when
                // none. The name of that resource is printed as the link's state.
                int res = icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
                System.out.println("link " + texts(w.findViewById(link[1])) + (res == 0 ? "no state yet" : app.getResources().getResourceEntryName(res)));
            }
        }
        // The platform is stopped and the splash destroyed before the work screen. Destroying the
        // work screen ends the process, so anything after it would not run.
        platform.stop();
        splash.pause().stop().destroy();
        // GuideActivity_H.onDestroy ends the process, as closing the work screen does on the device.
        if (work != null) work.pause().stop().destroy();
    }
}
