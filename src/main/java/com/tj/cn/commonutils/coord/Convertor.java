/*
 * Converts GNSS latitude, longitude and height to site plane coordinates and back, using one
 * parameter map shared by all callers. BLHtoxyh runs, in order: an optional seven-parameter datum
 * shift, a transverse Mercator projection by series, an optional four-parameter plane transform,
 * the anomaly and antenna height reduction, an optional elevation fit, and finally the caller's
 * point correction. xyhtoBLH undoes the optional steps in reverse order, but not the height
 * reduction or the point correction. Saved values apply only after init has run; before that the
 * defaults are used and setParams changes memory only. Each OPEN key turns its stage on when it is
 * non-zero.
 */
package com.tj.cn.commonutils.coord;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.tj.cn.commonutils.utils.Config;

import java.util.HashMap;
import java.util.Map;

/**
 * 坐标转换：WGS84 经纬度 → (七参数) → 目标椭球高斯-克吕格投影 → 平面四参数 → 高程拟合 → 点校正，及其反算。
 * 坐标系参数保存在本类自己的 SharedPreferences(coord_param) 中，由坐标设置各界面通过 getParam/setParams 读写。
 * 平面坐标 x 为北向，y 为东向，单位米。
 */
public class Convertor {
    private static final String TAG = "Convertor";
    private static final String PREF_NAME = "coord_param";

    //椭球：长半轴(米)、扁率倒数
    public static final String ELLIPSE_A = "ellipseA";
    public static final String ELLIPSE_F = "ellipseF";
    //投影：中央子午线(度)、北向加常数、东向加常数、尺度比
    public static final String PROJ_CENTER = "projCenter";
    public static final String PROJ_CONSTANT_X = "projConstantX";
    public static final String PROJ_CONSTANT_Y = "projConstantY";
    public static final String PROJ_SCALE = "projScale";
    //椭球转换(WGS84→目标椭球)七参数：平移(米)、旋转(秒)、尺度(ppm)，TRANS_OPEN 非0时启用
    public static final String TRANS_OPEN = "transOpen";
    public static final String TRANS_DX = "transDx";
    public static final String TRANS_DY = "transDy";
    public static final String TRANS_DZ = "transDz";
    public static final String TRANS_RX = "transRx";
    public static final String TRANS_RY = "transRy";
    public static final String TRANS_RZ = "transRz";
    public static final String TRANS_SCALE = "transScale";
    //平面四参数：北向平移、东向平移(米)、旋转(秒)、尺度(ppm)，PLANE_OPEN 非0时启用
    public static final String PLANE_OPEN = "planeOpen";
    public static final String PLANE_DX = "planeDx";
    public static final String PLANE_DY = "planeDy";
    public static final String PLANE_ROTATE = "planeRotate";
    public static final String PLANE_SCALE = "planeScale";
    //高程拟合 h' = h + A0 + A1*(x-X0) + A2*(y-Y0)，x、y 为最终平面坐标，ELEV_OPEN 非0时启用
    public static final String ELEV_OPEN = "elevOpen";
    public static final String ELEV_A0 = "elevA0";
    public static final String ELEV_A1 = "elevA1";
    public static final String ELEV_A2 = "elevA2";
    public static final String ELEV_X0 = "elevX0";
    public static final String ELEV_Y0 = "elevY0";

    //WGS84 椭球(GNSS 输出)
    private static final double WGS84_A = 6378137.0;
    private static final double WGS84_F = 298.257223563;
    private static final double SEC2RAD = Math.PI / (180.0 * 3600.0);

    /**
     * Also serves as the list of valid keys: init loads only these keys and setParams rejects any
     * other, so every snapshot holds all of them.
     */
    private static final Map<String, Double> DEFAULTS = new HashMap<>();

    static {
        //默认 CGCS2000 椭球，中央子午线与东向加常数取 Config 中的默认值
        DEFAULTS.put(ELLIPSE_A, 6378137.0);
        DEFAULTS.put(ELLIPSE_F, 298.257222101);
        DEFAULTS.put(PROJ_CENTER, Double.parseDouble(Config.DEFAULT_PROJ_CENTER));
        DEFAULTS.put(PROJ_CONSTANT_X, 0.0);
        DEFAULTS.put(PROJ_CONSTANT_Y, Double.parseDouble(Config.DEFAULT_PROJ_CONSTANT_Y));
        DEFAULTS.put(PROJ_SCALE, 1.0);
        for (String key : new String[]{TRANS_OPEN, TRANS_DX, TRANS_DY, TRANS_DZ, TRANS_RX, TRANS_RY, TRANS_RZ, TRANS_SCALE,
                PLANE_OPEN, PLANE_DX, PLANE_DY, PLANE_ROTATE, PLANE_SCALE,
                ELEV_OPEN, ELEV_A0, ELEV_A1, ELEV_A2, ELEV_X0, ELEV_Y0}) {
            DEFAULTS.put(key, 0.0);
        }
    }

