/*
 * Gets the GPIO state parsed by FillingDeviceParser, or -1 for an out-of-range value.
 */
package com.tj.cn.baseframework.bus.sensor.expand.filling;

/**
 * 灌浆GPIO解析回调
 */
public interface FillingParserCallback {
    void fillingCallback(int state);
}
