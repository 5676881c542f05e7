/*
 * Data source whose link uses a CanChannel, so its receiver gets decoded CanWrapper frames rather
 * than raw bytes.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * CAN数据源，经串口CAN适配器收发，通常与其它CAN设备共用端口(shared)
 */
public class ImpCan extends AbsCommunication {

    public ImpCan(String key, ConnectionParam connection) {
        super(key, connection);
    }

    @Override
    protected TransChannel createChannel() {
        return new CanChannel();
    }
}
