/*
 * Passes a received topic to every observer that getObservers returns, in the order it returns
 * them.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SS.SensorSubject;

/**
 * MQTT消息主题：把收到消息的主题通知给观察者
 */
public class MqttSubject extends SensorSubject<MqttObserver> {

    public void onSuccess(String tag) {
        for (MqttObserver observer : getObservers()) {
            observer.onSuccess(tag);
        }
    }

    public void onError(String tag) {
        for (MqttObserver observer : getObservers()) {
            observer.onError(tag);
        }
    }
}
