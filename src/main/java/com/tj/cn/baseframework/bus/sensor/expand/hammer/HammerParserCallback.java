/*
 * Gets the GPIO state decoded for the hammer device.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

/**
 * 夯锤GPIO解析回调
 */
public interface HammerParserCallback {
    void hammerCallback(int state);
}
