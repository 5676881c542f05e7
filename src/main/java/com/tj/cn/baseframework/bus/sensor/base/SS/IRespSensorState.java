package com.tj.cn.baseframework.bus.sensor.base.SS;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;

/**
 * 状态查询应答
 */
public interface IRespSensorState {
    /**
     * @param key 服务查询时为设备key，节点查询时为服务key
     */
    void respState(String key, SensorDeviceState state);
}
