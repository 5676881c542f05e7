/*
 * Connection parameters for MqttChannel2, which uses its username, password and clientId as given
 * with no signing step, alongside the address kept by ConnectionParam.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * MQTT裸协议连接参数(MqttChannel2)：用户名、密码、clientId
 */
public class MqttConnection2 extends ConnectionParam {
    private String username;
    private String password;
    private String clientid;
    //消息质量：至少一次
    private int qos = 1;

    public MqttConnection2(String address) {
        super(address);
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getClientid() {
        return clientid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    /**
     * qos has no setter, so every connection of this kind uses at-least-once delivery.
     */
    public int getQos() {
        return qos;
    }
}
