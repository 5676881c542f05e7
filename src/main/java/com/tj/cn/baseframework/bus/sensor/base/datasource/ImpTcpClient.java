/*
 * Data source over TcpChannel. The parsed device string is the host, and the baudrate field is the
 * port.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * TCP客户端数据源
 */
public class ImpTcpClient extends AbsCommunication {

    public ImpTcpClient(String key, ConnectionParam connection) {
        super(key, connection);
    }

    @Override
    protected TransChannel createChannel() {
        return new TcpChannel();
    }
}
