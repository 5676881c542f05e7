/*
 * Draws a circular target that shows a point's offset from the centre. setData takes two values:
 * the negated second is the horizontal offset, the first is the vertical one. It also stores their
 * radial distance. zoom is the distance that reaches the outer circle, and pixelSize (zoom /
 * maxRadius) turns offsets into pixels. onMeasure derives maxRadius from the view size. When the
 * distance exceeds zoom, warning text replaces the marker.
 */
package com.fenrania.dynamic.ui.view.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.tj.cn.commonutils.utils.ScreenConvertUtils;
import com.fenrania.dynamic.R;

public class PointGuideView extends View {

    private static final String TAG = "PointGuideView";

    private Context context;

    private int backgroundColor = 0xFFFFFFFF;
    private int tipColor = 0xFFFF0000;
    private int canvasColor = Color.rgb(139, 131, 134);

    private Paint paint;
    private Paint textPaint;
    private PathEffect effects;
    /**
     * maxRadius stays 1.0 until the first measure, so pixelSize set earlier equals zoom itself.
     */
    private float centerX = 0, centerY = 0, maxRadius = 1.0f;
    private float dX = 0, dY = 0, distance = 0; // 用于定位到位状态或者是超限数值
    private float zoom = 2.0f; // 标尺量程
    private float pixelSize = 1.0f; // 单位像素数值

    public PointGuideView(Context context) {
        super(context, null);
        initTypeAttr(context, null);
        initView(context);
    }

    public PointGuideView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initTypeAttr(context, attrs);
        initView(context);
    }

    public PointGuideView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeAttr(context, attrs);
        initView(context);
    }

    /**
     * Does not invalidate; the new scale appears at the next redraw.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
        pixelSize = zoom / maxRadius;
    }



    public float getZoom() {
        return zoom;
    }

    /**
     * Values 3 and 4 give a distance of 5 and an offset of (-4, 3). Screen y grows downward, so a
     * positive first value moves the marker down.
     */
    public void setData(float value1, float value2) {
        // 第二个值取反作为横向偏移，第一个值作为纵向偏移
        this.dX = -value2;
        this.dY = value1;
        this.distance = (float) Math.sqrt(Math.pow(value1, 2) + Math.pow(value2, 2));
        invalidate();
    }

    private void initTypeAttr(Context context, AttributeSet attrs) {
        // Reads colors by index within the GuideView styleable: 0 background, 1 rings and spokes,
        // 2 warning text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GuideView);
        backgroundColor = typedArray.getColor(0, 0xFFFFFFFF);
        tipColor = typedArray.getColor(2, 0xFFFF0000);
        canvasColor = typedArray.getColor(1, Color.argb(255, 139, 131, 134));
        typedArray.recycle();
    }

    private void initView(Context context) {
        this.context = context;
        paint = new Paint();
        // Dash pattern for the inner rings and the spokes: 5 px drawn, 5 px gap.
        effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 5);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.RED);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setPathEffect(null);
        textPaint.setStrokeWidth(1);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int mWidth = MeasureSpec.getSize(widthMeasureSpec);
        int mHeight = MeasureSpec.getSize(heightMeasureSpec);
        centerX = mWidth / 2;
        centerY = mHeight / 2;
        // The smaller half-size minus 2 px keeps the outer ring inside the view. A 400x300 view
        // gives centre (200, 150) and a radius of 148.
        maxRadius = (centerX > centerY ? centerY : centerX) - 2;
        pixelSize = zoom / maxRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawViewBack(canvas); // 先绘制
    }

    /**
     * 绘制整个视图
     *
     * @param canvas
     */
    private void drawViewBack(Canvas canvas) {
        // Order sets the stacking: filled disc, rings, spokes, then the marker or warning on top.
        drawBack(canvas);
        drawCircle(canvas);
        drawDashed(canvas);
        drawPileHead(canvas);
        canvas.restore();
    }

    /**
     * 绘制背景
     *
     * @param canvas
     */
    private void drawBack(Canvas canvas) {
        // Only the disc is filled; the corners outside it are not painted.
        paint.setColor(backgroundColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(centerX, centerY, maxRadius, paint);
        canvas.save();
    }

    /**
     * 绘制同心圆
     *
     * @param canvas
     */
    private void drawCircle(Canvas canvas) {
        paint.setColor(canvasColor);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setPathEffect(effects);
        paint.setStrokeWidth(1);
        // Dashed rings at one and two thirds of the radius, for example 1/3 and 2/3 of zoom on the
        // value scale, plus a solid outer ring at zoom.
        float space = maxRadius / 3;
        canvas.drawCircle(centerX, centerY, space * 2, paint);
        canvas.drawCircle(centerX, centerY, space * 1, paint);

        paint.setPathEffect(null);
        paint.setStrokeWidth(1);
        canvas.drawCircle(centerX, centerY, maxRadius, paint);
        canvas.save();
    }

    /**
     * 绘制刻度（中心线）
     *
     * @param canvas
     */
    private void drawDashed(Canvas canvas) {
        // 画虚线
        paint.setColor(canvasColor);
        paint.setStrokeWidth(1);
        // Angles 0, 90, 180 and 270 give spokes to the top, right, bottom and left, using sin for
        // x and cos subtracted from y.
        for (int i = 0; i < 360; i += 90) {
            double sinX = Math.sin((i * Math.PI / 180));
            double sinY = Math.cos((i * Math.PI / 180));
            float endX = (float) (centerX + maxRadius * sinX);
            float endY = (float) (centerY - maxRadius * sinY);
            Path path = new Path();
            path.moveTo(centerX, centerY);
            path.lineTo(endX, endY);
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(effects);
            paint.setStrokeWidth(1);
            canvas.drawPath(path, paint);
        }

        canvas.save();
    }

    /**
     * 绘制桩头移动效果
     *
     * @param canvas
     */
    private void drawPileHead(Canvas canvas) {
        // A distance exactly equal to zoom is still drawn, on the outer ring.
        if (distance > zoom) {
            float test_size = (float) ScreenConvertUtils.px2sp((float) (maxRadius * 1.0 / 3));
            textPaint.setTextSize(test_size);
            textPaint.setColor(tipColor);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            float baseline = centerY + ((fontMetrics.bottom - fontMetrics.top)) / 4;
            String str = String.format("%s", "距离超限!");
            canvas.drawText(str, centerX, baseline, textPaint);
        } else {
            // Moves the origin to the centre so the offsets can be drawn directly. The green dot
            // marks the centre and the red ring marks the point.
            canvas.translate(centerX, centerY);
            paint.setAntiAlias(true);
            int cirR = Color.rgb(255, 0, 0);
            paint.setColor(cirR);
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(null);
            paint.setStrokeWidth(2);
            // With zoom 2 and maxRadius 148, an offset of 1 unit is 74 px. The ring keeps a fixed
            // 10 px radius at any scale.
            canvas.drawCircle(dX / pixelSize, dY / pixelSize, 10, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.GREEN);
            canvas.drawCircle(0, 0, 5, paint);
            canvas.translate(-centerX, -centerY);
            canvas.save();
        }

    }

}
