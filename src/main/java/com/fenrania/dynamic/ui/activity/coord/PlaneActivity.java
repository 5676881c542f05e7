/*
 * Configures the shared coordinate-parameter form for the plane four-parameter transform. It
 * supplies the screen title, the config key of its on/off switch, and four config keys with one
 * label each for north shift, east shift, rotation and scale.
 */
package com.fenrania.dynamic.ui.activity.coord;

import com.tj.cn.commonutils.coord.Convertor;
import com.fenrania.dynamic.R;

/**
 * 平面四参数：北向、东向平移，旋转，尺度
 */
public class PlaneActivity extends CoordParamActivity {

    @Override
    protected int titleRes() {
        return R.string.coord_plane_setting;
    }

    @Override
    protected String openKey() {
        return Convertor.PLANE_OPEN;
    }

    @Override
    protected String[] keys() {
        return new String[]{Convertor.PLANE_DX, Convertor.PLANE_DY, Convertor.PLANE_ROTATE, Convertor.PLANE_SCALE};
    }

    @Override
    protected int[] labels() {
        return new int[]{R.string.coordscr_plane_dx, R.string.coordscr_plane_dy, R.string.coordscr_plane_rotate,
                R.string.coordscr_scale_ppm};
    }
}
