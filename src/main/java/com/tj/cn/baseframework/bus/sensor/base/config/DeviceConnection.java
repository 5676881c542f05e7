/*
 * Immutable connection target. It holds a device string, an int that channels read as baud rate or
 * as port, and a type that defaults to 0 through the two-argument constructor.
 */
package com.tj.cn.baseframework.bus.sensor.base.config;

/**
 * 设备连接参数：设备节点（或 IP/MAC）、波特率（或端口）、串口类型
 */
public class DeviceConnection {

    private String device;
    private int baudrate;
    private int type;

    public DeviceConnection(String device, int baudrate) {
        this(device, baudrate, 0);
    }

    public DeviceConnection(String device, int baudrate, int type) {
        this.device = device;
        this.baudrate = baudrate;
        this.type = type;
    }

    public String getDevice() {
        return device;
    }

    public int getBaudrate() {
        return baudrate;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        // Leaves out type, so two connections that differ only in type print the same, e.g.
        // "/dev/ttyS1,115200".
        return device + "," + baudrate;
    }
}
