package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import com.tj.cn.baseframework.bus.sensor.base.SD.DefaultSensorParser;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpApi;

/**
 * 六分SDK差分设备:SDK收到的差分数据以设备数据流送出(桥接到电台)
 */
public class SixentsDevice extends SensorDevice {
    public SixentsDevice(String key, ImpApi client, DefaultSensorParser strategy) {
        super(key, client, strategy);
    }
}
