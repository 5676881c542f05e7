/*
 * Told by MqttSubject of each received message's topic, through either the success or the error
 * path.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

/**
 * MQTT消息观察者，tag 为主题
 */
public interface MqttObserver {
    void onSuccess(String tag);

    void onError(String tag);
}
