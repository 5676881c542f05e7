/*
 * Supplies an MqttChannel as the transport of an AbsCommunication data source; the key and
 * connection parameters go unchanged to the base class.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;

/**
 * MQTT数据源(MqttChannel)
 */
public class ImpMqttClient extends AbsCommunication {

    public ImpMqttClient(String key, ConnectionParam connection) {
        super(key, connection);
    }

    @Override
    protected TransChannel createChannel() {
        // Returns a new channel instance on every call.
        return new MqttChannel();
    }
}
