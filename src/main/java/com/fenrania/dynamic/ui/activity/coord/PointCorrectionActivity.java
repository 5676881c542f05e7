/*
 * Reuses the coordinate-parameter form for the three point-correction offsets but does not use
 * config keys. load reads the offsets from ConfigUtil's GNSS correction getters. save routes to
 * the package-visible static saveCorrection, which writes all three values and then asks the
 * running board service to read them again.
 */
package com.fenrania.dynamic.ui.activity.coord;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.fenrania.dynamic.R;

/**
 * 点校正：平面北向、东向和高程的改正量，存于 ConfigUtil(coord_correction_x/y/h)，由板卡服务在投影时加上
 */
public class PointCorrectionActivity extends CoordParamActivity {

    @Override
    protected int titleRes() {
        return R.string.coord_correction_setting;
    }

    @Override
    protected String openKey() {
        return null;
    }

    @Override
    protected String[] keys() {
        // Three empty slots, one per label; the load and save overrides here never read the keys.
        return new String[3];
    }

    @Override
    protected int[] labels() {
        return new int[]{R.string.coordscr_correct_x, R.string.coordscr_correct_y, R.string.coordscr_correct_h};
    }

    @Override
    protected double[] load() {
        ConfigUtil config = ConfigUtil.getInstance();
        return new double[]{config.getGnssCorrectionX(), config.getGnssCorrectionY(), config.getGnssCorrectionZ()};
    }

    @Override
    protected boolean save(double[] values, boolean open) {
        // The open flag is unused; only the three values are written.
        return saveCorrection(values[0], values[1], values[2]);
    }

    /**
     * 保存点校正并让正在运行的板卡服务重新读取
     */
    static boolean saveCorrection(double dx, double dy, double dz) {
        ConfigUtil config = ConfigUtil.getInstance();
        boolean r1 = config.setGnssCorrectionX(String.valueOf(dx));
        boolean r2 = config.setGnssCorrectionY(String.valueOf(dy));
        boolean r3 = config.setGnssCorrectionZ(String.valueOf(dz));
        // If no SSM_BOARD service exists, or it is not a BoardServer, the values are only stored
        // and nothing reloads.
        SensorServer server = CanBus.Instance().getSsm().get("SSM_BOARD");
        if (server instanceof BoardServer) {
            ((BoardServer) server).pointThreshold();
        }
        // All three setters have already run, so one failed write does not stop the others; the
        // result is true only when every write succeeded.
        return r1 && r2 && r3;
    }
}
