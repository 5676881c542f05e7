/*
 * Holds one chunk of received bytes with the device key and the receive time; the array is kept
 * exactly as passed in, so every holder shares the same bytes.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

/**
 * 设备收到的原始数据流
 */
public class SensorDeviceStream {
    private final String deviceKey;
    private final byte[] content;
    private final long timestamp;

    public SensorDeviceStream(String deviceKey, byte[] content, long timestamp) {
        this.deviceKey = deviceKey;
        this.content = content;
        this.timestamp = timestamp;
    }

    public String getDeviceKey() {
        return deviceKey;
    }

    public byte[] getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
