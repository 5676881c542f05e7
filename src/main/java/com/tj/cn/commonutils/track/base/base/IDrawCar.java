package com.tj.cn.commonutils.track.base.base;

import android.graphics.Canvas;

/**
 * 地图上绘制机械（车体）的接口
 */
public interface IDrawCar {
    /**
     * @param canvas    画布
     * @param wcx       车体相对视野左上角的东向距离（米）
     * @param wcy       车体相对视野左上角的北向距离（米）
     * @param degrees   方位角（度）
     * @param pixelSize 每像素代表的米数
     */
    void drawRollingCar(Canvas canvas, double wcx, double wcy, float degrees, float pixelSize);

    /**
     * 重新加载车体模型
     */
    void updateModel();
}
