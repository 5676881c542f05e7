/*
 * Outgoing MQTT request with a topic and a text payload; the method code fixed at construction
 * chooses publish, subscribe or unsubscribe.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * MQTT请求(字符串内容)，method: 10发布 11订阅 12取消订阅
 */
public class MqttWrapper extends Wrapper {
    private String topic;
    private String payload;

    public MqttWrapper(int method) {
        super(method);
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
