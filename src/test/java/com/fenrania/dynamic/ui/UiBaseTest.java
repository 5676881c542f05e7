/*
 * Robolectric tests drive the app's screens and dialogs through their real views and check what a
 * user would see. Activities are built and brought up with Robolectric.buildActivity(...).setup().
 * Dialogs are shown with no activity passed in, after host() has made a MyBaseActivity the current
 * BaseApp.activity. Work posted to the main looper, such as fragment commits, handler messages and
 * broadcasts, is flushed with idle() before each check, and toast text is read back through
 * ShadowToast. The download test registers its own downloads provider and a DownloadManager
 * shadow, so the completion broadcast can find a finished row.
 */
package com.fenrania.dynamic.ui;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.ActivityManager;
import com.fenrania.dynamic.app.BaseApp;
import com.fenrania.dynamic.ui.activity.MyBaseActivity;
import com.fenrania.dynamic.ui.activity.SatInfoActivity;
import com.fenrania.dynamic.ui.activity.SettingActivity;
import com.fenrania.dynamic.ui.activity.SplashScreenActivity;
import com.fenrania.dynamic.ui.dialog.DialogHammerInfo;
import com.fenrania.dynamic.ui.dialog.DialogMenu;
import com.fenrania.dynamic.ui.dialog.DialogTimeSelect;
import com.fenrania.dynamic.ui.dialog.DialogTip;
import com.fenrania.dynamic.ui.view.DialogUtils;
import com.fenrania.dynamic.ui.view.kprogresshud.KProgressHUD;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.SatelliteEntity;
import com.tj.cn.baseframework.po.HammerInfoModel;
import com.tj.cn.commonutils.callback.DialogCallBack;
import com.tj.cn.commonutils.utils.TimeConvert;
import com.tj.cn.commonutils.utils.ToastUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * UI base: titled screens, the shared dialogs, the progress HUD, the list adapters and the satellite views,
 * each through the first commit's own callers where they can run.
 */
@RunWith(RobolectricTestRunner.class)
public class UiBaseTest {

    /**
     * Static state is reset before every test so that a toast context, an activity stack or an
     * admin login left by one test cannot change the outcome of the next.
     */
    @Before
    public void setUp() {
        ActivityManager.init();
        ToastUtil.init(RuntimeEnvironment.getApplication());
        // isAdministrator is a static on BaseApp, and adminPasswordGatesTheMenu asserts that it
        // starts false before the wrong password is tried.
        BaseApp.isAdministrator = false;
    }

    @After
    public void tearDown() {
        // Cleared again because adminPasswordGatesTheMenu ends with the flag set to true.
        BaseApp.isAdministrator = false;
    }

    /**
     * Runs every message already queued on the main looper. Without this, posted dialog shows, the
     * handler message in the satellite test and sent broadcasts would still be pending when the
     * assertions run.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() takes the activity through its lifecycle up to resume. The dialog tests call show()
     * without passing an activity, and they later look fragments up through BaseApp.activity, so
     * host() must run before any dialog is shown.
     */
    private static MyBaseActivity host() {
        MyBaseActivity a = Robolectric.buildActivity(MyBaseActivity.class).setup().get();
        assertSame("MyBaseActivity makes itself the dialogs' host", a, BaseApp.activity);
        return a;
    }

    /**
     * Fills the public fields of a SatelliteEntity; talker is the NMEA talker id, such as GP or
     * BD.
     */
    private static SatelliteEntity sat(String talker, int prn, int el, int az, int snr) {
        SatelliteEntity s = new SatelliteEntity();
        s.mSystem = talker;
        s.mPrn = prn;
        s.mElevation = el;
        s.mAzimuth = az;
        s.mSnr = snr;
        return s;
    }

    /** SatInfoActivity: titled screen with back, GSV data to the detail list, back closes it. */
    @Test
    public void satInfoScreenShowsTitleSatellitesAndGoesBack() throws Exception {
        SatInfoActivity a = Robolectric.buildActivity(SatInfoActivity.class).setup().get();
        assertSame(a, BaseApp.activity);
        assertEquals("卫星状态", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ll_back).getVisibility());

