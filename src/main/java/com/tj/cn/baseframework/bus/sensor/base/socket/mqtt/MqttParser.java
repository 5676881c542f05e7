/*
 * Frame strategy that accepts only ResponseMqttWrapper frames and forwards their topic and payload
 * to the MqttCallback given at construction, choosing onSuccess or onError by the response's
 * success flag.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseMqttWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * MQTT消息解析：收到的消息按主题(tag)交给 MqttCallback
 */
public class MqttParser extends MultiSensorStrategy {

    public MqttParser(String key, MqttCallback callback) {
        super(key, callback);
    }

    @Override
    public boolean parserFrame(Wrapper wrapper) {
        if (!(wrapper instanceof ResponseMqttWrapper)) {
            // Returning false leaves every other wrapper type unhandled by this parser.
            return false;
        }
        ResponseMqttWrapper response = (ResponseMqttWrapper) wrapper;
        // The cast holds because the constructor only accepts an MqttCallback.
        MqttCallback callback = (MqttCallback) getCallback();
        if (response.isSuccess()) {
            callback.onSuccess(response.getTag(), response.getData());
        } else {
            callback.onError(response.getTag(), response.getData());
        }
        return true;
    }
}
