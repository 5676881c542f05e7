/*
 * Login data produced by TJKJSign.sign, holding the clientId, username and password for an MQTT
 * connection; with no setters, its values stay as they were built.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign;

/**
 * MQTT登录信息：clientId、用户名、密码（由 TJKJSign 生成）
 */
public class SignInfo {
    private String clientid;
    private String username;
    private String password;

    public SignInfo(String clientid, String username, String password) {
        this.clientid = clientid;
        this.username = username;
        this.password = password;
    }

    public String getClientid() {
        return clientid;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
