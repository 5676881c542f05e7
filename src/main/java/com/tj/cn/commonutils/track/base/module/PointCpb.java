/*
 * Integer pair of public fields, set by the constructor and mutable afterwards.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * 整型二维向量（锤位区间变化方向）
 */
public class PointCpb {
    public int x;
    public int y;

    public PointCpb(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
