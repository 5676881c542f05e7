/*
 * Passes each hammer state to hammerValue on every observer returned by getObservers.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import com.tj.cn.baseframework.bus.sensor.base.SS.SensorSubject;

/**
 * 夯锤状态主题
 */
public class HammerSubject extends SensorSubject<HammerObserver> {

    public void notifyHammer(int state) {
        for (HammerObserver observer : getObservers()) {
            observer.hammerValue(state);
        }
    }
}
