/*
 * A mutable set of public fields for one positioning epoch: main-antenna position, altitude and
 * fix data, plus heading and heading status. clone() makes a field-by-field copy, and since every
 * field is a primitive, the copy shares nothing with the original.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * 板卡一个定位历元的数据(主天线GGA + 定向)
 */
public class BoardEntity implements Cloneable {
    public double latGps1;
    public double lngGps1;
    //海拔(GGA第9字段)
    public double altGps1;
    public double latGps2;
    public double lngGps2;
    public double altGps2;
    //定位状态(GGA第6字段)
    public int GpsQuality1;
    //定向解状态
    public int GpsQuality2;
    //高程异常(GGA第11字段)
    public double heightAnomaly;
    //方向角(度)
    public double angle;
    //副天线是否有位置
    public int isOpenGps2;
    public long timestamp;
    public int numSatellites;
    //差分龄期(秒)
    public float Diff;

    @Override
    public BoardEntity clone() {
        try {
            return (BoardEntity) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable in practice, because the class implements Cloneable and so super.clone()
            // does not throw.
            throw new AssertionError(e);
        }
    }
}
