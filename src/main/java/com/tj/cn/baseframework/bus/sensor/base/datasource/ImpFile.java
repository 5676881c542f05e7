/*
 * Data source that replays a file through FileChannel. Anything sent to it is dropped, because
 * FileChannel.send does nothing.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * 文件回放数据源，device 为文件路径
 */
public class ImpFile extends AbsCommunication {

    public ImpFile(String key, ConnectionParam connection) {
        super(key, connection);
    }

    @Override
    protected TransChannel createChannel() {
        return new FileChannel();
    }
}
