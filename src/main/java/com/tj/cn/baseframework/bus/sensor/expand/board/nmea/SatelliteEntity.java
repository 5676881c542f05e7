package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * GSV中的一颗卫星
 */
public class SatelliteEntity {
    //卫星系统,取语句的talker: GP GPS, GL GLONASS, GB/BD 北斗, GA Galileo, GQ QZSS
    public String mSystem = "";
    //卫星号
    public int mPrn;
    //仰角(度)
    public int mElevation;
    //方位角(度)
    public int mAzimuth;
    //信噪比 dB-Hz,未跟踪为0
    public int mSnr;
}
