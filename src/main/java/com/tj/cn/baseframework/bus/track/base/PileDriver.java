/*
 * Draws the pile driver as a bitmap stretched into a box 7 long in y, with a width set by the
 * image's aspect ratio, then rotated to its heading. The constructor decodes the image and calls
 * updateModel, which derives the box size; drawRollingCar divides world positions and sizes by
 * pixlzSize to place the box on the canvas.
 */
package com.tj.cn.baseframework.bus.track.base;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import com.tj.cn.baseframework.R;
import com.tj.cn.commonutils.track.base.base.IDrawCar;
import com.tj.cn.commonutils.utils.BaseContext;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

/**
 * 小车
 */

public class PileDriver implements IDrawCar {

    private static final String TAG           = "PileDriver";
    private static final float CAR_LENGTH = 7;
    private Bitmap mBitmap;
    private float scale = 1;
    private float disX;
    private float disY;
    private Matrix mMatrix;
    private Paint paint;

    public PileDriver()
    {
        mBitmap = BitmapFactory.decodeResource(BaseContext.getAppContext().getResources(), R.drawable.dropmachinecar);
        // Width over height; a 100×200 image gives 0.5, so the box is 3.5 wide by 7 long.
        scale = mBitmap.getWidth()/(mBitmap.getHeight()*1.0f);
        mMatrix = new Matrix();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        updateModel();
    }

    /**
     * 画桩车
     *
     * @param canvas
     * @param wcx    桩车中心点x
     * @param wcy    桩车顶边y
     */
    @Override
    public void drawRollingCar(Canvas canvas, double wcx, double wcy, float degress,float pixlzSize) {
        try {
            if (mBitmap != null) {
                //设置矩阵
                // 获取bitmap宽高
                float mCarWidth = (float)(wcx/pixlzSize+disX/2/pixlzSize);
                float mCarHeight = (float)(wcy/pixlzSize+disY/pixlzSize);
                float start_x = (float)(wcx/pixlzSize-disX/2/pixlzSize);
                float start_y = (float)(wcy/pixlzSize);
                mMatrix.setRectToRect(new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight()), new RectF(start_x, start_y, mCarWidth, mCarHeight), Matrix.ScaleToFit.FILL);
                // Rotation pivots on the top-centre point, so the car turns about (wcx, wcy).
                mMatrix.postRotate(degress,(float)wcx/pixlzSize,(float)(wcy/pixlzSize));
                canvas.drawBitmap(mBitmap, mMatrix, paint);
                paint.setColor(Color.BLACK);
                paint.setStyle(Paint.Style.STROKE);
            } else {
                Log.e(TAG, "小车图片资源不存在");
            }
        } catch (Exception ex) {
            Log.e(TAG, "drawRollingCar Exception:" + ex.getMessage());
        }
    }

    /**
     * 初始化小车参数
     */
    @Override
    public void updateModel() {
        try {
            disY = Math.abs(CAR_LENGTH);
            disX = disY * scale;
        } catch (Exception ex) {
            LogToFile.e(TAG, "" + ex.getMessage());
        }
    }
}
