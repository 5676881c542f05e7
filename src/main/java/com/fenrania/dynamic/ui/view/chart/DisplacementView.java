/*
 * Draws a vertical height gauge: a white background, a filled band below ground height, a ground
 * symbol, a design-drop marker, scale labels every 5 units, and a green block that sits dY units
 * above ground. If the block would fall outside the gauge, red over-limit text replaces it.
 * Heights map to pixels as |h - topH| / pixelSize, so topH is at the top edge and bottomH at the
 * bottom. setZoom supplies the heights and range, setData moves the block, and onMeasure sets the
 * size and recomputes pixelSize. Every draw step reads these shared fields on each onDraw.
 */
package com.fenrania.dynamic.ui.view.chart;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.ScreenConvertUtils;
import com.tj.cn.commonutils.utils.mathHelper.DecimalConvert;
import com.fenrania.dynamic.R;

public class DisplacementView extends View {

    private static final String TAG = "PositionGuideView";
    private Context context;
    private Paint paint;
    private Paint textPaint;
    private int backgroundColor;
    private int tipColor;
    private int canvasColor;
    private int waveColor;
    private int mWidth;
    private int mHeight;

    private float centerX = 0, centerY = 0;
    private float dY = 0; // 用于定位到位状态或者是超限数值
    private float zoom = 2.0f; // 标尺量程
    private float pixelSize = 1.0f; // 单位像素数值
    private PathEffect effects;
    private Path base1 = new Path(); // 地面1
    private Path base2 = new Path(); // 地面2
    private Path base3 = new Path(); // 地面3
    private float topH, bottomH, baseH,targetH; // 最大高度，最小高度，地面高度，设计落距高度

    private Paint mPaint;
    private Path wavePath = new Path();
    private Path targetPath = new Path();
    private Matrix mMatrix;
    private Bitmap mBitmap;


    public DisplacementView(Context context) {
        super(context, null);
        initTypeAttr(context, null);
        initView(context);
    }

