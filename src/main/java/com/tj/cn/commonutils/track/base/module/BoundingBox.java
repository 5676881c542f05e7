/*
 * Axis-aligned rectangle used for containment, size and centre. The constructors keep the values
 * as given, so the lower-left corner must come first; otherwise Contains is false everywhere and
 * width and height turn negative.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * 外包矩形，左下角(minX,minY)，右上角(maxX,maxY)
 */
public class BoundingBox {
    private double minX;
    private double minY;
    private double maxX;
    private double maxY;

    public BoundingBox(Point2D lowerLeft, Point2D upperRight) {
        this(lowerLeft.X, lowerLeft.Y, upperRight.X, upperRight.Y);
    }

    public BoundingBox(double minX, double minY, double maxX, double maxY) {
        this.minX = minX;
        this.minY = minY;
        this.maxX = maxX;
        this.maxY = maxY;
    }

    /**
     * 点是否在矩形内（含边界）
     */
    public boolean Contains(Point2D p) {
        // Edges count as inside: for the box (0,0)-(10,5), the point (10,5) is contained.
        return p.X >= minX && p.X <= maxX && p.Y >= minY && p.Y <= maxY;
    }

    public double getWidth() {
        return maxX - minX;
    }

    public double getHeight() {
        return maxY - minY;
    }

    /**
     * 中心点
     */
    public Point2D GetCentenid() {
        return new Point2D((minX + maxX) / 2, (minY + maxY) / 2);
    }
}
