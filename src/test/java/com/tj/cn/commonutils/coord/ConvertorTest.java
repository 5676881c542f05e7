/*
 * Checks Convertor's forward projection from latitude, longitude and height to grid coordinates
 * against known Gauss–Krüger values. It also checks that xyhtoBLH inverts the projection when all
 * three corrections are configured. setParams changes parameters that the static projection
 * methods read, so each test sets every switch it relies on rather than trusting what the other
 * test left behind.
 */
package com.tj.cn.commonutils.coord;

import static org.junit.Assert.assertEquals;

import com.tj.cn.commonutils.coord.oberver.CoordObserverType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * Robolectric with a plain Application gives Convertor.init an Android Context on the JVM.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ConvertorTest {

    /**
     * Fixes every BLHtoxyh argument after the height, so the tests vary only latitude, longitude
     * and height.
     */
    private static double[] project(double lat, double lng, double alt) {
        return Convertor.BLHtoxyh(lat, lng, alt, 4, 0, 0, 0f, 0, 0, 0, 0L, CoordObserverType.GPS1);
    }

    /** On the central meridian x is the CGCS2000 meridian arc: 4984944.378 m at 45°. */
    @Test
    public void gaussKrugerKnownValues() {
        Map<String, Double> p = new HashMap<>();
        // With all three switches at zero only the projection remains, which is what the
        // meridian-arc value assumes.
        p.put(Convertor.TRANS_OPEN, 0.0);
        p.put(Convertor.PLANE_OPEN, 0.0);
        p.put(Convertor.ELEV_OPEN, 0.0);
        p.put(Convertor.PROJ_CONSTANT_Y, 500000.0);
        p.put(Convertor.PROJ_CENTER, 117.0);
        Convertor.setParams(p);
        double[] xyh = project(45, 117, 10);
        assertEquals(4984944.378, xyh[0], 0.001);
        assertEquals(500000, xyh[1], 0.001);
        // Moving the central meridian to 108° puts the next point 1.5° east of it, so y = 500000 +
        // 144006.426 m.
        p.put(Convertor.PROJ_CENTER, 108.0);
        Convertor.setParams(p);
        xyh = project(30.5, 109.5, 10);
        assertEquals(3376498.600, xyh[0], 0.01);
        assertEquals(644006.426, xyh[1], 0.01);
    }

    /** Saved parameters survive init and the inverse undoes every configured step. */
    @Test
    public void roundTripWithStoredParameters() {
        Convertor.init(RuntimeEnvironment.getApplication());
        Map<String, Double> p = new HashMap<>();
        p.put(Convertor.PROJ_CENTER, 114.0);
        p.put(Convertor.PROJ_CONSTANT_Y, 38500000.0);
        p.put(Convertor.TRANS_OPEN, 1.0);
        p.put(Convertor.TRANS_DX, -120.0);
        p.put(Convertor.TRANS_RZ, 2.5);
        p.put(Convertor.TRANS_SCALE, 3.0);
        p.put(Convertor.PLANE_OPEN, 1.0);
        p.put(Convertor.PLANE_DX, 15.0);
        p.put(Convertor.PLANE_ROTATE, 30.0);
        p.put(Convertor.PLANE_SCALE, -8.0);
        p.put(Convertor.ELEV_OPEN, 1.0);
        p.put(Convertor.ELEV_A0, 1.5);
        p.put(Convertor.ELEV_A1, 0.001);
        p.put(Convertor.ELEV_X0, 3400000.0);
        Convertor.setParams(p);
        // The second init must reload what setParams saved, and getParam then returns the constant
        // exactly (delta 0).
        Convertor.init(RuntimeEnvironment.getApplication());
        assertEquals(38500000.0, Convertor.getParam(Convertor.PROJ_CONSTANT_Y), 0);

        double[] xyh = project(30.71234567, 115.12345678, 35.2);
        double[] blh = Convertor.xyhtoBLH(xyh[0], xyh[1], xyh[2]);
        // A tolerance of 1e-9 degrees is about 0.1 mm on the ground, so the inverse must cancel
        // every configured step almost exactly.
        assertEquals(30.71234567, blh[0], 1e-9);
        assertEquals(115.12345678, blh[1], 1e-9);
        assertEquals(35.2, blh[2], 1e-3);
    }
}
