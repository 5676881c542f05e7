/*
 * A merged view of the latest complete GSV rounds of all talkers, with their visible counts
 * summed.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board.nmea;

import java.util.HashMap;

/**
 * 各卫星系统最近一轮GSV的汇总
 * key: 系统序号*1000 + 卫星号(各系统卫星号会重复)
 */
public class GSVMapEvent {
    public HashMap<Integer, SatelliteEntity> mMap = new HashMap<>();
    //可见卫星数
    public int mSeenSatNum;
}