    /**
     * Stays null until init has run; setParams then updates memory only.
     */
    private static SharedPreferences preferences;
    /**
     * 当前参数快照，整体替换，供各传感器线程读取
     */
    private static volatile Map<String, Double> params = new HashMap<>(DEFAULTS);

    /**
     * 读取保存的坐标系参数
     */
    public static synchronized void init(Context context) {
        // The application context is kept so that no activity is held past its lifetime.
        preferences = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // Starting from a copy of DEFAULTS means a key that was never saved keeps its default. A
        // value that fails to parse is logged and also falls back to its default.
        Map<String, Double> map = new HashMap<>(DEFAULTS);
        for (String key : DEFAULTS.keySet()) {
            String value = preferences.getString(key, null);
            if (value == null) {
                continue;
            }
            try {
                map.put(key, Double.parseDouble(value));
            } catch (NumberFormatException ex) {
                Log.e(TAG, "init " + key + ":" + ex.getMessage());
            }
        }
        params = map;
    }

    public static double getParam(String key) {
        Double value = params.get(key);
        // An unknown key gives 0 instead of null.
        return value == null ? 0 : value;
    }

    /**
     * 保存一组参数并立即生效；未 init 时只在内存中生效
     */
    public static synchronized boolean setParams(Map<String, Double> values) {
        // The copy is swapped in only after every key has passed the check, so an unknown key
        // throws before anything changes in memory or in the preferences.
        Map<String, Double> map = new HashMap<>(params);
        for (Map.Entry<String, Double> entry : values.entrySet()) {
            if (!DEFAULTS.containsKey(entry.getKey())) {
                throw new IllegalArgumentException("unknown coord param " + entry.getKey());
            }
            map.put(entry.getKey(), entry.getValue());
        }
        params = map;
        if (preferences == null) {
            return false;
        }
        SharedPreferences.Editor editor = preferences.edit();
        for (Map.Entry<String, Double> entry : values.entrySet()) {
            // Values are stored as text with String.valueOf; init reads them back with
            // parseDouble.
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // commit writes synchronously and returns false if the write fails, but the new values are
        // already live in memory by then.
        return editor.commit();
    }

    /**
     * 经纬度转平面坐标
     *
     * @param lat       纬度(度, WGS84)
     * @param lng       经度(度)
     * @param alt       接收机输出高度(米)
     * @param quality   定位状态(仅用于日志)
     * @param anomaly   高程异常，海拔高系统传 0
     * @param antHeight 天线高，从高程中减去
     * @param azim      方向角(不参与计算)
     * @param dx        点校正北向改正
     * @param dy        点校正东向改正
     * @param dz        点校正高程改正
     * @param timestamp 定位时间
     * @param type      天线
     * @return {x 北向, y 东向, h 高程}
     */
    public static double[] BLHtoxyh(double lat, double lng, double alt, int quality, double anomaly, double antHeight,
                                    float azim, double dx, double dy, double dz, long timestamp, CoordObserverType type) {
        // Reads the snapshot once, so a setParams call during the conversion cannot mix old and
        // new parameters.
        Map<String, Double> p = params;
        double a = p.get(ELLIPSE_A);
        double invF = p.get(ELLIPSE_F);
        double b = Math.toRadians(lat);
        double l = Math.toRadians(lng);
        double hEll = alt;
        // With the seven parameters on, the WGS84 position goes to Cartesian XYZ, through the
        // Bursa transform, and back to latitude, longitude and ellipsoidal height on the target
        // ellipsoid. With them off, the GNSS values are used directly on the target ellipsoid.
        if (p.get(TRANS_OPEN) != 0) {
            double[] xyz = blhToXyz(b, l, alt, WGS84_A, WGS84_F);
            double[] t = sevenParam(p, xyz);
            double[] blh = xyzToBlh(t[0], t[1], t[2], a, invF);
            b = blh[0];
            l = blh[1];
            hEll = blh[2];
        }
        double[] ne = gaussForward(b, l, a, invF, Math.toRadians(p.get(PROJ_CENTER)), p.get(PROJ_SCALE),
                p.get(PROJ_CONSTANT_X), p.get(PROJ_CONSTANT_Y));
        double x = ne[0];
        double y = ne[1];
        // Four-parameter step: rotate by PLANE_ROTATE seconds, scale by 1 + ppm·1e-6, then shift.
        // For example, rotation 0, scale 10 ppm and x = 1000 give x = 1000.01 + PLANE_DX.
        if (p.get(PLANE_OPEN) != 0) {
            double k = 1 + p.get(PLANE_SCALE) * 1e-6;
            double r = p.get(PLANE_ROTATE) * SEC2RAD;
            double x1 = p.get(PLANE_DX) + k * (x * Math.cos(r) - y * Math.sin(r));
            double y1 = p.get(PLANE_DY) + k * (x * Math.sin(r) + y * Math.cos(r));
            x = x1;
            y = y1;
        }
        // Height chain example: hEll 50, anomaly 0 and antHeight 2 give h = 48. An elevation fit
        // with A0 0.1, A1 0.0001, x - X0 = 100 and A2 0 then adds 0.11, giving 48.11.
        double h = hEll - anomaly - antHeight;
        if (p.get(ELEV_OPEN) != 0) {
            // The fit is evaluated at x and y after the four-parameter step; these are the same
            // values xyhtoBLH receives as input.
            h += elevationFit(p, x, y);
        }
        // The point correction is applied last, after every fitted model.
        return new double[]{x + dx, y + dy, h + dz};
    }

    /**
     * 平面坐标反算经纬度(不含调用方传入的点校正)
     *
     * @return {纬度, 经度, 高程}
     */
    public static double[] xyhtoBLH(double x, double y, double h) {
        Map<String, Double> p = params;
        double a = p.get(ELLIPSE_A);
        double invF = p.get(ELLIPSE_F);
        // Steps run in the exact reverse order of BLHtoxyh. The fit is removed first because it
        // was computed from these final plane coordinates. Anomaly and antenna height are not
        // added back, so the returned height still excludes them.
        if (p.get(ELEV_OPEN) != 0) {
            h -= elevationFit(p, x, y);
        }
        if (p.get(PLANE_OPEN) != 0) {
            double k = 1 + p.get(PLANE_SCALE) * 1e-6;
            double r = p.get(PLANE_ROTATE) * SEC2RAD;
            double u = x - p.get(PLANE_DX);
            double v = y - p.get(PLANE_DY);
            // Inverse of the four-parameter step: remove the shift, rotate by -r, then divide by
            // k.
            x = (u * Math.cos(r) + v * Math.sin(r)) / k;
            y = (-u * Math.sin(r) + v * Math.cos(r)) / k;
        }
        double[] bl = gaussInverse(x, y, a, invF, Math.toRadians(p.get(PROJ_CENTER)), p.get(PROJ_SCALE),
                p.get(PROJ_CONSTANT_X), p.get(PROJ_CONSTANT_Y));
        double b = bl[0];
        double l = bl[1];
        // With the seven parameters on, h is treated as an ellipsoidal height on the target
        // ellipsoid and goes back to WGS84 through the Cartesian inverse. Otherwise latitude and
        // longitude come straight from the projection and h is returned unchanged.
        if (p.get(TRANS_OPEN) != 0) {
            double[] xyz = blhToXyz(b, l, h, a, invF);
            double[] t = sevenParamInverse(p, xyz);
            double[] blh = xyzToBlh(t[0], t[1], t[2], WGS84_A, WGS84_F);
            b = blh[0];
            l = blh[1];
            h = blh[2];
        }
        return new double[]{Math.toDegrees(b), Math.toDegrees(l), h};
    }

    private static double elevationFit(Map<String, Double> p, double x, double y) {
        return p.get(ELEV_A0) + p.get(ELEV_A1) * (x - p.get(ELEV_X0)) + p.get(ELEV_A2) * (y - p.get(ELEV_Y0));
    }

    //Krüger 级数系数(第三扁率 n 展开到 n^4)
    private static double[] alpha(double n) {
        double n2 = n * n, n3 = n2 * n, n4 = n3 * n;
        return new double[]{
                n / 2 - 2 * n2 / 3 + 5 * n3 / 16 + 41 * n4 / 180,
                13 * n2 / 48 - 3 * n3 / 5 + 557 * n4 / 1440,
                61 * n3 / 240 - 103 * n4 / 140,
                49561 * n4 / 161280};
    }

    /**
     * Coefficients of the inverse series that gaussInverse subtracts to get from the scaled (xi,
     * eta) back to (xi1, eta1).
     */
    private static double[] beta(double n) {
        double n2 = n * n, n3 = n2 * n, n4 = n3 * n;
        return new double[]{
                n / 2 - 2 * n2 / 3 + 37 * n3 / 96 - n4 / 360,
                n2 / 48 + n3 / 15 - 437 * n4 / 1440,
                17 * n3 / 480 - 37 * n4 / 840,
                4397 * n4 / 161280};
    }

    /**
     * Coefficients that turn the conformal latitude chi into the geodetic latitude in
     * gaussInverse.
     */
    private static double[] delta(double n) {
        double n2 = n * n, n3 = n2 * n, n4 = n3 * n;
        return new double[]{
                2 * n - 2 * n2 / 3 - 2 * n3 + 116 * n4 / 45,
                7 * n2 / 3 - 8 * n3 / 5 - 227 * n4 / 45,
                56 * n3 / 15 - 136 * n4 / 35,
                4279 * n4 / 630};
    }

    /**
     * 子午线弧长系数 A = a/(1+n)*(1 + n²/4 + n⁴/64)
     */
    private static double rectifyingRadius(double a, double n) {
        // For n = 0, a sphere, this gives exactly a.
        return a / (1 + n) * (1 + n * n / 4 + n * n * n * n / 64);
    }

    /**
     * Defined only for |x| < 1; at x = ±1, as at a pole where sin B = 1, the result is infinite.
     */
    private static double atanh(double x) {
        return 0.5 * Math.log((1 + x) / (1 - x));
    }

    /**
     * 高斯投影正算(弧度) → {北向, 东向}
     */
    static double[] gaussForward(double b, double l, double a, double invF, double l0, double k0,
                                 double falseNorth, double falseEast) {
        // Works through the conformal latitude. t is its tangent, and xi1 and eta1 are the
        // spherical transverse Mercator coordinates. The four alpha terms correct them for the
        // ellipsoid, and the result is scaled by k0 times the rectifying radius. A point on the
        // central meridian at the equator gives xi = eta = 0, so it returns exactly {falseNorth,
        // falseEast}.
        double f = 1 / invF;
        double n = f / (2 - f);
        double e = Math.sqrt(f * (2 - f));
        double dl = l - l0;
        double sinB = Math.sin(b);
        double t = Math.sinh(atanh(sinB) - e * atanh(e * sinB));
        double xi1 = Math.atan2(t, Math.cos(dl));
        double eta1 = atanh(Math.sin(dl) / Math.sqrt(1 + t * t));
        double[] al = alpha(n);
        double xi = xi1;
        double eta = eta1;
        for (int j = 1; j <= 4; j++) {
            xi += al[j - 1] * Math.sin(2 * j * xi1) * Math.cosh(2 * j * eta1);
            eta += al[j - 1] * Math.cos(2 * j * xi1) * Math.sinh(2 * j * eta1);
        }
        double ka = k0 * rectifyingRadius(a, n);
        return new double[]{falseNorth + ka * xi, falseEast + ka * eta};
    }

    /**
     * 高斯投影反算 → {纬度, 经度}(弧度)
     */
    static double[] gaussInverse(double x, double y, double a, double invF, double l0, double k0,
                                 double falseNorth, double falseEast) {
        // Removes the false offsets and the scale to get (xi, eta), subtracts the beta series, and
        // recovers the conformal latitude chi. The delta series then gives the geodetic latitude,
        // and longitude is the central meridian plus the atan2 angle. The input {falseNorth,
        // falseEast} maps back to latitude 0 on the central meridian.
        double f = 1 / invF;
        double n = f / (2 - f);
        double ka = k0 * rectifyingRadius(a, n);
        double xi = (x - falseNorth) / ka;
        double eta = (y - falseEast) / ka;
        double[] be = beta(n);
        double xi1 = xi;
        double eta1 = eta;
        for (int j = 1; j <= 4; j++) {
            xi1 -= be[j - 1] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
            eta1 -= be[j - 1] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
        }
        double chi = Math.asin(Math.sin(xi1) / Math.cosh(eta1));
        double[] de = delta(n);
        double b = chi;
        for (int j = 1; j <= 4; j++) {
            b += de[j - 1] * Math.sin(2 * j * chi);
        }
        double l = l0 + Math.atan2(Math.sinh(eta1), Math.cos(xi1));
        return new double[]{b, l};
    }

    private static double[] blhToXyz(double b, double l, double h, double a, double invF) {
        double f = 1 / invF;
        double e2 = f * (2 - f);
        double sinB = Math.sin(b);
        // nRad is the prime-vertical radius; for b = 0, l = 0 and h = 0 the result is {a, 0, 0}.
        double nRad = a / Math.sqrt(1 - e2 * sinB * sinB);
        return new double[]{
                (nRad + h) * Math.cos(b) * Math.cos(l),
                (nRad + h) * Math.cos(b) * Math.sin(l),
                (nRad * (1 - e2) + h) * sinB};
    }

    private static double[] xyzToBlh(double x, double y, double z, double a, double invF) {
        double f = 1 / invF;
        double e2 = f * (2 - f);
        double p = Math.sqrt(x * x + y * y);
        double l = Math.atan2(y, x);
        // The starting guess assumes zero height. The loop refines h and b together exactly ten
        // times, with no convergence test.
        double b = Math.atan2(z, p * (1 - e2));
        double h = 0;
        for (int i = 0; i < 10; i++) {
            double sinB = Math.sin(b);
            double nRad = a / Math.sqrt(1 - e2 * sinB * sinB);
            h = p / Math.cos(b) - nRad;
            b = Math.atan2(z, p * (1 - e2 * nRad / (nRad + h)));
        }
        return new double[]{b, l, h};
    }

    /**
     * 布尔莎七参数旋转矩阵(小角度)乘以 1+m
     */
    private static double[][] sevenMatrix(Map<String, Double> p) {
        // Seconds are converted to radians and ppm to a factor; with all rotations 0 the matrix is
        // k times the identity.
        double rx = p.get(TRANS_RX) * SEC2RAD;
        double ry = p.get(TRANS_RY) * SEC2RAD;
        double rz = p.get(TRANS_RZ) * SEC2RAD;
        double k = 1 + p.get(TRANS_SCALE) * 1e-6;
        return new double[][]{
                {k, -k * rz, k * ry},
                {k * rz, k, -k * rx},
                {-k * ry, k * rx, k}};
    }

    private static double[] sevenParam(Map<String, Double> p, double[] v) {
        double[][] m = sevenMatrix(p);
        double[] t = {p.get(TRANS_DX), p.get(TRANS_DY), p.get(TRANS_DZ)};
        double[] r = new double[3];
        for (int i = 0; i < 3; i++) {
            // Computes r = T + M·v, taking XYZ in metres into the target frame.
            r[i] = t[i] + m[i][0] * v[0] + m[i][1] * v[1] + m[i][2] * v[2];
        }
        return r;
    }

    private static double[] sevenParamInverse(Map<String, Double> p, double[] v) {
        double[][] m = sevenMatrix(p);
        double[] u = {v[0] - p.get(TRANS_DX), v[1] - p.get(TRANS_DY), v[2] - p.get(TRANS_DZ)};
        // Equals k³(1 + rx² + ry² + rz²), which is zero only when TRANS_SCALE is -1e6 ppm (k = 0);
        // the division below then gives infinity or NaN.
        double det = m[0][0] * (m[1][1] * m[2][2] - m[1][2] * m[2][1])
                - m[0][1] * (m[1][0] * m[2][2] - m[1][2] * m[2][0])
                + m[0][2] * (m[1][0] * m[2][1] - m[1][1] * m[2][0]);
        //克拉默法则解 m·r = u
        double[] r = new double[3];
        for (int c = 0; c < 3; c++) {
            double[][] mc = new double[3][3];
            for (int i = 0; i < 3; i++) {
                for (int j = 0; j < 3; j++) {
                    // Column c of m is replaced by u to form the Cramer numerator for unknown c.
                    mc[i][j] = j == c ? u[i] : m[i][j];
                }
            }
            r[c] = (mc[0][0] * (mc[1][1] * mc[2][2] - mc[1][2] * mc[2][1])
                    - mc[0][1] * (mc[1][0] * mc[2][2] - mc[1][2] * mc[2][0])
                    + mc[0][2] * (mc[1][0] * mc[2][1] - mc[1][1] * mc[2][0])) / det;
        }
        return r;
    }
}
