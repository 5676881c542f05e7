/*
 * Envelope for an upload message, filled through setters only; device identity, message id,
 * timestamp and protocol fields sit beside params.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.bean;

/**
 * 物联网上传报文外壳，params 为业务数据的JSON字符串
 */
public class TJKJPayloadBean {
    private String devicename;
    private String devicesecret;
    private String productkey;
    private String id;
    private long timestamp;
    private String method;
    private String sys;
    private String version;
    /**
     * Stays null until setParams is called; because it is a String, the business data travels as
     * text rather than as a nested object.
     */
    private String params;

    public void setDevicename(String devicename) {
        this.devicename = devicename;
    }

    public void setDevicesecret(String devicesecret) {
        this.devicesecret = devicesecret;
    }

    public void setProductkey(String productkey) {
        this.productkey = productkey;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setSys(String sys) {
        this.sys = sys;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
