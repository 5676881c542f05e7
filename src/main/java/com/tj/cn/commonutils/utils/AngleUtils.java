/*
 * Rotates a 2D vector by a compass angle using plain sine and cosine; dir sets the direction.
 */
package com.tj.cn.commonutils.utils;

/**
 * 角度工具
 */
public class AngleUtils {

    /**
     * 平面旋转：把(东,北)偏移转到以方位角angle（北起顺时针，度）为前方的车体坐标系，
     * 返回{右,前}。dir=1为大地到车体，dir=-1为反向（车体到大地）。pt为空或不足两维返回null
     */
    public static double[] rotationMatrix2D(double[] pt, float angle, int dir) {
        if (pt == null || pt.length < 2) {
            return null;
        }
        // For angle 90 and dir 1, the point (1,0) becomes (0,1); dir -1 turns it back, so the two
        // calls undo each other.
        double rad = Math.toRadians(angle) * dir;
        double cos = Math.cos(rad);
        double sin = Math.sin(rad);
        double x = pt[0];
        double y = pt[1];
        return new double[]{x * cos - y * sin, x * sin + y * cos};
    }
}
