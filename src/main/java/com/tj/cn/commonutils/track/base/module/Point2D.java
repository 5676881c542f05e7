/*
 * Mutable east/north point whose public X and Y fields other classes read directly. clone returns
 * an independent copy, so changing the copy leaves the source unchanged.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * 平面点，X为东向，Y为北向
 */
public class Point2D {
    public double X;
    public double Y;

    public Point2D() {
    }

    public Point2D(double x, double y) {
        X = x;
        Y = y;
    }

    public double getX() {
        return X;
    }

    public void setX(double x) {
        X = x;
    }

    public double getY() {
        return Y;
    }

    public void setY(double y) {
        Y = y;
    }

    @Override
    public Point2D clone() {
        return new Point2D(X, Y);
    }
}
