/*
 * Robolectric tests that run jobs through the real screens: logging in at a local platform server,
 * changing the projection, deriving a point correction from control-point pairs, generating piles
 * inside a zone boundary, saving a calibration value, and several GuideActivity_H actions. setUp
 * opens the CanBus database and initialises ToastUtil, ActivityManager and Convertor before any
 * screen is built, because the screens and DAOs read and write through them. Tests that build
 * GuideActivity_H switch to SampleApplication. guideOnZone stores three piles and waits for the
 * bus data source to load them, and waitFor idles the main looper while it polls. Results are
 * checked in ConfigUtil, the pile DAO, started intents and the screens' views.
 */
package com.fenrania.dynamic.ui.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.ActivityManager;
import com.fenrania.dynamic.app.SampleApplication;
import com.fenrania.dynamic.ui.activity.coord.ParamCalculateActivity;
import com.fenrania.dynamic.ui.activity.coord.ProjectionActivity;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.strategy.IDataSource;
import com.tj.cn.baseframework.bus.track.map.MapView;
import com.tj.cn.baseframework.dao.impl.DemModelDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.DemModel;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.tj.cn.commonutils.track.base.module.Point2D;
import com.tj.cn.commonutils.utils.ToastUtil;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import platform.PlatformStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the coordinate screens, the pile generator, the login pane, calibration and the work screen, through the screens themselves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScreenJobsTest {

    @Before
    public void setUp() {
        ToastUtil.init(RuntimeEnvironment.getApplication());
        ActivityManager.init();
        // The DAO inserts and queries in the generator and work-screen tests go through this
        // database, so it must be open before they run.
        CanBus.Instance().getDb().open();
        Convertor.init(RuntimeEnvironment.getApplication());
    }

    /** The login pane of the project screen logs in at the stand-in platform and keeps the session. */
    @Test
    public void loginPaneLogsInAtThePlatform() throws Exception {
        // The server reads its data from the JSON file and is started with ports 0. The ports it
        // actually uses are read back through getHttpPort and getMqttPort.
        PlatformStandIn platform = new PlatformStandIn(new File("stubs/platform/platform-data.json"));
        platform.start(0, 0);
        try {
            // Uploads go by HTTP to the server's local port and IoT starts closed. The assertions
            // below show that the login itself switches IoT on and sets its port to the MQTT port.
            ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
            ConfigUtil.getInstance().setUploadSerial("http://127.0.0.1", platform.getHttpPort());
            ConfigUtil.getInstance().setIotTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().open();
            ProjectManagerActivity activity = Robolectric.buildActivity(ProjectManagerActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.et_username_login)).setText("operator1");
            ((EditText) activity.findViewById(R.id.et_password_login)).setText("op1-pass");
            activity.findViewById(R.id.btn_login_login).performClick();
            // Waits up to 15 s for the success toast, idling the main looper each round so that
            // callbacks posted from the network thread run. A timeout does not fail here; the
            // assertions that follow do.
            long end = System.currentTimeMillis() + 15000;
            while (!"登录成功".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // The saved session is found again as after a restart
            SysOperator.init(null);
            // Mode 1 is the state that the finally block checks out of, so this asserts that the
            // session was restored.
            assertEquals(1, SysOperator.getMode());
            assertEquals("qh31", SysOperator.getDeviceName());
            // The IoT serial stores the MQTT broker port in its baudrate field.
            assertEquals(platform.getMqttPort(), ConfigUtil.getInstance().getIotSerial().getBaudrate());
            // The login turns the IoT link on too; it reaches the broker before the bus closes.
            Callable<Boolean> iotUp = () -> CanBus.Instance().getSsm().get("SSM_IOT") != null
                    && CanBus.Instance().getSsm().get("SSM_IOT").getDevice("IOT").getClient().isConnection();
            end = System.currentTimeMillis() + 15000;
            // Same polling as above: up to 15 s for the SSM_IOT node to exist and its IOT client
            // to report a connection.
            while (!iotUp.call() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            assertTrue("broker link", iotUp.call());
        } finally {
            // Checks out only if the login took effect, then closes the bus and stops the server,
            // so later tests share neither the session nor the open links.
            if (SysOperator.getMode() == 1) SysOperator.checkOut();
            CanBus.Instance().close();
            platform.stop();
        }
    }

    @Test
    public void projectionScreenChangesTheProjectionInUse() {
        ProjectionActivity activity = Robolectric.buildActivity(ProjectionActivity.class).setup().get();
        LinearLayout params = activity.findViewById(R.id.ll_params_coord);
        ((EditText) params.getChildAt(1)).setText("117");
        activity.findViewById(R.id.btn_save_coord).performClick();

        // A point at longitude 117 must project to an easting of 500000 in xyh[1]. That holds only
        // if the saved 117 is now the central meridian in use, because a transverse Mercator point
        // on the central meridian sits at the false easting.
        double[] xyh = Convertor.BLHtoxyh(40, 117, 0, 4, 0, 0, 0f, 0, 0, 0, 0L, CoordObserverType.GPS1);
        assertEquals(500000, xyh[1], 0.001);
    }

    @Test
    public void paramCalculationAppliesTheMeanOffsetAsPointCorrection() {
        ParamCalculateActivity activity = Robolectric.buildActivity(ParamCalculateActivity.class).setup().get();
        addPoint(activity, "P1", 100, 200, 10.5, 100.2, 200.4, 9.0);
        addPoint(activity, "P2", 300, 400, 20.5, 300.4, 400.0, 18.0);
        activity.findViewById(R.id.btn_calculate_param).performClick();
        // Calculate has to run before apply, which writes the result into ConfigUtil's GNSS
        // correction.
        activity.findViewById(R.id.btn_apply_param).performClick();

        // dst minus src in X is 0.2 and 0.4, with a mean of 0.3. In Y it is 0.4 and 0.0, with a
        // mean of 0.2.
        assertEquals(0.3, ConfigUtil.getInstance().getGnssCorrectionX(), 1e-6);
        assertEquals(0.2, ConfigUtil.getInstance().getGnssCorrectionY(), 1e-6);
        // srcZ minus the 1.5 m antenna height: (9 - 9) and (18 - 19) average to -0.5
        assertEquals(-0.5, ConfigUtil.getInstance().getGnssCorrectionZ(), 1e-6);
    }

    private void addPoint(ParamCalculateActivity activity, String name, double sx, double sy, double sz,
                          double dx, double dy, double dz) {
        // The add button opens DialogCoordParam, and the looper is idled so that its view exists
        // before the fields are filled.
        activity.findViewById(R.id.btn_add_param).performClick();
        shadowOf(activity.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogCoordParam");
        View v = dialog.getView();
        ((EditText) v.findViewById(R.id.et_param_name)).setText(name);
        ((EditText) v.findViewById(R.id.et_param_srcx)).setText(String.valueOf(sx));
        ((EditText) v.findViewById(R.id.et_param_srcy)).setText(String.valueOf(sy));
        ((EditText) v.findViewById(R.id.et_param_srcz)).setText(String.valueOf(sz));
        ((EditText) v.findViewById(R.id.et_param_dstx)).setText(String.valueOf(dx));
        ((EditText) v.findViewById(R.id.et_param_dsty)).setText(String.valueOf(dy));
        ((EditText) v.findViewById(R.id.et_param_dstz)).setText(String.valueOf(dz));
        ((EditText) v.findViewById(R.id.et_param_hight)).setText("1.5");
        v.findViewById(R.id.btn_param_add).performClick();
        // Idled again so that the dialog's add action and its closing finish before the next point
        // or the calculation.
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void generatorFillsTheZoneBoundaryAndSavesThePiles() {
        // A 10 m square (north 1000 to 1010, east 2000 to 2010) is stored as four Dem rows named
        // Z1, with order 0 to 3 in group 1, to form the zone boundary.
        final double[][] square = {{1000, 2000}, {1000, 2010}, {1010, 2010}, {1010, 2000}};
        DemModelDaoImpl demDao = new DemModelDaoImpl();
        for (int i = 0; i < square.length; i++) {
            final DemModel dem = new DemModel();
            dem.setName("Z1");
            dem.setN(square[i][0]);
            dem.setE(square[i][1]);
            dem.setOrderValue(i);
            dem.setGroupValue(1);
            demDao.insert(new SqlParam.Builder("Dem").build(), Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int position) {
                    return dem.getContentValues();
                }
            });
        }
        PilingZoneModel zone = new PilingZoneModel();
        zone.setSiteIntervalId("Z1");
        zone.setPilingZoneName("Zone 1");
        // 5 m spacing over 10 m sides gives positions 0, 5 and 10 on each axis, so 3 × 3 = 9
        // piles, edges included, as the count below expects.
        zone.setHSpacing(5);
        zone.setVSpacing(5);
        zone.setMakeType(1);
        zone.setPileDiameter(2500);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneratePileActivity.class);
        // The zone goes in as the PILINGZONE extra. Its SiteIntervalId Z1 is the Dem name above
        // and the key used to query the saved piles.
        intent.putExtra("PILINGZONE", zone);
        GeneratePileActivity activity = Robolectric.buildActivity(GeneratePileActivity.class, intent).setup().get();
        activity.findViewById(R.id.btn_generate_generate).performClick();
        activity.findViewById(R.id.btn_save_generate).performClick();

        List<PilePointModel> piles = new PilePointDaoImpl().queryAll(new SqlParam.Builder("PilePointModel")
                .selection("SiteIntervalId = ?", new String[]{"Z1"}).build());
        assertEquals(9, piles.size());
        for (PilePointModel pile : piles) {
            assertTrue(pile.getDesignX() >= 1000 && pile.getDesignX() <= 1010);
            assertEquals(2500, pile.getPileDiameter());
        }
        // After saving, the screen returns RESULT_OK and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }

    /** The hammer valve page is a calibration row and saves the valve interval. */
    @Test
    public void calibrationRowSavesTheHammerInterval() throws Exception {
        CalibrationActivity activity = Robolectric.buildActivity(CalibrationActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_calibration_table_cfg);
        int row = 0;
        while (!activity.getString(R.string.hammer_calibration).equals(list.getAdapter().getItem(row))) row++;
        list.performItemClick(list.getChildAt(row), row, row);
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.et_interval_hammer_fragment)).setText("1500");
        Thread.sleep(1100); // saves within a second of the page's creation are refused
        activity.findViewById(R.id.btn_save_hammer_fragement).performClick();
        assertEquals(1500, ConfigUtil.getInstance().getHammerInterval());
    }

    /** The work screen starts the pile library and takes the pile it returns. */
    @Test
    @Config(application = SampleApplication.class)
    public void pileLibraryPickBecomesTheCurrentPile() {
        // These static flags are set to false so that the work screen starts in manual mode
        // whatever an earlier test left behind.
        SysOperator.isAuto = false;
        SysOperator.isFull = false;
        GuideActivity_H activity = Robolectric.buildActivity(GuideActivity_H.class).setup().get();
        activity.findViewById(R.id.btn_pilelibrary_guide).performClick();
        // The pile-library button must start PileLibraryActivity for a result; the recorded
        // request is reused to deliver the answer.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(PileLibraryActivity.class.getName(), started.getComponent().getClassName());
        PilePointModel pile = new PilePointModel();
        pile.setUUID("lib-1");
        pile.setPileName("L-1-1");
        // The result is delivered as RESULT_OK with the pile under the extra key
        // PileLibraryActivity. The screen must read it and show its name.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("PileLibraryActivity", pile));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("L-1-1", ((TextView) activity.findViewById(R.id.tv_pilename_guide)).getText().toString());
    }

    /** The work screen opens the satellite screen. */
    @Test
    @Config(application = SampleApplication.class)
    public void satelliteButtonOpensTheSatelliteScreen() {
        GuideActivity_H activity = Robolectric.buildActivity(GuideActivity_H.class).setup().get();
        activity.findViewById(R.id.btn_satinfo_guide).performClick();
        assertEquals(SatInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A tap on a pile of the work map selects that pile. */
    @Test
    @Config(application = SampleApplication.class)
    public void tapOnAMapPileSelectsIt() throws Exception {
        GuideActivity_H activity = guideOnZone("1304");
        MapView mapView = activity.findViewById(R.id.cfgmap_guide);
        // world X is east, Y north; 0.3 m off the centre of A-2-1 (north 1000, east 2005)
        PointF at = mapView.getMap().WorldToImage(new Point2D(2005.3, 1000));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0));
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at.x, at.y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A-2-1", ((TextView) activity.findViewById(R.id.tv_pilename_guide)).getText().toString());
    }

    /** The pile list dialog queries by row and column. */
    @Test
    @Config(application = SampleApplication.class)
    public void pileListQueriesByRowAndColumn() throws Exception {
        GuideActivity_H activity = guideOnZone("1305");
        activity.findViewById(R.id.btn_pilelist_guide).performClick();
        // The pile-list dialog is looked up by its tag only once waitFor sees the fragment.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("DialogPileList") != null);
        View dialog = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DialogPileList")).getView();
        ((EditText) dialog.findViewById(R.id.et_row_pilelist)).setText("2");
        ((EditText) dialog.findViewById(R.id.et_col_pilelist)).setText("2");
        dialog.findViewById(R.id.btn_query_pilelist).performClick();
        ListView list = dialog.findViewById(R.id.lv_PileList);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("A-2-2", ((PilePointModel) list.getAdapter().getItem(0)).getPileName());
    }

    /** The work screen in manual mode on a zone of piles A-1-1, A-2-1 and A-2-2 (row-sequence), loaded. */
    private GuideActivity_H guideOnZone(String zone) throws Exception {
        // Each entry is {row, sequence}. Design Y is 2000 + 5 × (row + sequence − 2), so A-1-1 is
        // at 2000, A-2-1 at 2005 and A-2-2 at 2010, all at X 1000.
        int[][] rowSeq = {{1, 1}, {2, 1}, {2, 2}};
        for (int[] rs : rowSeq) {
            final PilePointModel pile = new PilePointModel();
            // The zone id is part of the UUID, so piles stored by tests on different zones do not
            // replace each other under Strategy.REPLACE.
            pile.setUUID(zone + "-" + rs[0] + "-" + rs[1]);
            pile.setPileName("A-" + rs[0] + "-" + rs[1]);
            pile.setSiteIntervalId(zone);
            pile.setRow(rs[0]);
            pile.setSequence(rs[1]);
            pile.setDesignX(1000);
            pile.setDesignY(2000 + 5 * (rs[0] + rs[1] - 2));
            pile.setPileDiameter(2000);
            new PilePointDaoImpl().insert(new SqlParam.Builder("PilePointModel").build(), Strategy.REPLACE, new InsertCallback() {
                @Override
                public ContentValues insertReal(int position) {
                    return pile.getContentValues();
                }
            });
        }
        // The operator session and current zone are set before the screen is built, and the auto
        // strategy is turned off for manual mode.
        SysOperator.init("JOBS");
        SysOperator.setSiteIntervalId(zone);
        ConfigUtil.getInstance().setAutoStrategy(false);
        SysOperator.isAuto = false;
        SysOperator.isFull = false;
        GuideActivity_H activity = Robolectric.buildActivity(GuideActivity_H.class).setup().get();
        // The data source loads the zone's piles after the screen starts, so the method waits
        // until all three are present.
        IDataSource source = CanBus.Instance().getTrack().getComponent().getDataSource();
        waitFor(() -> source.getPilesInZone() != null && source.getPilesInZone().size() == rowSeq.length);
        return activity;
    }

    /**
     * Polls the condition every 20 ms for up to 5 s, idling the main looper each round. It returns
     * silently on timeout, which leaves the failure to the caller's assertions.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
