/*
 * Immutable snapshot of a device's state code, together with the device key and the time it was
 * taken; SensorDevice creates a new one on each change instead of updating an old one.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * 某一设备在某一时刻的状态
 */
public class SensorDeviceState implements Cloneable {
    private final String deviceKey;
    private final int type;
    private final long timestamp;

    public SensorDeviceState(String deviceKey, int type, long timestamp) {
        this.deviceKey = deviceKey;
        this.type = type;
        this.timestamp = timestamp;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public int getType() {
        return type;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public SensorDeviceState clone() {
        try {
            return (SensorDeviceState) super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so super.clone succeeds; this fallback builds an
            // equal copy anyway.
            return new SensorDeviceState(deviceKey, type, timestamp);
        }
    }

    @Override
    public String toString() {
        // A code with no matching constant prints with the UNKNOW text.
        return deviceKey + ":" + DeviceStateEnum.int2map(type).getMsg();
    }
}
