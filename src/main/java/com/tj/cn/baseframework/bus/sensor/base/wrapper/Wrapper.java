/*
 * Base of all data moved through channels; method is 0 when the no-argument constructor is used
 * and never changes after construction.
 */
package com.tj.cn.baseframework.bus.sensor.base.wrapper;

/**
 * 数据包装基类，通道收发的数据都以它传递
 * method 为请求方式编码，由各通道自行解释（如 MQTT 10/11/12，HTTP 2/3/4/5/9）
 */
public class Wrapper {
    private int method;

    public Wrapper() {
    }

    public Wrapper(int method) {
        this.method = method;
    }

    public int getMethod() {
        return method;
    }
}
