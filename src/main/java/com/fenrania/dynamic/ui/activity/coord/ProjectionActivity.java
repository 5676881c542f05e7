/*
 * Feeds the Gauss projection parameters to the coordinate-parameter form, with no on/off key, and
 * adds a range check on the entered values.
 */
package com.fenrania.dynamic.ui.activity.coord;

import com.tj.cn.commonutils.coord.Convertor;
import com.fenrania.dynamic.R;

/**
 * 高斯投影参数：中央子午线、北向/东向加常数、尺度比
 */
public class ProjectionActivity extends CoordParamActivity {

    @Override
    protected int titleRes() {
        return R.string.coord_projection_setting;
    }

    @Override
    protected String openKey() {
        return null;
    }

    @Override
    protected String[] keys() {
        return new String[]{Convertor.PROJ_CENTER, Convertor.PROJ_CONSTANT_X, Convertor.PROJ_CONSTANT_Y,
                Convertor.PROJ_SCALE};
    }

    @Override
    protected int[] labels() {
        return new int[]{R.string.coordscr_proj_center, R.string.coordscr_proj_x, R.string.coordscr_proj_y,
                R.string.coordscr_proj_scale};
    }

    @Override
    protected String check(double[] values) {
        // values follow the order of keys(), so values[0] is the central meridian; both -180 and
        // 180 pass.
        if (values[0] < -180 || values[0] > 180) {
            return "中央子午线应在-180到180之间";
        }
        // Null means the values pass; a scale of 0, for example, returns the message.
        return values[3] > 0 ? null : "尺度比必须大于0";
    }
}
