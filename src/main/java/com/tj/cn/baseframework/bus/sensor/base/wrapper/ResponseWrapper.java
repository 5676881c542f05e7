/*
 * Result sent back from a channel; HttpServer matches tag to the text form of a request's
 * hashCode, and MqttParser reads it as the topic.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * 应答数据：请求标识(tag)、内容、是否成功
 */
public class ResponseWrapper extends Wrapper {
    private String tag;
    private byte[] data;
    /**
     * Defaults to false, so a reply counts as an error unless setSuccess(true) is called.
     */
    private boolean success;

    public ResponseWrapper() {
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
