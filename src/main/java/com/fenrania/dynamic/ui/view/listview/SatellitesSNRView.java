/*
 * Bar chart of signal strength per satellite. setGSVMap stores the map values in the same order as
 * the other satellite views and redraws. onDraw reserves margins for the axis numbers, value
 * labels and name labels, then draws grid lines every 10 up to MAX_SNR. It gives each satellite an
 * equal-width slot whose bar height comes from barHeight.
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
import java.util.HashMap;
import java.util.List;

/**
 * 信噪比柱状图：每颗卫星一根柱，按系统着色，柱顶标信噪比，柱下标系统字母+卫星号。
 * 纵轴 0~60 dB-Hz，超过按 60 画，每 10 一条刻度线。
 */
public class SatellitesSNRView extends View {
    /**
     * Top of the vertical axis; the grid loop and barHeight both scale against it, so changing it
     * rescales the whole chart.
     */
    static final int MAX_SNR = 60;
    private final Paint mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<SatelliteEntity> mSatellites = new ArrayList<>();

    public SatellitesSNRView(Context context) {
        super(context);
        init();
    }

    public SatellitesSNRView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SatellitesSNRView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mGridPaint.setColor(Color.LTGRAY);
        mGridPaint.setStrokeWidth(1 * density);
        mBarPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(10 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setGSVMap(HashMap<Integer, SatelliteEntity> map) {
        mSatellites.clear();
        if (map != null) {
            mSatellites.addAll(map.values());
        }
        SatellitesLocationView.sortSatellites(mSatellites);
        invalidate();
    }

    public void clearSatellites() {
        mSatellites.clear();
        invalidate();
    }

    /**
     * 柱高(像素)：按 0~MAX_SNR 比例，负值按0、超出按满格
     */
    static float barHeight(int snr, float chartHeight) {
        int v = Math.max(0, Math.min(MAX_SNR, snr));
        // Example: SNR 45 on a 300 px chart gives 300 × 45 / 60 = 225 px. SNR 75 is clamped to 60
        // and fills all 300 px.
        return chartHeight * v / MAX_SNR;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float textSize = mTextPaint.getTextSize();
        // Margins scale with the text size: two text sizes on the left for the axis numbers, and
        // one and a half above and below for the value and name labels.
        float left = textSize * 2;
        float top = textSize * 1.5f;
        float bottom = getHeight() - textSize * 1.5f;
        float chartHeight = bottom - top;
        float chartWidth = getWidth() - left;
        if (chartHeight <= 0 || chartWidth <= 0) {
            return;
        }
        // Axis numbers are right-aligned against the margin. The alignment is set back to CENTER
        // afterwards because the same paint draws the bar labels.
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        for (int v = 0; v <= MAX_SNR; v += 10) {
            // v = 0 falls on the bottom edge and v = MAX_SNR on the top, 7 lines in all.
            float y = bottom - chartHeight * v / MAX_SNR;
            canvas.drawLine(left, y, getWidth(), y, mGridPaint);
            canvas.drawText(String.valueOf(v), left - 2, y + textSize / 3, mTextPaint);
        }
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        int count = mSatellites.size();
        // With no satellites only the grid is drawn, which also avoids dividing the width by zero
        // below.
        if (count == 0) {
            return;
        }
        // Example: 10 satellites across 500 px give 50 px slots with 30 px bars centred in each,
        // leaving 20 px between neighbouring bars.
        float slot = chartWidth / count;
        float barWidth = slot * 0.6f;
        for (int i = 0; i < count; i++) {
            SatelliteEntity sat = mSatellites.get(i);
            float cx = left + slot * i + slot / 2;
            float h = barHeight(sat.mSnr, chartHeight);
            mBarPaint.setColor(SatellitesLocationView.systemColor(sat.mSystem));
            canvas.drawRect(cx - barWidth / 2, bottom - h, cx + barWidth / 2, bottom, mBarPaint);
            // The printed number is the raw SNR, so a value above 60 still shows its real figure
            // over a full-height bar.
            canvas.drawText(String.valueOf(sat.mSnr), cx, bottom - h - 2, mTextPaint);
            canvas.drawText(SatellitesLocationView.satelliteName(sat), cx, bottom + textSize, mTextPaint);
        }
    }
}
