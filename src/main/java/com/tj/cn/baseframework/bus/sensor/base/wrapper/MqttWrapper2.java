/*
 * Outgoing MQTT request with a topic and a byte payload; the method code fixed at construction
 * chooses publish, subscribe or unsubscribe.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * MQTT请求(字节内容)，method: 10发布 11订阅 12取消订阅
 */
public class MqttWrapper2 extends Wrapper {
    private String topic;
    private byte[] payload;

    public MqttWrapper2(int method) {
        super(method);
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
