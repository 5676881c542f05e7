package com.fenrania.dynamic.ui.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.fenrania.dynamic.R;
import com.fenrania.dynamic.app.ActivityManager;
import com.fenrania.dynamic.ui.activity.coord.ParamCalculateActivity;
import com.fenrania.dynamic.ui.activity.coord.ProjectionActivity;
import com.tj.cn.baseframework.api.SysOperator;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.db.dbhelper.SqlParam;
import com.tj.cn.baseframework.bus.db.dbhelper.Strategy;
import com.tj.cn.baseframework.bus.db.dbhelper.callback.InsertCallback;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.dao.impl.DemModelDaoImpl;
import com.tj.cn.baseframework.dao.impl.PilePointDaoImpl;
import com.tj.cn.baseframework.po.DemModel;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingZoneModel;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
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

import platform.PlatformStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs of the coordinate screens, the pile generator and the login pane, through the screens themselves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ScreenJobsTest {

    @Before
    public void setUp() {
        ToastUtil.init(RuntimeEnvironment.getApplication());
        ActivityManager.init();
        CanBus.Instance().getDb().open();
        Convertor.init(RuntimeEnvironment.getApplication());
    }

    /** The login pane of the project screen logs in at the stand-in platform and keeps the session. */
    @Test
    public void loginPaneLogsInAtThePlatform() throws Exception {
        PlatformStandIn platform = new PlatformStandIn(new File("stubs/platform/platform-data.json"));
        platform.start(0, 0);
        try {
            ConfigUtil.getInstance().setUploadTrans(DeviceTransEnum.HTTP);
            ConfigUtil.getInstance().setUploadSerial("http://127.0.0.1", platform.getHttpPort());
            ConfigUtil.getInstance().setIotTrans(DeviceTransEnum.CLOSE);
            CanBus.Instance().open();
            ProjectManagerActivity activity = Robolectric.buildActivity(ProjectManagerActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.et_username_login)).setText("operator1");
            ((EditText) activity.findViewById(R.id.et_password_login)).setText("op1-pass");
            activity.findViewById(R.id.btn_login_login).performClick();
            long end = System.currentTimeMillis() + 15000;
            while (!"登录成功".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            // The saved session is found again as after a restart
            SysOperator.init(null);
            assertEquals(1, SysOperator.getMode());
            assertEquals("qh31", SysOperator.getDeviceName());
            assertEquals(platform.getMqttPort(), ConfigUtil.getInstance().getIotSerial().getBaudrate());
        } finally {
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

        double[] xyh = Convertor.BLHtoxyh(40, 117, 0, 4, 0, 0, 0f, 0, 0, 0, 0L, CoordObserverType.GPS1);
        assertEquals(500000, xyh[1], 0.001);
    }

    @Test
    public void paramCalculationAppliesTheMeanOffsetAsPointCorrection() {
        ParamCalculateActivity activity = Robolectric.buildActivity(ParamCalculateActivity.class).setup().get();
        addPoint(activity, "P1", 100, 200, 10.5, 100.2, 200.4, 9.0);
        addPoint(activity, "P2", 300, 400, 20.5, 300.4, 400.0, 18.0);
        activity.findViewById(R.id.btn_calculate_param).performClick();
        activity.findViewById(R.id.btn_apply_param).performClick();

        assertEquals(0.3, ConfigUtil.getInstance().getGnssCorrectionX(), 1e-6);
        assertEquals(0.2, ConfigUtil.getInstance().getGnssCorrectionY(), 1e-6);
        // srcZ minus the 1.5 m antenna height: (9 - 9) and (18 - 19) average to -0.5
        assertEquals(-0.5, ConfigUtil.getInstance().getGnssCorrectionZ(), 1e-6);
    }

    private void addPoint(ParamCalculateActivity activity, String name, double sx, double sy, double sz,
                          double dx, double dy, double dz) {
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
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void generatorFillsTheZoneBoundaryAndSavesThePiles() {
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
        zone.setHSpacing(5);
        zone.setVSpacing(5);
        zone.setMakeType(1);
        zone.setPileDiameter(2500);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeneratePileActivity.class);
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
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
