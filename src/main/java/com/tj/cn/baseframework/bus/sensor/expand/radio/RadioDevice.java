/*
 * Passes its key, client and strategy to SensorDevice unchanged; it has no parsing of its own.
 */
package com.tj.cn.baseframework.bus.sensor.expand.radio;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * 电台设备,差分数据经桥接写入,本身不解析
 */
public class RadioDevice extends SensorDevice {
    public RadioDevice(String key, AbsCommunication client, MultiSensorStrategy strategy) {
        super(key, client, strategy);
    }
}
