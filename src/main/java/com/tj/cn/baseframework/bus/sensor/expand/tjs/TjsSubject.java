package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import com.tj.cn.baseframework.bus.sensor.base.SS.SensorSubject;

/**
 * 夯沉仪数据主题
 */
public class TjsSubject extends SensorSubject<TjsObserver> {

    public void notifyTJSValue(float tsv, float ccdv) {
        for (TjsObserver observer : getObservers()) {
            observer.notifyTJSValue(tsv, ccdv);
        }
    }
}
