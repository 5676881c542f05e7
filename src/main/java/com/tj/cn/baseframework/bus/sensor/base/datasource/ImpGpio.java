/*
 * Data source over GpioChannel. Each send triggers one read of the GPIO value, which arrives as a
 * StringWrapper.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * GPIO输入数据源(GPIOT7，sysfs)
 */
public class ImpGpio extends AbsCommunication {

    public ImpGpio(String key, ConnectionParam connection) {
        super(key, connection);
    }

    @Override
    protected TransChannel createChannel() {
        return new GpioChannel();
    }
}
