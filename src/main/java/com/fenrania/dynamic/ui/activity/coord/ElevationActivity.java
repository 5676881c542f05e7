/*
 * Supplies the elevation-fit form: five coefficient keys from Convertor with the ELEV_OPEN switch,
 * and labels listed in the same order as the keys so each input is saved under its matching key.
 */
package com.fenrania.dynamic.ui.activity.coord;

import com.tj.cn.commonutils.coord.Convertor;
import com.fenrania.dynamic.R;

/**
 * 高程拟合：h' = h + A0 + A1·(x − X0) + A2·(y − Y0)
 */
public class ElevationActivity extends CoordParamActivity {

    @Override
    protected int titleRes() {
        return R.string.coord_elevation_setting;
    }

    @Override
    protected String openKey() {
        return Convertor.ELEV_OPEN;
    }

    @Override
    protected String[] keys() {
        return new String[]{Convertor.ELEV_A0, Convertor.ELEV_A1, Convertor.ELEV_A2, Convertor.ELEV_X0,
                Convertor.ELEV_Y0};
    }

    @Override
    protected int[] labels() {
        return new int[]{R.string.coordscr_elev_a0, R.string.coordscr_elev_a1, R.string.coordscr_elev_a2,
                R.string.coordscr_elev_x0, R.string.coordscr_elev_y0};
    }
}
