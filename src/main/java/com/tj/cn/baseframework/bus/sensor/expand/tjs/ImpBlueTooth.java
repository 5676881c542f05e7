package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;

/**
 * 蓝牙串口数据源
 */
public class ImpBlueTooth extends AbsCommunication {
    public ImpBlueTooth(String key, ConnectionParam connection) {
        super(key, connection);
    }

    @Override
    protected TransChannel createChannel() {
        return new BlueToothChannel();
    }
}
