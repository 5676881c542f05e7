package com.tj.cn.baseframework.bus.sensor.expand.tension;

import com.tj.cn.baseframework.bus.sensor.base.SS.SensorSubject;

/**
 * 张力数据主题
 */
public class TensionSubject extends SensorSubject<TensionObserver> {

    public void notifyTension(float tension) {
        for (TensionObserver observer : getObservers()) {
            observer.tensionValue(tension);
        }
    }
}
