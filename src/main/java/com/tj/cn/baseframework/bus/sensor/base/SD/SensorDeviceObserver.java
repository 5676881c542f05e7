/*
 * Base listener whose state and stream callbacks do nothing, so an observer overrides only the one
 * it needs.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * 设备状态与数据流观察者，按需覆写
 */
public abstract class SensorDeviceObserver {

    public void deviceStateNotify(SensorDeviceState state) {
    }

    public void deviceStreamNotify(SensorDeviceStream stream) {
    }
}
