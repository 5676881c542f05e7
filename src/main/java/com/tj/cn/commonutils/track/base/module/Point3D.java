/*
 * Plain public-field record, so Gson can fill x, y and z by name.
 */
package com.tj.cn.commonutils.track.base.module;

/**
 * 空间点（桩区边界点由Gson解析）
 */
public class Point3D {
    public double x;
    public double y;
    public double z;
}
