/*
 * Mutable bean for GNSS coupling settings: two integer codes (method and transform) and three
 * float offsets X, Y and H. Each has a plain setter and getter with no range check and no link
 * between fields. Fields never set read as 0 or 0.0f.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * GNSS 耦合参数：方式、转换及 X/Y/H 偏移
 */
public class GnssModelSet {

    private int gnssModelMethod;
    private int gnssModelTrans;
    private float gnssModelX;
    private float gnssModelY;
    private float gnssModelH;

    public void setGnssModelMethod(int gnssModelMethod) {
        this.gnssModelMethod = gnssModelMethod;
    }

    public void setGnssModelTrans(int gnssModelTrans) {
        this.gnssModelTrans = gnssModelTrans;
    }

    public void setGnssModelX(float gnssModelX) {
        this.gnssModelX = gnssModelX;
    }

    public void setGnssModelY(float gnssModelY) {
        this.gnssModelY = gnssModelY;
    }

    public void setGnssModelH(float gnssModelH) {
        this.gnssModelH = gnssModelH;
    }

    public int getGnssModelMethod() {
        return gnssModelMethod;
    }

    public int getGnssModelTrans() {
        return gnssModelTrans;
    }

    public float getGnssModelX() {
        return gnssModelX;
    }

    public float getGnssModelY() {
        return gnssModelY;
    }

    public float getGnssModelH() {
        return gnssModelH;
    }
}
