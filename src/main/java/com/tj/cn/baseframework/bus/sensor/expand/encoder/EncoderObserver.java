package com.tj.cn.baseframework.bus.sensor.expand.encoder;

/**
 * 编码器观察者,按需覆写
 */
public abstract class EncoderObserver {
    /**
     * 编码器脉冲数
     */
    public void notifyEncoder(int encoder) {
    }

    /**
     * 由脉冲换算的长度
     */
    public void notifyLength(float length) {
    }
}
