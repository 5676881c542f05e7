package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * VTG语句
 */
public class VTGEvent {
    //速度 km/h
    public float mSpeed;
}
