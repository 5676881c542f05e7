/*
 * Passes its key, client and strategy straight to SensorDevice, adding no behaviour; the strategy
 * type limits it to MultiSensorStrategy parsers.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * 编码器设备
 */
public class EncoderDevice extends SensorDevice {
    public EncoderDevice(String key, AbsCommunication client, MultiSensorStrategy strategy) {
        super(key, client, strategy);
    }
}
