/*
 * Forwards each decoded set of control-unit values to every registered ControlObserver,
 * synchronously and in getObservers order. An observer that throws stops delivery to the ones
 * after it.
 */
package com.tj.cn.baseframework.bus.sensor.expand.control;

import com.tj.cn.baseframework.bus.sensor.base.SS.SensorSubject;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;

/**
 * 中控(CAN)数据主题
 */
public class ControlSubject extends SensorSubject<ControlObserver> {

    public void notify0x187(float baseHeight, float offsetZ, float peratation, float drillingDepth) {
        for (ControlObserver observer : getObservers()) {
            observer.notify0x187(baseHeight, offsetZ, peratation, drillingDepth);
        }
    }

    public void notify0x287(float displacement, int dropCount, int pileCount, int tampingEnergy) {
        for (ControlObserver observer : getObservers()) {
            observer.notify0x287(displacement, dropCount, pileCount, tampingEnergy);
        }
    }

    public void notify0x387(float power, float height) {
        for (ControlObserver observer : getObservers()) {
            observer.notify0x387(power, height);
        }
    }

    /**
     * ControlServer calls this before decoding, so it runs for every received frame, whatever its
     * id.
     */
    public void notifySensor(CanWrapper sensor) {
        for (ControlObserver observer : getObservers()) {
            observer.notifySensor(sensor);
        }
    }
}