    public DisplacementView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs, 0);
        initTypeAttr(context, attrs);
        initView(context);
    }

    public DisplacementView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initTypeAttr(context, attrs);
        initView(context);
    }

    /**
     * Arguments come in the order bottom, top, ground, design. zoom becomes the span between top
     * and bottom, for example 10 and -10 give 20. dY is reset to 0, so the block starts on the
     * ground line.
     */
    public void setZoom(float bottomH, float topH, float baseH,float targetH) {
        this.topH = topH;
        this.bottomH = bottomH;
        this.baseH = baseH;
        this.targetH=targetH;
        this.zoom = Math.abs(topH - bottomH);
        // centerY * 2 is the height from the last measure, so this matches onMeasure's zoom /
        // mHeight. Before the first measure centerY is 0, and onMeasure later replaces this value
        // with zoom / mHeight.
        pixelSize = zoom / (centerY * 2);
        dY = 0;
        invalidate();
    }

    public void setData(float dY) {
        this.dY = dY;
        invalidate();
    }

    private void initTypeAttr(Context context, AttributeSet attrs) {
        // Colors are read by index within the DisplacementView styleable: 0 background, 1 scale
        // color, 2 over-limit text, 3 band fill. Each falls back to white, grey, red or blue when
        // unset.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DisplacementView);
        backgroundColor = typedArray.getColor(0, 0xFFFFFFFF);
        tipColor = typedArray.getColor(2, 0xFFFF0000);
        canvasColor = typedArray.getColor(1, Color.argb(255, 139, 131, 134));
        waveColor = typedArray.getColor(3, Color.parseColor("#0099FF"));
        typedArray.recycle();
    }

    private void initView(Context context) {
        this.context = context;
        paint = new Paint();
        effects = new DashPathEffect(new float[]{5, 5, 5, 5}, 5);

        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(getResources().getColor(R.color.text_color));
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setPathEffect(null);
        textPaint.setStrokeWidth(1);
        textPaint.setTypeface(Typeface.SANS_SERIF);
        textPaint.setAntiAlias(true);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mPaint.setColor(waveColor);
        mPaint.setStyle(Paint.Style.FILL);

        mMatrix = new Matrix();
        mBitmap = BitmapFactory.decodeResource(BaseContext.getAppContext().getResources(), R.drawable.grab);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are used as given, whatever the measure mode. A 400 px tall view with
        // zoom 20 gets a pixelSize of 0.05 units per pixel.
        mWidth = MeasureSpec.getSize(widthMeasureSpec);
        mHeight = MeasureSpec.getSize(heightMeasureSpec);
        centerX = mWidth / 2;
        centerY = mHeight / 2;
        pixelSize = zoom / mHeight;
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
        // Later steps paint over earlier ones, so the band lies under the ground lines and labels,
        // and the block or warning is drawn on top.
        drawBack(canvas);
        drawWave(canvas);
        drawBase(canvas);
        drawTarget(canvas);
        drawDashed(canvas);
        drawObject(canvas);
        canvas.restore();
    }

    /**
     * 绘制背景
     *
     * @param canvas
     */
    private void drawBack(Canvas canvas) {
        // Fills the whole canvas, not just a shape, so nothing from a previous frame remains.
        canvas.drawColor(backgroundColor);
        canvas.save();
    }

    /**
     * 绘制基底
     *
     * @param canvas
     */
    private void drawBase(Canvas canvas) {
        base1.reset();
        base2.reset();
        base3.reset();
        paint.setColor(getResources().getColor(R.color.text_color));
        paint.setStrokeWidth(1);
        // 基准点定位
        float px = centerX * 2 / 4 * 3;
        // With topH 10, baseH 0 and pixelSize 0.05, the ground line lands at y = 200.
        float py = Math.abs(baseH - topH) / pixelSize;

        // 基坐标1
        base1.moveTo(px - 50, py);
        base1.lineTo(px + 30, py);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawPath(base1, paint);

        // 基坐标2
        base2.moveTo(px - 20, py + 10);
        base2.lineTo(px + 20, py + 10);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawPath(base2, paint);

        base3.moveTo(px - 10, py + 20);
        base3.lineTo(px + 10, py + 20);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawPath(base3, paint);

        // Label size follows one tenth of the view width.
        float test_size = (float) ScreenConvertUtils.px2sp((float) (centerX / 5.0));
        textPaint.setTextSize(test_size);
        textPaint.setColor(getResources().getColor(R.color.text_color));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Raises the baseline by a quarter of the line height so the label sits above the ground
        // line.
        float baseline = py - ((fontMetrics.bottom - fontMetrics.top)) / 4;
        canvas.drawText("地面", px, baseline, textPaint);
        canvas.save();
    }

    private void drawWave(Canvas canvas) {
        // 基准点定位
        wavePath.reset();
        // Has no abs, unlike the other markers. It gives the same y only while topH is not below
        // baseH.
        float py = (topH - baseH) / pixelSize;
        //画地面高度以下的整个区域
        wavePath.moveTo(0, py);
        wavePath.lineTo(mWidth, py);
        wavePath.lineTo(mWidth, mHeight);
        wavePath.lineTo(0, mHeight);
        wavePath.close();
        canvas.drawPath(wavePath, mPaint);
    }

    /**
     * 绘制设计落距标记
     *
     * @param canvas
     */
    private void drawTarget(Canvas canvas) {
        paint.setColor(getResources().getColor(R.color.text_color));
        paint.setStrokeWidth(1);
        // 基准点定位
        float px = centerX * 2 / 4 * 3;
        // With topH 10, targetH 4 and pixelSize 0.05, the marker sits at y = 120.
        float py = Math.abs(targetH - topH) / pixelSize;
        float test_size = (float) ScreenConvertUtils.px2sp((float) (centerX / 5.0));
        textPaint.setTextSize(test_size);
        textPaint.setColor(getResources().getColor(R.color.text_color));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // The extra 20 px keeps the label above the triangle, whose top edge is 20 px above py.
        float baseline = py - ((fontMetrics.bottom - fontMetrics.top)) / 4 - 20;
        canvas.drawText("设计落距", px, baseline, textPaint);

        //绘制设计落距标记
        targetPath.reset();
        // A 50 px lead-in line ends at the apex of a downward triangle 40 px wide and 20 px tall.
        targetPath.moveTo(px - 50, py);
        targetPath.lineTo(px, py);
        targetPath.lineTo(px - 20, py - 20);
        targetPath.lineTo(px + 20, py - 20);
        targetPath.lineTo(px, py);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawPath(targetPath, paint);
        canvas.save();
    }

    /**
     * 绘制刻度
     *
     * @param canvas
     */
    private void drawDashed(Canvas canvas) {
        paint.setColor(canvasColor);
        paint.setStrokeWidth(1);
        int space = 5;
        // Both limits are rounded so the loop steps in whole units. Heights given in either order
        // work.
        int min = Math.round(Math.min(topH, bottomH));
        int max = Math.round(Math.max(topH, bottomH));
        float test_size = (float) ScreenConvertUtils.px2sp((float) (centerX / 5.0));
        textPaint.setTextSize(test_size);
        textPaint.setColor(getResources().getColor(R.color.text_color));
        // From -10 to 10 this labels -10, -5, 0 and 5. max itself gets no label because the test
        // is h < max.
        for (int h = min; h < max; h += space) {
            float py = Math.abs(h - topH) / pixelSize;
            // Labels are centred at x = 30 with their baseline on the height's y, so each number
            // sits just above its level.
            canvas.drawText(DecimalConvert.numberFormat(h, "0"), 30, py, textPaint);
        }
        canvas.save();
    }

    /**
     * 绘制桩体模型
     *
     * @param canvas
     */
    private void drawObject(Canvas canvas) {
        // Over-limit when ground plus dY lies outside [bottomH, topH]. With topH 10 and baseH 0,
        // dY 12 is over and dY 10 is not.
        boolean overRun = dY > topH - baseH || dY < bottomH - baseH;
        if (overRun) {
            float test_size = (float) ScreenConvertUtils.px2sp((float) (centerX / 2));
            textPaint.setTextSize(test_size);
            textPaint.setColor(tipColor);
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Centres the warning vertically around the view's middle.
            float baseline = centerY + ((fontMetrics.bottom - fontMetrics.top)) / 4;
            // The pattern gives two decimals followed by the literal suffix.
            String str = DecimalConvert.numberFormat(dY, "0.00超限");
            canvas.drawText(str, centerX, baseline, textPaint);
        }else {
            float cX = centerX;
            // Moves the origin to the ground point at the horizontal centre, so the block's
            // coordinates are relative to ground.
            float cY = Math.abs(baseH - topH) / pixelSize;
            canvas.translate(cX, cY);
            paint.setAntiAlias(true);
            paint.setColor(Color.GREEN);
            paint.setStyle(Paint.Style.FILL_AND_STROKE);
            paint.setPathEffect(null);
            paint.setStrokeWidth(1);
            float left = -30;
            // The block is 60 px wide and 40 px tall, with its bottom dY / pixelSize px above
            // ground. dY 2 at 0.05 units per pixel lifts it 40 px.
            float top = -1 * dY / pixelSize - 40 ;
            float right = 30;
            float bottom = -1 * dY / pixelSize;
            canvas.drawRect(left, top, right, bottom, paint);
            // The reverse translate returns the origin for later frames without restoring a saved
            // state.
            canvas.translate(-cX, -cY);
            canvas.save();
        }

    }
}
