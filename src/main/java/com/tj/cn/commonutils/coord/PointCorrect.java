/*
 * Holds three offsets in metres of the kind Convertor.BLHtoxyh adds last to north, east and
 * height. All start at 0, so an unset instance changes nothing.
 */
package com.tj.cn.commonutils.coord;

/**
 * 点校正参数：平面坐标北向(X)、东向(Y)和高程(Z)的改正量，单位米
 */
public class PointCorrect {
    private double dlatX;
    private double dltaY;
    private double dltaZ;

    public double getDlatX() {
        return dlatX;
    }

    public void setDlatX(double dlatX) {
        this.dlatX = dlatX;
    }

    public double getDltaY() {
        return dltaY;
    }

    public void setDltaY(double dltaY) {
        this.dltaY = dltaY;
    }

    public double getDltaZ() {
        return dltaZ;
    }

    public void setDltaZ(double dltaZ) {
        this.dltaZ = dltaZ;
    }
}
