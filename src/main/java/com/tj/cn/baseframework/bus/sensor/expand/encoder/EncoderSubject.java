/*
 * Fans encoder data out to every observer from getObservers, using separate loops for raw pulse
 * counts and derived lengths, so each observer gets the two values through separate calls.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import com.tj.cn.baseframework.bus.sensor.base.SS.SensorSubject;

/**
 * 编码器数据主题
 */
public class EncoderSubject extends SensorSubject<EncoderObserver> {

    public void notifyEncoder(int encoder) {
        for (EncoderObserver observer : getObservers()) {
            observer.notifyEncoder(encoder);
        }
    }

    public void notifyLength(float length) {
        for (EncoderObserver observer : getObservers()) {
            observer.notifyLength(length);
        }
    }
}
