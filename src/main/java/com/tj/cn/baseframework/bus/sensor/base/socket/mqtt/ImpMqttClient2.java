/*
 * Supplies an MqttChannel2 as the transport of an AbsCommunication data source; the key and
 * connection parameters go unchanged to the base class.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;

/**
 * MQTT数据源(MqttChannel2)
 */
public class ImpMqttClient2 extends AbsCommunication {

    public ImpMqttClient2(String key, ConnectionParam connection) {
        super(key, connection);
    }

    @Override
    protected TransChannel createChannel() {
        // Returns a new channel instance on every call.
        return new MqttChannel2();
    }
}
