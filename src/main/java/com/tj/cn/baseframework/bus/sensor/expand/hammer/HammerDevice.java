/*
 * Hands its key, client and parser to SensorDevice; the constructor accepts only a
 * HammerDeviceParser as its strategy.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * 夯锤GPIO设备
 */
public class HammerDevice extends SensorDevice {
    public HammerDevice(String key, AbsCommunication client, HammerDeviceParser strategy) {
        super(key, client, strategy);
    }
}
