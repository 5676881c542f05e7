package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

/**
 * VTG语句
 */
public class VTGEvent {
    //真北航向(度)
    public float mCourse;
    //速度 km/h
    public float mSpeed;
}
