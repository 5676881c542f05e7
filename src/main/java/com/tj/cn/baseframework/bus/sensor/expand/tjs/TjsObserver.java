package com.tj.cn.baseframework.bus.sensor.expand.tjs;

/**
 * 夯沉仪观察者
 */
public abstract class TjsObserver {
    /**
     * @param tsv  夯数
     * @param ccdv 沉降
     */
    public void notifyTJSValue(float tsv, float ccdv) {
    }
}
