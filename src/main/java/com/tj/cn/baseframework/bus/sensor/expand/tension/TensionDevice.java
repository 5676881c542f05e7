package com.tj.cn.baseframework.bus.sensor.expand.tension;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * 张力设备
 */
public class TensionDevice extends SensorDevice {
    public TensionDevice(String key, AbsCommunication client, MultiSensorStrategy strategy) {
        super(key, client, strategy);
    }
}
