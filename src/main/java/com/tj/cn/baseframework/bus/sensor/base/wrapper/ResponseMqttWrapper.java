/*
 * Adds no fields to ResponseWrapper; its own type is what lets MqttParser pick out MQTT messages.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * MQTT收到的消息，tag 为主题
 */
public class ResponseMqttWrapper extends ResponseWrapper {
    public ResponseMqttWrapper() {
    }
}