        // Switches to the detail list before any satellite data is delivered.
        a.findViewById(R.id.btnToDetailInfo).performClick();
        GSVMapEvent gsv = new GSVMapEvent();
        gsv.mSeenSatNum = 2;
        gsv.mMap.put(5, sat("GP", 5, 45, 120, 38));
        // The BeiDou satellite with PRN 7 is stored under map key 3007 and has an SNR of 0. The
        // assertions below expect it first in the list, shown as C07, ahead of the GP satellite
        // stored under key 5, so the list order does not follow ascending map keys.
        gsv.mMap.put(3007, sat("BD", 7, 60, 200, 0));
        // mHandler is private, so reflection is used to post the message the activity's own GSV
        // path would receive. The what value 1 selects the GSV case.
        Field f = SatInfoActivity.class.getDeclaredField("mHandler");
        f.setAccessible(true);
        Handler h = (Handler) f.get(a);
        h.sendMessage(Message.obtain(h, 1 /* GSV */, gsv));
        idle();
        ListView detail = a.findViewById(R.id.detailView);
        assertEquals(2, detail.getAdapter().getCount());
        assertTrue(detail.getAdapter().getItem(0).toString().startsWith("C07"));
        assertTrue(detail.getAdapter().getItem(1).toString().contains("信噪比 38"));
        // The visible-satellite count shows mSeenSatNum (2), not a count taken from the map.
        assertEquals("2", ((TextView) a.findViewById(R.id.txtVisibleSatCount)).getText().toString());

