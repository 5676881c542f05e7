/*
 * Data source that only supplies a CpGpioChannel. Connection, reconnect, sentinel and sharing
 * behaviour all come from AbsCommunication and TransLink.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.socket.cpgpio.CpGpioChannel;

/**
 * GPIO输入数据源(GPIOS8，经 cpcomm 收发器)
 */
public class ImpGpioCp extends AbsCommunication {

    public ImpGpioCp(String key, ConnectionParam connection) {
        super(key, connection);
    }

    @Override
    protected TransChannel createChannel() {
        return new CpGpioChannel();
    }
}
