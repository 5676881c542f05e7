/*
 * Holds a Bluetooth device's display name and address, both fixed at construction and never
 * changed.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.bluetooth;

/**
 * 蓝牙设备：名称与MAC地址
 */
public class BlueItem {
    private final String name;
    private final String address;

    public BlueItem(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
