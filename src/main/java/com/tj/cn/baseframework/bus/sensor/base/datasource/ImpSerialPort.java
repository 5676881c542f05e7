/*
 * Data source that reads and writes a device node through SerialPortChannel, delivering received
 * bytes as ByteWrapper data.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * 串口数据源
 */
public class ImpSerialPort extends AbsCommunication {

    public ImpSerialPort(String key, ConnectionParam connection) {
        super(key, connection);
    }

    @Override
    protected TransChannel createChannel() {
        return new SerialPortChannel();
    }
}
