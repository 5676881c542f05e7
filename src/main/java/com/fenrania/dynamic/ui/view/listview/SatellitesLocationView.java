/*
 * Sky plot of satellites. setGSVMap replaces the stored list with the map values, sorted by
 * sortSatellites, and requests a redraw. onDraw draws the grid and compass letters, then places
 * each satellite through skyPosition, coloured by systemColor and labelled by satelliteName. The
 * static helpers are also used by the detail list and SNR chart, so changing them changes all
 * three views.
 */
package com.fenrania.dynamic.ui.view.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.SatelliteEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * 星空图：圆心为天顶，外圈为地平(仰角0°)，内圈依次为仰角30°、60°，上方为正北，方位角顺时针。
 * 每颗卫星画成按系统着色的圆点并标系统字母+卫星号(G-GPS C-北斗 R-GLONASS E-Galileo J-QZSS)；
 * 信噪比为0(未跟踪)的只画空心圈。
 */
public class SatellitesLocationView extends View {
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSatPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Kept sorted after each setGSVMap; drawing follows this order, so later entries paint over
     * earlier ones where dots overlap.
     */
    private final List<SatelliteEntity> mSatellites = new ArrayList<>();

    public SatellitesLocationView(Context context) {
        super(context);
        init();
    }

    public SatellitesLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SatellitesLocationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Sizes are given in dp and converted to pixels, so lines and text keep the same physical
        // size across screen densities.
        float density = getResources().getDisplayMetrics().density;
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setColor(Color.GRAY);
        mGridPaint.setStrokeWidth(1 * density);
        mSatPaint.setStrokeWidth(2 * density);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(12 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 用最新一轮 GSV 的卫星替换显示内容
     */
    public void setGSVMap(HashMap<Integer, SatelliteEntity> map) {
        // The previous set is dropped entirely, so satellites missing from the new map disappear
        // from the plot.
        mSatellites.clear();
        if (map != null) {
            mSatellites.addAll(map.values());
        }
        sortSatellites(mSatellites);
        invalidate();
    }

    public void clearSatellites() {
        mSatellites.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float textSize = mTextPaint.getTextSize();
        // 四周留出方位字母的位置
        float radius = Math.min(getWidth(), getHeight()) / 2f - textSize * 1.5f;
        // Example: a 300×400 view with 36 px text gives radius 150 − 54 = 96. A view too small to
        // fit the letters draws nothing at all.
        if (radius <= 0) {
            return;
        }
        canvas.drawCircle(cx, cy, radius, mGridPaint);
        // Circles at 2/3 and 1/3 of the radius mark 30° and 60° elevation, because skyPosition
        // maps elevation linearly from the rim (0°) to the centre (90°).
        canvas.drawCircle(cx, cy, radius * 2 / 3, mGridPaint);
        canvas.drawCircle(cx, cy, radius / 3, mGridPaint);
        canvas.drawLine(cx - radius, cy, cx + radius, cy, mGridPaint);
        canvas.drawLine(cx, cy - radius, cx, cy + radius, mGridPaint);
        // The offsets place each letter just outside the outer circle: N above, S below, and E and
        // W vertically centred on the horizontal axis.
        canvas.drawText("N", cx, cy - radius - textSize / 3, mTextPaint);
        canvas.drawText("S", cx, cy + radius + textSize, mTextPaint);
        canvas.drawText("E", cx + radius + textSize * 0.7f, cy + textSize / 3, mTextPaint);
        canvas.drawText("W", cx - radius - textSize * 0.7f, cy + textSize / 3, mTextPaint);

        float dot = textSize * 0.6f;
        for (SatelliteEntity sat : mSatellites) {
            float[] p = skyPosition(sat.mElevation, sat.mAzimuth, radius);
            float x = cx + p[0];
            float y = cy + p[1];
            mSatPaint.setColor(systemColor(sat.mSystem));
            // A satellite with SNR 0 or less is drawn hollow, marking it as not tracked.
            mSatPaint.setStyle(sat.mSnr > 0 ? Paint.Style.FILL : Paint.Style.STROKE);
            canvas.drawCircle(x, y, dot, mSatPaint);
            // The label baseline sits 2 px above the top of the dot.
            canvas.drawText(satelliteName(sat), x, y - dot - 2, mTextPaint);
        }
    }

    /**
     * 卫星在图上相对圆心的偏移(像素)，y 向下为正
     */
    static float[] skyPosition(int elevation, int azimuth, float radius) {
        // Elevation is clamped to 0..90, so out-of-range values land on the rim or at the centre.
        int el = Math.max(0, Math.min(90, elevation));
        double r = radius * (90 - el) / 90.0;
        double az = Math.toRadians(azimuth);
        // Example: elevation 30° and azimuth 90° with radius 90 give r = 60 and offset (60, 0),
        // due east. Azimuth 0° gives (0, −60), straight up, because screen y grows downward.
        return new float[]{(float) (r * Math.sin(az)), (float) (-r * Math.cos(az))};
    }

    /**
     * NMEA 语句的 talker 换成系统字母：GP→G，BD/GB→C，GL→R，GA→E，GQ→J
     */
    public static String systemLetter(String talker) {
        if (talker == null) {
            return "?";
        }
        // Unknown and null talkers both map to "?", which makes them gray in systemColor and sorts
        // them before every real letter.
        switch (talker) {
            case "GP":
                return "G";
            case "BD":
            case "GB":
                return "C";
            case "GL":
                return "R";
            case "GA":
                return "E";
            case "GQ":
                return "J";
            default:
                return "?";
        }
    }

    public static String satelliteName(SatelliteEntity sat) {
        // Satellite numbers below 10 get a leading zero: PRN 7 with talker GL becomes "R07", and
        // PRN 23 with talker GP becomes "G23".
        return systemLetter(sat.mSystem) + (sat.mPrn < 10 ? "0" : "") + sat.mPrn;
    }

    public static int systemColor(String talker) {
        // The colour is chosen by the mapped letter, so the BD and GB talkers share the same red.
        switch (systemLetter(talker)) {
            case "G":
                return Color.rgb(0x19, 0x76, 0xD2);
            case "C":
                return Color.rgb(0xD3, 0x2F, 0x2F);
            case "R":
                return Color.rgb(0x2E, 0x7D, 0x32);
            case "E":
                return Color.rgb(0xF9, 0xA8, 0x25);
            case "J":
                return Color.rgb(0x8E, 0x24, 0xAA);
            default:
                return Color.GRAY;
        }
    }

    /**
     * 按系统字母、卫星号排序，各视图顺序一致
     */
    public static void sortSatellites(List<SatelliteEntity> list) {
        Collections.sort(list, new Comparator<SatelliteEntity>() {
            @Override
            public int compare(SatelliteEntity a, SatelliteEntity b) {
                // Letters compare as strings, giving the order "?", C, E, G, J, R; ties fall back
                // to ascending satellite number.
                int c = systemLetter(a.mSystem).compareTo(systemLetter(b.mSystem));
                return c != 0 ? c : Integer.compare(a.mPrn, b.mPrn);
            }
        });
    }
}
