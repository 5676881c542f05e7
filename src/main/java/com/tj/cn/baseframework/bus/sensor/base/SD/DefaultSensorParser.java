/*
 * Parser subclass whose frame step accepts every wrapper without inspecting it; it passes only a
 * name and null to the base strategy.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 透传解析：不拆帧、不回调，数据以设备数据流(deviceStreamNotify/桥接)送出
 */
public class DefaultSensorParser extends MultiSensorStrategy {

    public DefaultSensorParser() {
        super("DefaultSensorParser", null);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        return true;
    }
}
