/*
 * Receives each MQTT message from MqttParser as its topic and raw payload.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

/**
 * 订阅消息回调，tag 为主题
 */
public interface MqttCallback {
    void onSuccess(String tag, byte[] bytes);

    void onError(String tag, byte[] bytes);
}
