/*
 * Carries a text payload, which is null until setData is called.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * 字符串数据
 */
public class StringWrapper extends Wrapper {
    private String data;

    public StringWrapper() {
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
