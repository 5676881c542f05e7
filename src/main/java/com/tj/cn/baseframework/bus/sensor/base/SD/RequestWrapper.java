/*
 * Pairs a request to send with a flag telling SensorDevice whether to resend it on its polling
 * timer; both values are fixed at construction.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 策略登记的请求帧
 * loop=true 时，被动(非active)设备按 period 周期重复发送
 */
public class RequestWrapper {
    private final boolean loop;
    private final Wrapper wrapper;

    public RequestWrapper(boolean loop, Wrapper wrapper) {
        this.loop = loop;
        this.wrapper = wrapper;
    }

    public boolean isLoop() {
        return loop;
    }

    public Wrapper getWrapper() {
        return wrapper;
    }
}
