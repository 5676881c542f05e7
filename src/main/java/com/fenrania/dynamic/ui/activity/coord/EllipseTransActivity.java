/*
 * Supplies the seven transformation parameters with the TRANS_OPEN switch, so the conversion can
 * be turned on or off along with its values.
 */
package com.fenrania.dynamic.ui.activity.coord;

import com.tj.cn.commonutils.coord.Convertor;
import com.fenrania.dynamic.R;

/**
 * 椭球转换七参数(WGS84 → 目标椭球)
 */
public class EllipseTransActivity extends CoordParamActivity {

    @Override
    protected int titleRes() {
        return R.string.coord_ellipseTrans_setting;
    }

    @Override
    protected String openKey() {
        return Convertor.TRANS_OPEN;
    }

    @Override
    protected String[] keys() {
        // Order matters: value i from the form is saved under key i, so this array and labels()
        // must list the parameters in the same sequence.
        return new String[]{Convertor.TRANS_DX, Convertor.TRANS_DY, Convertor.TRANS_DZ, Convertor.TRANS_RX,
                Convertor.TRANS_RY, Convertor.TRANS_RZ, Convertor.TRANS_SCALE};
    }

    @Override
    protected int[] labels() {
        return new int[]{R.string.coordscr_trans_dx, R.string.coordscr_trans_dy, R.string.coordscr_trans_dz,
                R.string.coordscr_trans_rx, R.string.coordscr_trans_ry, R.string.coordscr_trans_rz,
                R.string.coordscr_scale_ppm};
    }
}
