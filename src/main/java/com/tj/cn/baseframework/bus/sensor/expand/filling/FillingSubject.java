/*
 * Passes each filling state to fillingValue on every observer returned by getObservers.
 */
package com.tj.cn.baseframework.bus.sensor.expand.filling;

import com.tj.cn.baseframework.bus.sensor.base.SS.SensorSubject;

/**
 * 灌浆状态主题
 */
public class FillingSubject extends SensorSubject<FillingObserver> {

    public void notifyFilling(int state) {
        for (FillingObserver observer : getObservers()) {
            observer.fillingValue(state);
        }
    }
}
