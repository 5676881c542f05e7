/*
 * Robolectric tests that drive the app's screens through their real views and check toasts, shown
 * text and stored row counts. Tests seed state through shared singletons: ConfigUtil settings,
 * SysOperator values, the CanBus database and its sensor node. setUp therefore opens the database,
 * and tearDown checks out and removes the servers tests register. Work that ends on other threads
 * is awaited with waitFor, which pumps the main looper until a condition holds or five seconds
 * pass. Rows are written through the DAO classes by insert, and ReplyingUpload answers download
 * requests from the project screens with a fixed body, without any network.
 */
package com.fenrania.dynamic.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.ActivityManager;
import com.fenrania.dynamic.ui.activity.CalibrationActivity;
import com.fenrania.dynamic.ui.activity.GuideActivity_H;
import com.fenrania.dynamic.ui.activity.MyBaseActivity;
import com.fenrania.dynamic.ui.activity.PileLibraryActivity;
import com.fenrania.dynamic.ui.activity.ProjectManagerActivity;
import com.fenrania.dynamic.ui.activity.ResultQueryActivity;
import com.fenrania.dynamic.ui.activity.device.TensionDeviceActivity;
import com.fenrania.dynamic.ui.activity.device.UploadDeviceActivity;
import com.fenrania.dynamic.ui.activity.device.ZqDeviceActivity;
import com.fenrania.dynamic.ui.dialog.DialogCoordParam;
import com.fenrania.dynamic.ui.dialog.DialogInterval;
import com.fenrania.dynamic.ui.dialog.DialogPileDetail;
import com.fenrania.dynamic.ui.dialog.RtkDialog;
import com.fenrania.dynamic.ui.view.colorlist.ColorListHView;
import com.fenrania.dynamic.ui.view.colorlist.ColorListView;
import com.fenrania.dynamic.ui.view.colorselector.SectionColor;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.db.dbhelper.DatabaseModel;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorSubject;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.expand.control.ControlObserver;
import com.tj.cn.baseframework.bus.sensor.expand.control.ControlServer;
import com.tj.cn.baseframework.bus.sensor.expand.service.UploadServer;
import com.tj.cn.baseframework.dao.impl.ResultDaoImpl;
import com.tj.cn.baseframework.dao.impl.DemModelDaoImpl;
import com.tj.cn.baseframework.dao.impl.RoadModelDaoImpl;
import com.tj.cn.baseframework.dao.impl.SysDaoImpl;
import com.tj.cn.baseframework.po.DemModel;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.ResultModel;
import com.tj.cn.baseframework.po.RoadModel;
import com.tj.cn.baseframework.po.SysModel;
import com.tj.cn.baseframework.dao.impl.SiteDaoImpl;
import com.tj.cn.baseframework.po.SiteModel;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.angmarch.views.NiceSpinner;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Faults of the screens, each shown through the screen's own code.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenSlipsTest {

    @Before
    public void setUp() {
        // ToastUtil is bound to the Robolectric application so ShadowToast can read the toasts the
        // screens show.
        ToastUtil.init(RuntimeEnvironment.getApplication());
        ActivityManager.init();
        // Every insert below and every screen that queries needs the CanBus database open.
        CanBus.Instance().getDb().open();
        SysOperator.isAuto = false;
    }

    @After
    public void tearDown() {
        // Mode 1 is left through checkOut so a login made by one test does not carry into the
        // next.
        if (SysOperator.getMode() == 1) SysOperator.checkOut();
        SsmNode ssm = CanBus.Instance().getSsm();
        // These are the four server names the tests register on the shared node; removing them
        // lets a later test register a server under the same name.
        for (String name : new String[]{"SSM_UPLOAD", "SSM_XG", "SSM_TENSION", "SSM_HALL"}) {
            ssm.unRegister(name);
        }
    }

    private static void idle() {
        // Runs the tasks queued on the paused main looper, such as fragment transactions and
        // posted view updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls every 20 ms for at most 5000 ms, pumping the main looper between checks. It returns
     * quietly on timeout, so the assertion after each call is what catches a condition that never
     * held.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
    }

    private static String text(View root, int id) {
        // Casts to TextView, so id must name a TextView or a subclass such as EditText.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Writes one row with Strategy.REPLACE through the DAO matching the model's class. Any other
     * model, such as PilePointModel, goes through ResultDaoImpl with the table name given here.
     */
    private static void insert(String table, final DatabaseModel model) {
        InsertCallback row = new InsertCallback() {
            @Override
            public ContentValues insertReal(int position) {
                // The same values are returned for every position, so a one-row insert writes
                // exactly this model.
                return model.getContentValues();
            }
        };
        SqlParam param = new SqlParam.Builder(table).build();
        if (model instanceof SysModel) new SysDaoImpl().insert(param, Strategy.REPLACE, row);
        else if (model instanceof RoadModel) new RoadModelDaoImpl().insert(param, Strategy.REPLACE, row);
        else if (model instanceof SiteModel) new SiteDaoImpl().insert(param, Strategy.REPLACE, row);
        else if (model instanceof DemModel) new DemModelDaoImpl().insert(param, Strategy.REPLACE, row);
        else new ResultDaoImpl().insert(param, Strategy.REPLACE, row);
    }

    /** An operator logged in as the platform login leaves it, so SysOperator keeps the project values set. */
    private static void login() {
        SysModel sys = new SysModel();
        sys.setRandomCode("rc-1");
        sys.setState(1);
        // A SysModel row with state 1 and a random code is stored before SysOperator.init runs.
        insert("SysModel", sys);
        SysOperator.init(null);
    }

    /** Answers the project screens' downloads with a fixed reply, in place of the platform. */
    private static class ReplyingUpload extends UploadServer {
        /**
         * Records requests that get no reply; Pilesite adds its name here and never calls back, so
         * an empty list means it was not called.
         */
        final List<String> asked = new ArrayList<>();
        /**
         * Body passed to onSuccess for the area and hammer downloads.
         */
        final String reply;

        ReplyingUpload(String reply) {
            super("SSM_UPLOAD", new ConnectionParam(Generator.encodeAddress("http://127.0.0.1", 9)));
            this.reply = reply;
            // Registers itself as SSM_UPLOAD on the shared node, which tearDown removes again.
            CanBus.Instance().getSsm().register(this);
        }

        @Override
        public void Pilearea(String worksiteId, String bidId, String workzoneId, HttpCallback callBack) {
            callBack.onSuccess(reply);
        }

        @Override
        public void Pilesite(String bidId, String workzoneId, String worksiteId, String pileareaId, int pageNum, int pageSize, HttpCallback callBack) {
            asked.add("Pilesite");
        }

        @Override
        public void HammerDowload(String projectId, String bidId, String workzoneId, HttpCallback callBack) {
            callBack.onSuccess(reply);
        }
    }

    /** Shows row `position` of ProjectManagerActivity's list and returns its fragment. */
    private static Fragment projectScreen(int position) {
        // Builds a fresh ProjectManagerActivity on each call and clicks the row at position. The
        // newest fragment in the manager after idle is taken as the one the click showed.
        ProjectManagerActivity a = Robolectric.buildActivity(ProjectManagerActivity.class).setup().get();
        ListView list = a.findViewById(R.id.lv_project_table_cfg);
        list.performItemClick(list.getChildAt(position), position, position);
        idle();
        List<Fragment> fragments = a.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** The CAN monitor stamps frames with seconds and milliseconds in place and unbinds when closed. */
    @Test
    public void controlMonitorStampsTimeAndUnbindsOnClose() throws Exception {
        // A CAN control server registered as SSM_XG; row 2 of the calibration list opens the
        // screen that observes it.
        ControlServer xg = new ControlServer("SSM_XG", new ConnectionParam("can0"), DeviceTransEnum.CAN, 0, 0);
        CanBus.Instance().getSsm().register(xg);
        ActivityController<CalibrationActivity> c = Robolectric.buildActivity(CalibrationActivity.class).setup();
        ListView list = c.get().findViewById(R.id.lv_calibration_table_cfg);
        list.performItemClick(list.getChildAt(2), 2, 2);
        idle();
        // The subject field is private to SensorServer, so it is read by reflection. That lets the
        // test feed a frame straight to the observers and later check that the list is empty.
        Field f = SensorServer.class.getDeclaredField("subject");
        f.setAccessible(true);
        @SuppressWarnings("unchecked")
        SensorSubject<ControlObserver> subject = (SensorSubject<ControlObserver>) f.get(xg);
        Thread.sleep(350); // frames within 300 ms of the last one are dropped
        // t0 and t1 bracket the frame's delivery and handling, so a stamp taken while handling it
        // must fall between them to the millisecond.
        long t0 = NTP.currentTimeMillis();
        for (ControlObserver o : subject.getObservers()) o.notifySensor(new CanWrapper(903, new byte[8]));
        idle();
        long t1 = NTP.currentTimeMillis();
        String shown = text(c.get().getWindow().getDecorView(), R.id.tv_content_xg);
        // The stamp lies between the first "···" and the first CRLF of the shown text and is
        // parsed with its milliseconds.
        String stamp = shown.substring(shown.indexOf("···") + 3, shown.indexOf("\r\n"));
        long at = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.SIMPLIFIED_CHINESE).parse(stamp).getTime();
        assertTrue(stamp, at >= t0 && at <= t1);

        // Tearing the activity down must remove every observer from the subject.
        c.pause().stop().destroy();
        assertTrue(subject.getObservers().isEmpty());
    }

    /** The tension screen may keep its own serial port and may not take the hall sensor's. */
    @Test
    public void tensionSerialPortIsCheckedUnderTheTensionKey() {
        ConfigUtil cfg = ConfigUtil.getInstance();
        // Tension and hall are both configured on serial ports, and their servers start before the
        // screen opens, so the hall's port is in use when the tension screen saves.
        cfg.setTensionFre("10");
        cfg.setTensionSerial("/dev/ttyTension", 9600, 0);
        cfg.setTensionTrans(DeviceTransEnum.SerialPort);
        cfg.setHallSerial("/dev/ttyHall", 9600, 0);
        cfg.setHallTrans(DeviceTransEnum.SerialPort);
        CanBus.Instance().getSsm().initTensionServer();
        CanBus.Instance().getSsm().initHallServer();

        TensionDeviceActivity a = Robolectric.buildActivity(TensionDeviceActivity.class).setup().get();
        TextView port = a.findViewById(R.id.sp_trans_serial);
        ((TextView) a.findViewById(R.id.sp_trans_baudreate)).setText("9600");
        port.setText("/dev/ttyTension");
        // Saving with the tension server's own port must succeed.
        a.findViewById(R.id.btn_save_tension_device).performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        port.setText("/dev/ttyHall");
        // The same save with the hall's port must be refused with the in-use toast.
        a.findViewById(R.id.btn_save_tension_device).performClick();
        assertEquals("当前通讯被占用", ShadowToast.getTextOfLatestToast());
    }

    /** Settings screens whose HTTP panel was never shown save a closed transport. */
    @Test
    public void closedTransportSavesWithoutTheHttpPanel() {
        ConfigUtil cfg = ConfigUtil.getInstance();
        // The upload screen opens with its transport already CLOSE, so saving happens without the
        // HTTP panel ever being shown.
        cfg.setUploadTrans(DeviceTransEnum.CLOSE);
        UploadDeviceActivity upload = Robolectric.buildActivity(UploadDeviceActivity.class).setup().get();
        upload.findViewById(R.id.btn_save_server_device).performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        cfg.setRateTrans(DeviceTransEnum.CLOSE);
        // The rate screen likewise starts closed, with a project id stored beforehand.
        cfg.setRateProductId("2077");
        ZqDeviceActivity rate = Robolectric.buildActivity(ZqDeviceActivity.class).setup().get();
        rate.findViewById(R.id.btn_save_zq_device).performClick();
        assertEquals("保存成功！", ShadowToast.getTextOfLatestToast());
        // The save must also leave the stored rate transport at CLOSE.
        assertEquals(DeviceTransEnum.CLOSE, cfg.getRateTrans());
    }

    /** The rate screen shows the project id it saved, not the site id. */
    @Test
    public void rateScreenShowsTheSavedProjectId() {
        // Project id 2077 and site id 41 differ, so the field shows which of the two the screen
        // reads.
        ConfigUtil.getInstance().setRateProductId("2077");
        login();
        SysOperator.setSiteId("41");
        ZqDeviceActivity a = Robolectric.buildActivity(ZqDeviceActivity.class).setup().get();
        assertEquals("2077", text(a.getWindow().getDecorView(), R.id.et_projectId_zq_device));
    }

    /** The stored site shows its code, and a downloaded zone keeps its horizontal and vertical spacing. */
    @Test
    public void siteCodeAndZoneSpacingsShowAsStored() throws Exception {
        login();
        SiteModel site = new SiteModel();
        site.setSiteId("41");
        site.setSiteCode("WS-41");
        // The site row is stored with code WS-41 under the same id that SysOperator is given next.
        insert("SiteModel", site);
        SysOperator.setSiteId("41");
        SysOperator.setSiteIntervalId("51");
        SysOperator.setAreaId("31");
        SysOperator.setCategory("1");
        // The reply row carries pileareaId 51, matching the interval id set above, with spacings 6
        // and 4 that the form is expected to show as 6.0 and 4.0.
        new ReplyingUpload("{\"code\":200,\"rows\":[{\"pileareaId\":51,\"horizontalSpacing\":6,\"verticalSpacing\":4}]}");
        // Row 1 of the project list; its fragment fills the site code only after a wait, hence
        // waitFor.
        Fragment f = projectScreen(1);
        final View v = f.getView();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "WS-41".equals(text(v, R.id.et_sitecode_project));
            }
        });
        assertEquals("WS-41", text(v, R.id.et_sitecode_project));
        v.findViewById(R.id.btn_download_pilingzone_project).performClick();
        idle();
        // The zone picker is a dialog fragment found by its tag. Clicking its first row must copy
        // that zone's spacings into the form.
        DialogInterval zones = (DialogInterval) f.getFragmentManager().findFragmentByTag("DialogInterval");
        ListView lv = zones.getView().findViewById(R.id.lv_dialog_interval);
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        assertEquals("6.0", text(v, R.id.et_hspacing_project));
        assertEquals("4.0", text(v, R.id.et_vspacing_project));
    }

    /** Road points less than a metre apart are still listed by mileage. */
    @Test
    public void roadPointsSortByFractionalMileage() throws Exception {
        // The points are inserted out of order and differ only in the decimals after "+", so only
        // a sort that reads the fraction yields .3, .5, .7.
        for (String mile : new String[]{"K1+000.7", "K1+000.3", "K1+000.5"}) {
            RoadModel road = new RoadModel();
            road.setMile(mile);
            insert("Road", road);
        }
        // Row 4 is the road import screen.
        ListView lv = projectScreen(4).getView().findViewById(R.id.lv_piles_fileimport);
        // the list fills on a background thread before it is sorted: wait for the sorted head
        waitFor(() -> lv.getAdapter().getCount() == 3
                && "K1+000.3".equals(((RoadModel) lv.getAdapter().getItem(0)).getMile()));
        List<String> miles = new ArrayList<>();
        for (int i = 0; i < 3; i++) miles.add(((RoadModel) lv.getAdapter().getItem(i)).getMile());
        // The full order is checked, not just the head the wait looked for.
        assertEquals(Arrays.asList("K1+000.3", "K1+000.5", "K1+000.7"), miles);
    }

    /** An imported file with a row that has no name fails to save, and the road and DEM rows stored before stay. */
    @Test
    public void failedImportSaveKeepsTheStoredRows() throws Exception {
        // One road row and one DEM row are stored first; their counts form the baseline that must
        // survive the failed saves.
        RoadModel road = new RoadModel();
        road.setMile("K0+100");
        insert("Road", road);
        DemModel dem = new DemModel();
        dem.setName("D1");
        insert("Dem", dem);
        SqlParam roads = new SqlParam.Builder("Road").build(), dems = new SqlParam.Builder("Dem").build();
        int roadRows = new RoadModelDaoImpl().queryCount(roads), demRows = new DemModelDaoImpl().queryCount(dems);
        // Each CSV has a header and one data row whose first field, the mile or the name, is
        // empty.
        String[] files = {"Mile,LX,LY,CX,CY,RX,RY\n,1,2,3,4,5,6\n", "Name,N,E,H,OrderValue,GroupValue,ColorValue\n,1,2,3,1,1,#FF0000\n"};
        int[] lists = {R.id.lv_piles_fileimport, R.id.lv_piles_demfileimport};
        int[] saves = {R.id.btn_savedata_fileimport, R.id.btn_savedata_demfileimport};
        for (int i = 0; i < 2; i++) {
            // Rows 4 and 5 show the road and DEM import screens. The wait lets each list load the
            // stored row before a file is imported.
            Fragment f = projectScreen(4 + i);
            final ListView lv = f.getView().findViewById(lists[i]);
            waitFor(() -> lv.getAdapter().getCount() > 0);
            File csv = File.createTempFile("import", ".csv");
            Files.write(csv.toPath(), files[i].getBytes(StandardCharsets.UTF_8));
            // The file is handed over as the result of request code 1, in the way a file picker
            // returns it.
            f.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(csv)));
            // Cleared so the wait below sees only the toast from this save.
            ShadowToast.reset();
            f.getView().findViewById(saves[i]).performClick();
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        }
        // Counts equal to the baseline show that the failed saves removed no stored rows.
        assertEquals(roadRows, new RoadModelDaoImpl().queryCount(roads));
        assertEquals(demRows, new DemModelDaoImpl().queryCount(dems));
    }

    /** No pile download without a bid, and the generator's result reaches the pile screen. */
    @Test
    public void pileScreenStopsWithoutBidAndGetsTheGeneratorResult() {
        login();
        // An empty bid id, with area, site and interval all set, leaves the bid as the only
        // missing value.
        SysOperator.setBidId("");
        SysOperator.setAreaId("31");
        SysOperator.setSiteId("41");
        SysOperator.setSiteIntervalId("51");
        ReplyingUpload upload = new ReplyingUpload("");
        Fragment f = projectScreen(2);
        // The download must stop at the bid check with its toast and must not reach Pilesite.
        f.getView().findViewById(R.id.btn_download_fileimport).performClick();
        assertEquals("请先下载标段信息", ShadowToast.getTextOfLatestToast());
        assertTrue(upload.asked.isEmpty());

        // The generate button starts an activity for a result. Answering it with RESULT_OK and an
        // empty intent must lead the pile screen to report a save.
        f.getView().findViewById(R.id.btn_generate_fileimport).performClick();
        Activity host = f.getActivity();
        Intent generate = shadowOf(host).getNextStartedActivityForResult().intent;
        shadowOf(host).receiveResult(generate, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    /** A rammer list that cannot be read is not reported as downloaded. */
    @Test
    public void unreadableRammerListIsReportedAsFailure() {
        login();
        SysOperator.setProjectId("5001");
        SysOperator.setBidId("11");
        SysOperator.setAreaId("31");
        // The reply is not JSON, so the screen must report the download as failed.
        new ReplyingUpload("not json");
        // Row 3 holds the hammer configuration screen.
        projectScreen(3).getView().findViewById(R.id.btn_download_hammerconfig_fragment).performClick();
        idle();
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
    }

    /** Forty results make two pages. */
    @Test
    public void fortyResultsMakeTwoPages() throws Exception {
        // Results of the seeded 'Default' zone, the one the screen opens with
        for (int i = 0; i < 40; i++) {
            // Each row gets its own UUID and sink time.
            ResultModel r = new ResultModel();
            r.setSiteIntervalId("Default");
            r.setUUID("u" + i);
            r.setSinkeTime(i);
            insert("ResultModel", r);
        }
        ResultQueryActivity a = Robolectric.buildActivity(ResultQueryActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        // "共1页" until the first page query has counted the rows
        waitFor(() -> !text(root, R.id.tv_page_resultQuery).endsWith("共1页"));
        // Forty rows making two pages means the page size lies between 20 and 39, since ceil(40 /
        // p) = 2 only in that range.
        assertEquals("第1页/共2页", text(root, R.id.tv_page_resultQuery));
    }

    /** Forty piles make two pages, and a reopened pile library searches by page as its spinner shows. */
    @Test
    public void pileLibraryCountsPagesAndReopensInPageMode() throws Exception {
        // Forty piles in the Default zone, each with its own UUID.
        for (int i = 0; i < 40; i++) {
            PilePointModel p = new PilePointModel();
            p.setSiteIntervalId("Default");
            p.setUUID("lib" + i);
            insert("PilePointModel", p);
        }
        // The first library screen sets its query spinner to index 1, and a second screen built
        // afterwards must come up searching in that mode.
        PileLibraryActivity used = Robolectric.buildActivity(PileLibraryActivity.class).setup().get();
        ((NiceSpinner) used.findViewById(R.id.ns_pile_querycondition_library)).setSelectedIndex(1);
        View root = Robolectric.buildActivity(PileLibraryActivity.class).setup().get().getWindow().getDecorView();
        waitFor(() -> !text(root, R.id.tv_pile_page_library).endsWith("共1页"));
        ((EditText) root.findViewById(R.id.et_pile_querycontent_library)).setText("2");
        // Querying "2" in page mode must move to page 2 of 2; the wait ends once the label leaves
        // page 1.
        root.findViewById(R.id.btn_pile_query_library).performClick();
        waitFor(() -> !text(root, R.id.tv_pile_page_library).startsWith("第1页"));
        assertEquals("第2页/共2页", text(root, R.id.tv_pile_page_library));
    }

    /** The hammer link icon follows the hammer device's state. */
    @Test
    public void guideScreenShowsTheHammerLink() throws Exception {
        // The hammer transport is set before CanBus opens; closing in the finally block keeps the
        // bus from staying open for later tests.
        ConfigUtil.getInstance().setHammerTrans(DeviceTransEnum.GPIOT7);
        CanBus.Instance().open();
        try {
            GuideActivity_H a = Robolectric.buildActivity(GuideActivity_H.class).setup().get();
            ImageView hammer = a.findViewById(R.id.iv_hammer_guide_h);
            // The icon gets a drawable only once the device state arrives, hence the wait.
            waitFor(() -> hammer.getDrawable() != null);
            assertNotNull(hammer.getDrawable());
        } finally {
            CanBus.Instance().close();
        }
    }

    /** The RTK dialog stops at a missing driver, the pile dialog at bad input, and the coordinate dialog reports cancel. */
    @Test
    public void dialogsStopOnErrorsAndReportCancel() {
        // An activity is set up first so the dialogs have a running screen when show is called.
        Robolectric.buildActivity(MyBaseActivity.class).setup();
        final List<String> calls = new ArrayList<>();
        RtkDialog rtk = new RtkDialog();
        rtk.setCallBack(new RtkDialog.DialogInputCallBack() {
            public void confrim(RtkDialog dialog) { calls.add("rtk saved"); }
            public void cancel(String strErr, RtkDialog dialog) { calls.add(strErr); }
        });
        rtk.show();
        idle();
        ((EditText) rtk.getView().findViewById(R.id.et_baseH_rtkdialog)).setText("1.00");
        // Only the base height is filled in. The confirm click must stop at the driver check and
        // pass its message to cancel rather than confirm.
        rtk.getView().findViewById(R.id.btn_confirm_rtkdialog).performClick();

        DialogPileDetail pile = new DialogPileDetail(new PilePointModel(), 0, true);
        pile.setCallBack(new DialogPileDetail.DialogImportCallBack() {
            public void confirm(PilePointModel model, int position, DialogPileDetail d) { calls.add("pile confirmed"); }
            public void cancel(DialogPileDetail d) { }
        });
        pile.show();
        idle();
        ((EditText) pile.getView().findViewById(R.id.et_dplength_dialog_import_detailed)).setText("12.5");
        // A pile dialog for an empty PilePointModel with only the length entered must be rejected
        // with the input toast, so its confirm adds nothing to calls.
        pile.getView().findViewById(R.id.btn_confirm_dialog_import_detailed).performClick();
        assertEquals("输入数据不符合要求", ShadowToast.getTextOfLatestToast());

        DialogCoordParam param = new DialogCoordParam();
        param.setCallBack(new DialogCoordParam.DialogParamCallBack() {
            public void confirm(com.tj.cn.baseframework.po.CoordPointModel point) { }
            public void cancel() { calls.add("param cancelled"); }
        });
        param.show();
        idle();
        param.getView().findViewById(R.id.btn_param_cancel).performClick();
        // Exactly two entries, the RTK error and the coordinate cancel, show that no confirm
        // callback ran.
        assertEquals(Arrays.asList("编码驱动不正常", "param cancelled"), calls);
    }

    /** The legends are sized in pixels once, not scaled by the density again. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void legendsAreSizedInPixels() {
        // Under xhdpi the density is 2, so scaling a pixel size again would double it; each
        // expected size is therefore built from the measured child views plus a fixed 5.
        MyBaseActivity a = Robolectric.buildActivity(MyBaseActivity.class).setup().get();
        SectionColor s = new SectionColor();
        s.msg = "1-3";
        List<SectionColor> colors = Arrays.asList(s, s, s);
        // Unspecified specs let each legend choose its own size.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        ColorListView legend = new ColorListView(a);
        legend.setData(colors);
        legend.measure(unspecified, unspecified);
        ListView lv = legend.findViewById(R.id.colorList);
        View row = lv.getAdapter().getView(0, null, lv);
        row.measure(0, 0);
        // Vertical legend width is the list padding plus one row's width plus 5 pixels.
        assertEquals(lv.getPaddingLeft() + lv.getPaddingRight() + row.getMeasuredWidth() + 5, legend.getMeasuredWidth());

        ColorListHView hLegend = new ColorListHView(a);
        hLegend.setData(colors);
        hLegend.measure(unspecified, unspecified);
        android.widget.GridView gv = hLegend.findViewById(R.id.colorListH);
        View cell = gv.getAdapter().getView(0, null, gv);
        cell.measure(0, 0);
        // Horizontal legend width is three cells side by side; its height is one cell plus the
        // grid padding plus 5 pixels.
        assertEquals(cell.getMeasuredWidth() * 3, hLegend.getMeasuredWidth());
        assertEquals(gv.getPaddingTop() + gv.getPaddingBottom() + cell.getMeasuredHeight() + 5, hLegend.getMeasuredHeight());
    }
}
