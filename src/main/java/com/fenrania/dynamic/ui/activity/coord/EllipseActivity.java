/*
 * Supplies the two ellipsoid parameters with no switch, and rejects a save unless the first value
 * is positive and the second is above 1.
 */
package com.fenrania.dynamic.ui.activity.coord;

import com.tj.cn.commonutils.coord.Convertor;
import com.fenrania.dynamic.R;

/**
 * 椭球参数：长半轴、扁率倒数(默认 CGCS2000)
 */
public class EllipseActivity extends CoordParamActivity {

    @Override
    protected int titleRes() {
        return R.string.coord_ellipse_setting;
    }

    @Override
    protected String openKey() {
        return null;
    }

    @Override
    protected String[] keys() {
        return new String[]{Convertor.ELLIPSE_A, Convertor.ELLIPSE_F};
    }

    @Override
    protected int[] labels() {
        return new int[]{R.string.coordscr_ellipse_a, R.string.coordscr_ellipse_f};
    }

    @Override
    protected String check(double[] values) {
        // E.g. {1000, 0.5} fails because the second value is not above 1.
        return values[0] > 0 && values[1] > 1 ? null : "椭球参数错误";
    }
}
