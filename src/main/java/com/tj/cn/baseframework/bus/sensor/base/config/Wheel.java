/*
 * Bean for wheel geometry: length, ground height, and left and right widths, stored as floats. The
 * class only has setters and offers no getters, so nothing here reads the values back.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * 轮胎参数：长度、离地高度、左右宽度
 */
public class Wheel {

    private float len;
    private float ground;
    private float left;
    private float right;

    public void setLen(float len) {
        this.len = len;
    }

    public void setGround(float ground) {
        this.ground = ground;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public void setRight(float right) {
        this.right = right;
    }
}
