/*
 * Colour picker view with a hue ring, drawn by a SweepGradient, around a filled disc showing the
 * current colour. On ACTION_DOWN, onTouchEvent decides whether the gesture belongs to the ring or
 * the disc. Ring touches turn the touch angle into a colour through colorAtAngle, and registered
 * listeners are told of changes and picks. The ring width and both radii derive from the smaller
 * view dimension, so the geometry scales with the view.
 */
package com.fenrania.dynamic.ui.view.colorselector;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 色环取色：外圈是色相环，中间圆显示当前颜色。
 * 在色环上按下/拖动时改为该处的颜色并回调 onColorChanged，抬起时回调 onColorPicked；
 * 点中间圆则以当前颜色回调 onColorPicked。代码调用 setColor 不回调。
 */
public class ColorCircle extends View {
    /**
     * Red appears at both ends so the gradient and colorAtAngle wrap without a seam. colorAtAngle
     * interpolates between neighbouring stops, so reordering this array changes both the drawn
     * ring and the picked colour.
     */
    private static final int[] HUE_COLORS = new int[]{
            0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000
    };

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Null and duplicate listeners are refused, so each listener is called once per event.
     */
    private final List<OnColorChangedListener> mListeners = new ArrayList<>();
    private int mColor = Color.RED;
    /**
     * 按下时落在色环上(true)还是中间圆上(false)
     */
    private boolean mTrackingRing;
    /**
     * Set when ACTION_DOWN lands inside the centre disc; a later ACTION_UP reports a pick only if
     * it is still inside the disc.
     */
    private boolean mTrackingCenter;

    public ColorCircle(Context context) {
        super(context);
        init();
    }

    public ColorCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorCircle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mRingPaint.setStyle(Paint.Style.STROKE);
        mCenterPaint.setStyle(Paint.Style.FILL);
        mCenterPaint.setColor(mColor);
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public int getColor() {
        return mColor;
    }

    public void setColor(int color) {
        // Updates the state and redraws only; no listener is called, unlike changeColor.
        mColor = color;
        mCenterPaint.setColor(color);
        invalidate();
    }

    private float outerRadius() {
        return Math.min(getWidth(), getHeight()) / 2f;
    }

    private float ringWidth() {
        // Example: a 200×300 view gives outer radius 100, ring width 30, and a centre radius of
        // 100 − 39 = 61.
        return outerRadius() * 0.3f;
    }

    /**
     * 中间圆半径，与色环之间留一点空隙
     */
    private float centerRadius() {
        return outerRadius() - ringWidth() * 1.3f;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The shader is centred on the view and the stroke width depends on the view size, so both
        // are rebuilt on every size change rather than in init.
        mRingPaint.setShader(new SweepGradient(w / 2f, h / 2f, HUE_COLORS, null));
        mRingPaint.setStrokeWidth(ringWidth());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The stroke is centred on the path, so drawing at outerRadius − ringWidth/2 makes the
        // ring span from outerRadius − ringWidth out to exactly outerRadius. For a 200-wide view
        // that is 70..100, leaving a gap after the disc's edge at 61.
        canvas.drawCircle(cx, cy, outerRadius() - ringWidth() / 2f, mRingPaint);
        canvas.drawCircle(cx, cy, centerRadius(), mCenterPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - getWidth() / 2f;
        float y = event.getY() - getHeight() / 2f;
        double distance = Math.sqrt(x * x + y * y);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The ring hit zone is everything between the centre radius and the outer radius,
                // so the visible gap between disc and ring also counts as ring.
                mTrackingRing = distance > centerRadius() && distance <= outerRadius();
                mTrackingCenter = distance <= centerRadius();
                if (mTrackingRing) {
                    changeColor(x, y);
                }
                // Returning false for touches outside both areas leaves the rest of the gesture to
                // other views.
                return mTrackingRing || mTrackingCenter;
            case MotionEvent.ACTION_MOVE:
                if (mTrackingRing) {
                    changeColor(x, y);
                }
                return true;
            case MotionEvent.ACTION_UP:
                // A ring drag reports a pick wherever it ends. A disc touch reports one only if
                // released inside the disc, so sliding off the disc cancels it.
                if (mTrackingRing || (mTrackingCenter && distance <= centerRadius())) {
                    for (OnColorChangedListener l : mListeners) {
                        l.onColorPicked(this, mColor);
                    }
                }
                mTrackingRing = false;
                mTrackingCenter = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                mTrackingRing = false;
                mTrackingCenter = false;
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void changeColor(float x, float y) {
        // x and y are already relative to the centre, so atan2 yields the −π..π angle that
        // colorAtAngle expects, measured clockwise on screen because y grows downward.
        setColor(colorAtAngle(Math.atan2(y, x)));
        for (OnColorChangedListener l : mListeners) {
            l.onColorChanged(this, mColor);
        }
    }

    /**
     * 按角度(弧度，0 为正右方，顺时针为正，与 SweepGradient 一致)在色相环上取色
     */
    static int colorAtAngle(double angle) {
        // Example: an angle of −π/2 (straight up) gives unit −0.25, which becomes 0.75. That gives
        // p = 4.5, i = 4 and f = 0.5, halfway between 0xFF00FF00 and 0xFFFFFF00, which is rgb(128,
        // 255, 0).
        double unit = angle / (2 * Math.PI);
        if (unit < 0) {
            unit += 1;
        }
        double p = unit * (HUE_COLORS.length - 1);
        int i = (int) p;
        // Handles p reaching the last index, as when a tiny negative angle makes unit round to
        // 1.0, so that HUE_COLORS[i + 1] never goes out of bounds.
        if (i >= HUE_COLORS.length - 1) {
            return HUE_COLORS[HUE_COLORS.length - 1];
        }
        double f = p - i;
        int c0 = HUE_COLORS[i];
        int c1 = HUE_COLORS[i + 1];
        return Color.rgb(
                (int) Math.round(Color.red(c0) + f * (Color.red(c1) - Color.red(c0))),
                (int) Math.round(Color.green(c0) + f * (Color.green(c1) - Color.green(c0))),
                (int) Math.round(Color.blue(c0) + f * (Color.blue(c1) - Color.blue(c0))));
    }
}
