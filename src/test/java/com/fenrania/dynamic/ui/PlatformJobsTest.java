/*
 * Exercises the platform functions end to end through real activities and the CanBus. Each test
 * starts a fresh PlatformStandIn server from the JSON data file, pre-grants permissions, and
 * points uploads at its HTTP port with IoT closed. Login happens through the splash dialog.
 * Assertions then read SysOperator, ConfigUtil, fragment fields, the local database, or the
 * records the server captured. SysOperator and CanBus are static across tests, so tearDown logs
 * out and destroys every recorded activity.
 */
package com.fenrania.dynamic.ui;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.fenrania.dynamic.R;
import com.fenrania.dynamic.ui.activity.GuideActivity_H;
import com.fenrania.dynamic.ui.activity.ProjectManagerActivity;
import com.fenrania.dynamic.ui.activity.SplashScreenActivity;
import com.fenrania.dynamic.ui.dialog.DialogLogin;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.api.Urls;
import com.tj.cn.baseframework.bean.ReqPilingDataBean;
import com.tj.cn.baseframework.bean.ReqResultDataBean;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.iot.IotServer;
import com.tj.cn.baseframework.dao.PilingProcessDao;
import com.tj.cn.baseframework.dao.impl.HammerInfoDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilingProcessDaoImpl;
import com.tj.cn.baseframework.po.HammerInfoModel;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;
import com.tj.cn.baseframework.po.SiteModel;
import com.tj.cn.commonutils.AppEnvironment;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import platform.PlatformStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The platform jobs through the app's own screens and bus against the stand-in platform: login from the
 * login dialog (and its errors), the downloads of the project screens, the IoT uploads, the device
 * monitor and the self-check of GuideActivity_H.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformJobsTest {
    private PlatformStandIn platform;
    /**
     * Every activity a test builds is added here so tearDown can destroy it. GuideActivity_H is
     * kept out of this list on purpose.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        platform = new PlatformStandIn(new File("stubs/platform/platform-data.json"));
        platform.start(0, 0);
        Application app = RuntimeEnvironment.getApplication();
        // Granting permissions up front keeps the activities from raising permission requests
        // during setup.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        uploadAt(platform.getHttpPort());
        // With IoT closed at start, the broker link appears only after a login switches it on,
        // which iotOn waits for.
        ConfigUtil.getInstance().setIotTrans(DeviceTransEnum.CLOSE);
    }

    @After
    public void tearDown() {
        // Log out, so the next splash screen shows the login dialog again.
        SysOperator.init(null);
        // checkOut runs only when getMode() is 1. A failed login leaves the mode at 0, as
        // aWrongPasswordShowsThePlatformsMessage checks.
        if (SysOperator.getMode() == 1) SysOperator.checkOut();
        for (ActivityController<?> c : controllers) {
            try {
                // Each destroy is wrapped, so one failing controller cannot skip the others or
                // platform.stop.
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        // The bus stays open: like the app, each splash screen opens it again.
        platform.stop();
    }

    /**
     * Sets both the transport and the address. The timeout test reuses this to aim the client at a
     * socket that never replies.
     */
    private static void uploadAt(int port) {
        ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
        ConfigUtil.getInstance().setUploadSerial("http://127.0.0.1", port);
    }

    /**
     * Runs only the main-looper tasks that are already queued. It never waits for new ones.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks at least once, even when ms is 0, and idles the looper before each check so posted
     * callbacks have run. Timeouts return false so the asserting caller can fail with its message.
     * Exceptions thrown by the condition propagate.
     */
    private static boolean waitFor(Callable<Boolean> condition, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        do {
            idle();
            if (condition.call()) return true;
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return false;
    }

    private static boolean toast(String text, long ms) throws Exception {
        // Only the latest toast is compared. If a later toast replaces the expected one before a
        // poll, the wait fails.
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()), ms);
    }

    /** Starts the app at the splash screen and logs in through its login dialog. */
    private SplashScreenActivity loginFromDialog(String user, String pwd) throws Exception {
        ActivityController<SplashScreenActivity> c = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        controllers.add(c);
        SplashScreenActivity splash = c.get();
        idle();
        // The login request travels over the SSM_UPLOAD client, which the splash opens. Clicking
        // before it connects would test the link instead of the login, and the entry is null until
        // the bus has created it.
        assertTrue("upload link", waitFor(() -> CanBus.Instance().getSsm().get("SSM_UPLOAD") != null
                && CanBus.Instance().getSsm().get("SSM_UPLOAD").getDevice("UPLOAD").getClient().isConnection(), 5000));
        DialogLogin dialog = (DialogLogin) splash.getSupportFragmentManager().findFragmentByTag("DialogLogin");
        assertNotNull("login dialog", dialog);
        View v = dialog.getView();
        ((EditText) v.findViewById(R.id.et_username_dialog_login)).setText(user);
        ((EditText) v.findViewById(R.id.et_password_dialog_login)).setText(pwd);
        v.findViewById(R.id.btn_login_dialog_login).performClick();
        return splash;
    }

    private void login() throws Exception {
        SplashScreenActivity splash = loginFromDialog("operator1", "op1-pass");
        // qh31 is the device name that the platform data returns for operator1.
        assertTrue("login", waitFor(() -> "qh31".equals(SysOperator.getDeviceName()), 15000));
        // peek leaves the intent queued, so the test below can still take it with
        // getNextStartedActivity.
        assertTrue(waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000));
    }

    /** A platform login turns the IoT link on; waits until it reaches the broker. */
    private void iotOn() throws Exception {
        assertTrue("broker link", waitFor(() -> CanBus.Instance().getSsm().get("SSM_IOT") != null
                && CanBus.Instance().getSsm().get("SSM_IOT").getDevice("IOT").getClient().isConnection(), 15000));
    }

    /**
     * getDeclaredField looks only at the object's own class, so name must be declared in the
     * runtime class, not in a superclass.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static JsonObject envelope(PlatformStandIn.Record r) {
        // Each record's text is a JSON envelope. Its params member is itself a JSON string and is
        // parsed a second time where needed.
        return JsonParser.parseString(r.text()).getAsJsonObject();
    }

    @Test
    public void loginFromTheDialogStoresTheDeviceAndTheBroker() throws Exception {
        login();
        assertEquals("pkQh01", SysOperator.getProductKey());
        assertEquals("5001", SysOperator.getProjectId());
        assertEquals("11", SysOperator.getBidId());
        assertEquals("127.0.0.1", ConfigUtil.getInstance().getIotSerial().getDevice());
        // The IoT serial settings hold the broker address: the device field holds the host, and
        // the baud-rate field holds the MQTT port.
        assertEquals(platform.getMqttPort(), ConfigUtil.getInstance().getIotSerial().getBaudrate());
        assertEquals(SysOperator.getDeviceSecret(), ConfigUtil.getInstance().getIotDevicePsk());
        // The upload topics follow the login, not the values present when Urls was first used.
        assertEquals("5001/sys/pkQh01/qh31/thing/event/property/post", Urls.TOPIC_PILING());
        // Index 0 is the splash screen that login() built.
        Intent next = shadowOf((SplashScreenActivity) controllers.get(0).get()).getNextStartedActivity();
        assertEquals(GuideActivity_H.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aWrongPasswordShowsThePlatformsMessage() throws Exception {
        loginFromDialog("operator1", "wrong");
        assertTrue(toast("用户名或密码错误", 15000));
        // A mode of 0 shows that a rejected login leaves the operator logged out.
        assertEquals(0, SysOperator.getMode());
    }

    @Test
    public void aPlatformThatNeverAnswersShowsTheTimeout() throws Exception {
        // A loopback socket with backlog 1 accepts the login connection and holds it for 20 s
        // without replying. This forces the app's request timeout. The daemon thread does not keep
        // the JVM alive, and try-with-resources closes the socket when the test ends.
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread acceptor = new Thread(() -> {
                try (Socket s = silent.accept()) {
                    Thread.sleep(20000);
                } catch (Exception ignored) {
                }
            });
            acceptor.setDaemon(true);
            acceptor.start();
            uploadAt(silent.getLocalPort());
            loginFromDialog("operator1", "op1-pass");
            assertTrue(toast("请求超时请重试", 20000));
        }
    }

    /** Shows row `position` of ProjectManagerActivity's list and returns its fragment. */
    private Fragment projectScreen(int position) throws Exception {
        // Rows used here: 1 is project info, 2 is the pile manager, 3 is the hammer configuration.
        // getChildAt(position) requires the row to be laid out. The screen's fragment is taken as
        // the last one the manager holds.
        SysOperator.isAuto = false;
        ActivityController<ProjectManagerActivity> c = Robolectric.buildActivity(ProjectManagerActivity.class).setup();
        controllers.add(c);
        ListView list = c.get().findViewById(R.id.lv_project_table_cfg);
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
        List<Fragment> fragments = c.get().getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    @Test
    public void projectInfoDownloadsTheWorksitesOfTheBid() throws Exception {
        login();
        Fragment f = projectScreen(1);
        f.getView().findViewById(R.id.btn_download_site_project).performClick();
        @SuppressWarnings("unchecked")
        List<SiteModel> sites = (List<SiteModel>) field(f, "mSiteModels");
        assertTrue(waitFor(() -> sites.size() == 2, 10000));
        assertEquals("41", sites.get(0).getSiteId());
        assertEquals("42", sites.get(1).getSiteId());
    }

    @Test
    public void pileManagerDownloadsThePilesOfTheZone() throws Exception {
        login();
        // The download uses the saved site and zone, so they are stored before the screen is
        // built. Zone 51 yields piles whose UUIDs begin with "p-51".
        SysOperator.setSiteId("41");
        SysOperator.setSiteIntervalId("51");
        SysOperator.saveConfig();
        Fragment f = projectScreen(2);
        f.getView().findViewById(R.id.btn_download_fileimport).performClick();
        @SuppressWarnings("unchecked")
        List<PilePointModel> piles = (List<PilePointModel>) field(f, "pilesData");
        assertTrue(waitFor(() -> piles.size() == 4, 10000));
        assertEquals("p-51-1-1", piles.get(0).getUUID());
        assertEquals(2, piles.get(3).getSequence());
    }

    @Test
    public void hammerConfigDownloadsTheRammersIntoTheDatabase() throws Exception {
        login();
        Fragment f = projectScreen(3);
        f.getView().findViewById(R.id.btn_download_hammerconfig_fragment).performClick();
        SqlParam all = new SqlParam.Builder("HammerInfoModel").selection("HammerIdentify = ?", new String[]{"62"}).build();
        // Each poll runs a new database query for HammerIdentify 62, so rows written on other
        // threads become visible.
        assertTrue(waitFor(() -> new HammerInfoDaoImpl().queryAll(all).size() == 1, 10000));
        HammerInfoModel hammer = new HammerInfoDaoImpl().queryAll(all).get(0);
        assertEquals("20t夯锤", hammer.getHammerName());
        assertEquals(2.5f, hammer.getHammerRadius(), 1e-6);
    }

    @Test
    public void processRecordsAndPileResultsReachTheBroker() throws Exception {
        login();
        iotOn();
        IotServer iot = (IotServer) CanBus.Instance().getSsm().get("SSM_IOT");
        ReqPilingDataBean piling = new ReqPilingDataBean();
        piling.setUUID("p-51-1-1");
        piling.setPileName("A-1-1");
        piling.setTampingNumber(1);
        iot.uploadPiling(piling);
        ReqResultDataBean result = new ReqResultDataBean();
        result.setUuid("p-51-1-1");
        result.setPileName("A-1-1");
        result.setTampingNumber(8);
        iot.UploadPileResult(result);

        // awaitRecord blocks for up to 10 s until a record arrives on that topic. The topic is
        // built from project 5001, product key pkQh01 and device qh31.
        PlatformStandIn.Record p = platform.awaitRecord("5001/sys/pkQh01/qh31/thing/event/property/post", 10000);
        assertNotNull(p);
        assertEquals("qh31", envelope(p).get("devicename").getAsString());
        JsonObject params = JsonParser.parseString(envelope(p).get("params").getAsString()).getAsJsonObject();
        assertEquals(1, params.get("TampingNumber").getAsInt());
        // The pile's process log records the state of the IoT link the upload went out on.
        String log = new String(Files.readAllBytes(new File(AppEnvironment.getLogDir() + "A-1-1_process.txt").toPath()), "UTF-8");
        assertTrue(log, log.contains("Mqtt连接状态-true"));
        PlatformStandIn.Record r = platform.awaitRecord("5001/sys/pkQh01/qh31/thing/event/result/post", 10000);
        assertNotNull(r);
        assertEquals("thing/event/result/post", envelope(r).get("method").getAsString());
    }

    @Test
    public void theDeviceMonitorPublishesEveryTenSeconds() throws Exception {
        login();
        // The monitor (MdmNode) has been polling since the bus opened; it publishes once the IoT link is up.
        iotOn();
        PlatformStandIn.Record first = platform.awaitRecord("5001/sys/pkQh01/qh31/thing/model/up_raw", 15000);
        assertNotNull(first);
        assertEquals("thing/model/up_raw", envelope(first).get("method").getAsString());
        JsonObject states = JsonParser.parseString(envelope(first).get("params").getAsString()).getAsJsonObject();
        assertTrue(states.has("SSM_BOARD") && states.has("SSM_HAMMER"));
        // The next one follows ten seconds later.
        long t0 = envelope(first).get("timestamp").getAsLong();
        assertTrue(waitFor(() -> {
            for (PlatformStandIn.Record r : platform.getRecords()) {
                long gap = envelope(r).get("timestamp").getAsLong() - t0;
                if (r.topic.endsWith("/thing/model/up_raw") && gap > 9500 && gap < 10500) return true;
            }
            return false;
        }, 15000));
    }

    @Test
    public void theSelfCheckResendsTheHammersThePlatformLacks() throws Exception {
        login();
        iotOn();
        IotServer iot = (IotServer) CanBus.Instance().getSsm().get("SSM_IOT");
        ReqPilingDataBean first = new ReqPilingDataBean();
        first.setUUID("p-51-1-1");
        first.setTampingNumber(1);
        iot.uploadPiling(first);
        // This makes sure the platform already holds blow 1 before the local records are written.
        assertNotNull(platform.awaitRecord("/thing/event/property/post", 10000));

        // Three blows are stored locally; the platform has only the first.
        PilingProcessDao dao = new PilingProcessDaoImpl();
        for (int n = 1; n <= 3; n++) {
            final PilingProcessModel m = new PilingProcessModel();
            m.setUUID("p-51-1-1");
            m.setPileName("A-1-1");
            m.setHammerCount(n);
            m.setHammerInfoId("61");
            // The callback returns the same values for any index, so each insert stores one row.
            // REPLACE keeps a repeated insert from failing.
            dao.insert(new SqlParam.Builder("PilingProcessModel").build(), Strategy.REPLACE, new InsertCallback() {
                @Override
                public android.content.ContentValues insertReal(int index) {
                    return m.getContentValues();
                }
            });
        }
        // These settings are in place before setup() runs onCreate, where the screen first reads
        // them.
        SysOperator.setSiteIntervalId("51");
        ConfigUtil.getInstance().setWorkIsCheckModel(true);
        SysOperator.isFull = false;

        // Not destroyed after the test: GuideActivity_H.onDestroy ends the process.
        ActivityController<GuideActivity_H> c = Robolectric.buildActivity(GuideActivity_H.class).setup();
        PilePointModel pile = new PilePointModel();
        pile.setUUID("p-51-1-1");
        pile.setPileName("A-1-1");
        Field current = GuideActivity_H.class.getDeclaredField("currentPile");
        current.setAccessible(true);
        // currentPile is set by reflection so that checkFinsih works on the same pile the test
        // passes in.
        current.set(c.get(), pile);
        c.get().checkFinsih(pile);

        assertTrue(toast("自检成功:全部数据上传完成", 20000));
        List<Integer> sent = new ArrayList<>();
        // Tamping numbers are collected in the order the platform received property posts. The
        // assertion requires exactly [1, 2, 3]: the first upload plus one resend each for blows 2
        // and 3, with no repeat of blow 1.
        for (PlatformStandIn.Record r : platform.getRecords()) {
            if (!r.topic.endsWith("/thing/event/property/post")) continue;
            JsonObject params = JsonParser.parseString(envelope(r).get("params").getAsString()).getAsJsonObject();
            sent.add(params.get("TampingNumber").getAsInt());
        }
        assertEquals("[1, 2, 3]", sent.toString());
    }
}