        a.findViewById(R.id.ll_back).performClick();
        // The back row is wired to finish(), so the activity is finishing right after the click.
        assertTrue(a.isFinishing());
    }

    /** GuideActivity_H's hammer change: DialogHammerInfo binds rows through HammerInfoAdapter, a pick reports and closes. */
    @Test
    public void hammerPickerBindsRowsAndReportsThePick() {
        MyBaseActivity a = host();
        List<HammerInfoModel> hammers = new ArrayList<>();
        for (String name : Arrays.asList("H15", "H20")) {
            HammerInfoModel m = new HammerInfoModel();
            m.setHammerIdentify(name + "-id");
            m.setHammerName(name);
            // Both hammers get the same weight, and row 1 must show it formatted to two decimals
            // with a t suffix: 15.5f becomes "15.50t".
            m.setHammerWeight(15.5f);
            m.setHammerRadius(1.25f);
            hammers.add(m);
        }
        final HammerInfoModel[] picked = new HammerInfoModel[1];
        DialogHammerInfo dialog = new DialogHammerInfo();
        dialog.setCallBack(machine -> picked[0] = machine);
        dialog.setDataBeans(hammers);
        dialog.show();
        idle();

        ListView lv = dialog.getView().findViewById(R.id.lv_dialog_hammerinfo);
        assertEquals(2, lv.getAdapter().getCount());
        // Asks the adapter to bind position 1 directly with no view to recycle, which checks the
        // binding itself rather than whatever the ListView has laid out.
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("H20", ((TextView) row.findViewById(R.id.tv_HammerModel_itemHammerinfo)).getText().toString());
        assertEquals("15.50t", ((TextView) row.findViewById(R.id.tv_HammerWeight_itemHammerinfo)).getText().toString());

        // Position 1 and id 1 select the second hammer. The callback must receive that exact
        // instance from the list passed to setDataBeans, not a copy.
        lv.performItemClick(row, 1, 1);
        idle();
        assertSame(hammers.get(1), picked[0]);
        // After dismissal getDialog() may already be null, so the check accepts either null or a
        // dialog that is no longer showing.
        assertFalse(dialog.getDialog() != null && dialog.getDialog().isShowing());
    }

    /** DialogTip reports confirm/cancel to the caller and closes only on dismissDialog; the HUD shows its label. */
    @Test
    public void tipReportsChoiceAndHudShowsAndHides() {
        host();
        final List<String> calls = new ArrayList<>();
        DialogTip tip = new DialogTip();
        tip.setTitle("警告");
        tip.setMessage("是否确认退出?");
        // Takes a View visibility constant; GONE hides the cancel button, as the assertion below
        // confirms.
        tip.setIsShowCancel(View.GONE);
        tip.setCallBack(new DialogCallBack() {
            @Override
            public void click(Object object) {
                calls.add("click");
            }

            @Override
            public void cancel() {
                calls.add("cancel");
            }
        });
        tip.show();
        idle();
        View v = tip.getView();
        assertEquals("是否确认退出?", ((TextView) v.findViewById(R.id.tv_message_dialog_tip)).getText().toString());
        assertEquals(View.GONE, v.findViewById(R.id.btn_cancel_dialog_tip).getVisibility());
        // Confirm reports click once and must not call cancel. The dialog stays up afterwards, so
        // closing it is left to the caller's dismissDialog.
        v.findViewById(R.id.btn_confirm_dialog_tip).performClick();
        assertEquals(Arrays.asList("click"), calls);
        assertTrue(tip.getDialog().isShowing());
        tip.dismissDialog();
        idle();
        assertFalse(tip.getDialog() != null && tip.getDialog().isShowing());

        // The HUD is built on the host activity that host() made current.
        KProgressHUD hud = new KProgressHUD(BaseApp.activity).setLabel("加载中...");
        DialogUtils.showDialog(hud);
        assertTrue(hud.isShowing());
        hud.updateLabel("剩余条数3");
        // dimissDialog is the helper's own spelling. The call with null below passes only if the
        // helper tolerates a null dialog without throwing.
        DialogUtils.dimissDialog(hud);
        assertFalse(hud.isShowing());
        DialogUtils.dimissDialog(null);
    }

    /** DialogMenu's admin gate: a wrong password is refused, the hourly password opens the item and is remembered; repeated shows keep one menu. */
    @Test
    public void adminPasswordGatesTheMenu() {
        host();
        final List<String> opened = new ArrayList<>();
        DialogMenu menu = new DialogMenu();
        menu.setDialogMenuCallBack(new DialogMenu.DialogMenuCallBack() {
            public void btn_ProjectManagement() { opened.add("project"); }
            public void btn_UpData() { opened.add("update"); }
            public void btn_ImportFile() { opened.add("import"); }
            public void btn_Calibration() { opened.add("calibration"); }
            public void btn_setting() { opened.add("setting"); }
            public void btn_exit() { opened.add("exit"); }
        });
        menu.show();
        idle();
        // taps while the menu is up open no second copy and don't add it twice
        for (int i = 0; i < 4; i++) menu.show();
        idle();
        menu.getView().findViewById(R.id.btn_setting).performClick();
        idle();
        // While isAdministrator is false, the setting button does not reach the callback; it opens
        // the administrator dialog fragment registered under this tag.
        DialogFragment admin = (DialogFragment) BaseApp.activity.getSupportFragmentManager().findFragmentByTag("DialogAdministrator");
        assertNotNull(admin);
        EditText et = admin.getView().findViewById(R.id.et_password_dialog_administrator);
        // Prefixing x to the current admin password guarantees a wrong entry whatever that
        // password is.
        et.setText("x" + BaseApp.getInstance().getAdminPassword());
        admin.getView().findViewById(R.id.btn_confirm_dialog_administrator).performClick();
        idle();
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        // A refused password must neither run the menu callback nor set the admin flag.
        assertTrue(opened.isEmpty());
        assertFalse(BaseApp.isAdministrator);

        et.setText(BaseApp.getInstance().getAdminPassword());
        admin.getView().findViewById(R.id.btn_confirm_dialog_administrator).performClick();
        idle();
        // Exactly one setting entry shows that the four extra show() calls did not register the
        // callback again and that the right password ran it once.
        assertEquals(Arrays.asList("setting"), opened);
        assertTrue(BaseApp.isAdministrator);
    }

    /** ResultQueryActivity's re-upload range: prefilled with the zone's bounds, the end second is inclusive, a reversed range is refused. */
    @Test
    public void timeSelectBuildsInclusiveRangeAndRefusesReversed() {
        host();
        // Both bounds get sub-second offsets. The assertions expect the prefilled range to start
        // at the whole second (start minus 250) and to end no earlier than end, so the end second
        // 17:30:05 counts as included.
        long start = TimeConvert.getDateToTimestamp("2026-03-01 08:00:00") + 250;
        long end = TimeConvert.getDateToTimestamp("2026-03-01 17:30:05") + 600;
        final Object[] got = new Object[1];
        DialogTimeSelect dialog = new DialogTimeSelect();
        dialog.setCallBack(new DialogCallBack() {
            @Override
            public void click(Object object) {
                got[0] = object;
            }

            @Override
            public void cancel() {
            }
        });
        dialog.bindData(start, end);
        dialog.show();
        idle();
        View v = dialog.getView();
        // Confirms the prefilled fields unchanged, so the range comes from bindData's values as
        // shown in the fields.
        v.findViewById(R.id.btn_confirm_dialog_time_select).performClick();
        DialogTimeSelect.BuildTimeRange range = (DialogTimeSelect.BuildTimeRange) got[0];
        assertEquals(start - 250, range.getStartTime());
        assertTrue(range.getStartTime() <= start && range.getEndTime() >= end);

        // Cleared so the assertNull below proves a refused range sends no callback, rather than
        // picking up the earlier result.
        got[0] = null;
        ((EditText) v.findViewById(R.id.et_start_dialog_time_select)).setText("2026-03-02 08:00:00");
        // A start on 03-02 08:00 lies after the end of 03-01 17:30:05, so the range is refused
        // with a toast.
        v.findViewById(R.id.btn_confirm_dialog_time_select).performClick();
        idle();
        assertNull(got[0]);
        assertEquals("开始时间不能晚于结束时间", ShadowToast.getTextOfLatestToast());
    }

    /** SettingActivity's About pane shows the version the manifest gives. */
    @Test
    public void aboutPaneShowsTheVersion() {
        // Position 6 of the settings list opens the About pane. The item click is made with a null
        // view, so only the position and id matter.
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ((ListView) a.findViewById(R.id.lv_setting_listView)).performItemClick(null, 6, 6);
        idle();
        // The expected text combines the manifest's version name and version code in the form name
        // (code).
        assertEquals("版本：1.0 (1)", ((TextView) a.findViewById(R.id.tv_version_about)).getText().toString());
    }

    /** A first start: SplashScreenActivity tells of refused permissions before initBase has set ToastUtil up. */
    @Test
    public void refusedPermissionsAreToldOnAFirstStart() throws Exception {
        // setUp gave ToastUtil a context. Clearing the private static mContext puts it back in the
        // state it has before initBase runs, and the refusal toast must still appear.
        Field f = ToastUtil.class.getDeclaredField("mContext");
        f.setAccessible(true);
        f.set(null, null);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Request code 1 with CAMERA denied is delivered straight to the activity, without going
        // through a permission dialog.
        splash.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        assertEquals("权限被拒绝将无法正常运行", ShadowToast.getTextOfLatestToast());
    }

    /** DownloadBroadcastReceiver: the finished APK download goes to the installer through the FileProvider. */
    @Test
    @Config(shadows = UiBaseTest.DownloadsQuery.class)
    public void aFinishedApkDownloadGoesToTheInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers the fake list under the downloads authority, where DownloadManager's query
        // looks for rows.
        Robolectric.setupContentProvider(Downloads.class, "downloads");
        // Stores 7 as the download id the app waits for. It matches the id carried by the
        // broadcast and the _id of the provider's only row.
        app.getSharedPreferences("versionUpdate", Context.MODE_PRIVATE).edit().putLong("downloadId", 7).commit();
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 7L));
        idle();
        // The receiver is expected to start exactly one activity, an install intent whose data is
        // a FileProvider content URI for dynamic.apk under the files path.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("content://com.fenrania.dynamic.fileprovider/files/dynamic.apk", install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    /** The system's download list: download 7 has finished into the app's files. */
    public static class Downloads extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "status", "local_filename"});
            c.addRow(new Object[]{7, 200, new File(getContext().getFilesDir(), "dynamic.apk").getPath()});
            return c;
        }
        /**
         * The other provider methods do nothing. The receiver path only queries.
         */
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** DownloadManager.query runs the framework's own code on that list (Robolectric's shadow answers with placeholders). */
    @Implements(DownloadManager.class)
    public static class DownloadsQuery {
        /**
         * The real DownloadManager instance that the shadow stands on, so the framework's own
         * two-argument query can run.
         */
        @RealObject private DownloadManager real;

        @Implementation
        protected Cursor query(DownloadManager.Query query) {
            // Passes the framework's full underlying column set, so the cursor the receiver reads
            // is built from the provider row above.
            return real.query(query, DownloadManager.UNDERLYING_COLUMNS);
        }
    }

    /** Night mode: after the restart with the UI mode at night, the screens take the dark theme. */
    @Test
    @Config(qualifiers = "night")
    public void nightModeGivesTheScreensADarkTheme() {
        // The night qualifier gives the activity a night UI mode from the start.
        SatInfoActivity a = Robolectric.buildActivity(SatInfoActivity.class).setup().get();
        TypedValue light = new TypedValue();
        a.getTheme().resolveAttribute(android.R.attr.isLightTheme, light, true);
        // isLightTheme resolves to 0 (false) only when the theme in effect is a dark one.
        assertEquals(0, light.data);
    }
}
