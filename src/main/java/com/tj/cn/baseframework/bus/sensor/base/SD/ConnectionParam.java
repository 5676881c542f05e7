/*
 * Holds a connection address plus option flags that are set after construction. parser() splits
 * the address back into a device and a number. equals compares every field, so any change of
 * option counts as a different connection. hashCode uses only the address, which stays consistent
 * with equals because equal objects share an address.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;

/**
 * 连接参数
 * address 由 Generator.encodeAddress(device, baudrate) 生成，格式 "device,baudrate"
 * (TCP/HTTP/MQTT: device=主机, baudrate=端口; GPIO: device=输入号, baudrate=频率)
 */
public class ConnectionParam {
    private final String address;
    //长时间无数据则重置连接
    private boolean sentinel = false;
    private int sentinelTime = 10000;
    //多个设备共用同一端口
    private boolean shared = false;
    //串口驱动类型
    private int serialType = 0;
    //CAN: 0笔记本 1平板
    private int padType = 0;
    //主动上报；否则按 period 轮询
    private boolean active = true;
    private int period = 0;
    //原始数据记录
    private boolean record = false;

    public ConnectionParam(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    /**
     * 解析地址为设备与波特率(端口)
     */
    public DeviceConnection parser() {
        // Splits at the last comma, so the device part may itself contain commas: "a,b,9600" gives
        // ("a,b", 9600), and "ttyS3, 115200" gives ("ttyS3", 115200) after trimming.
        String device = address;
        int baudrate = 0;
        // With no comma, or with a null address, device is the whole address (possibly null) and
        // the number stays 0.
        int index = address == null ? -1 : address.lastIndexOf(',');
        if (index >= 0) {
            device = address.substring(0, index);
            // A non-numeric or out-of-range suffix, as in "ttyS3,x", is not an error: the number
            // falls back to 0 and the device part is kept.
            try {
                baudrate = Integer.parseInt(address.substring(index + 1).trim());
            } catch (NumberFormatException ex) {
                baudrate = 0;
            }
        }
        return new DeviceConnection(device, baudrate);
    }

    public boolean isSentinel() {
        return sentinel;
    }

    public void setSentinel(boolean sentinel) {
        this.sentinel = sentinel;
    }

    public int getSentinelTime() {
        return sentinelTime;
    }

    public void setSentinelTime(int sentinelTime) {
        this.sentinelTime = sentinelTime;
    }

    public boolean isShared() {
        return shared;
    }

    public void setShared(boolean shared) {
        this.shared = shared;
    }

    public void setSerialType(int serialType) {
        this.serialType = serialType;
    }

    public int getPadType() {
        return padType;
    }

    public void setPadType(int padType) {
        this.padType = padType;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public void setRecord(boolean record) {
        this.record = record;
    }

    /**
     * 地址与各参数都相同才视为同一连接(用于服务重新注册时判断是否需要重建)
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // ConnectionParam.
        if (o == null || getClass() != o.getClass()) return false;
        ConnectionParam that = (ConnectionParam) o;
        return sentinel == that.sentinel && sentinelTime == that.sentinelTime && shared == that.shared
                && serialType == that.serialType && padType == that.padType && active == that.active
                && period == that.period && record == that.record
                && (address == null ? that.address == null : address.equals(that.address));
    }

    @Override
    public int hashCode() {
        return address == null ? 0 : address.hashCode();
    }
}
