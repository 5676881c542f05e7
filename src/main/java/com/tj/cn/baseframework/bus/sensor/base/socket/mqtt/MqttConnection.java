/*
 * Connection parameters for MqttChannel: the product id, device name and device key that TJKJSign
 * turns into login data, alongside the server address kept by ConnectionParam.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;

/**
 * 物联网平台MQTT连接参数(MqttChannel)：产品、设备名称、设备密钥，登录信息由 TJKJSign 签名生成
 */
public class MqttConnection extends ConnectionParam {
    private String productId;
    private String clientid;
    private String devicePsk;
    private String deviceName;
    //消息质量：至少一次
    private int qos = 1;

    public MqttConnection(String address) {
        super(address);
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    /**
     * The device key used as the HMAC secret when TJKJSign signs the login.
     */
    public String getDevicePsk() {
        return devicePsk;
    }

    public void setDevicePsk(String devicePsk) {
        this.devicePsk = devicePsk;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * qos has no setter, so every connection uses at-least-once delivery.
     */
    public int getQos() {
        return qos;
    }
}
