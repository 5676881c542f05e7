/*
 * Pixel width and height of the map, set once in the constructor and only read afterwards.
 */
package com.tj.cn.baseframework.bus.track.map;

/**
 * 地图像素尺寸
 */
public class Size {
    private int width;
    private int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
