/*
 * Hands its key, client and parser to SensorDevice; the constructor accepts only a
 * FillingDeviceParser as its strategy.
 */
package com.tj.cn.baseframework.bus.sensor.expand.filling;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;

/**
 * 灌浆GPIO设备
 */
public class FillingDevice extends SensorDevice {
    public FillingDevice(String key, AbsCommunication client, FillingDeviceParser strategy) {
        super(key, client, strategy);
    }
}
