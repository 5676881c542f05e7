/*
 * Converts between world coordinates and map pixels using the map's left-top corner and pixel
 * size.
 */
package com.tj.cn.baseframework.bus.track.map;

import android.graphics.PointF;

import com.tj.cn.commonutils.track.base.module.Point2D;

/**
 * 世界坐标与地图像素坐标转换
 * 像素原点为地图左上角，世界 Y 向上、像素 y 向下，比例为 map 的 pixelSize(米/像素)。
 */
public class Transform {

    public static PointF WorldtoMap(Point2D p, Map map) {
        return WorldtoMap(p.getX(), p.getY(), map);
    }

    /**
     * With left-top (100, 200) and pixelSize 0.5, world (110, 190) gives pixel (20, 20). py grows
     * as y falls.
     */
    public static PointF WorldtoMap(double x, double y, Map map) {
        Point2D leftTop = map.getLeftTop();
        float pixelSize = map.getPixelSize();
        float px = (float) ((x - leftTop.getX()) / pixelSize);
        float py = (float) ((leftTop.getY() - y) / pixelSize);
        return new PointF(px, py);
    }

    /**
     * Exact inverse of WorldtoMap: pixel (20, 20) in the same setup returns world (110, 190).
     */
    public static Point2D MapToWorld(PointF p, Map map) {
        Point2D leftTop = map.getLeftTop();
        float pixelSize = map.getPixelSize();
        double x = leftTop.getX() + p.x * pixelSize;
        double y = leftTop.getY() - p.y * pixelSize;
        return new Point2D(x, y);
    }
}
