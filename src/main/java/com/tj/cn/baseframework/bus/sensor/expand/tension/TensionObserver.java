package com.tj.cn.baseframework.bus.sensor.expand.tension;

/**
 * 张力观察者
 */
public abstract class TensionObserver {
    public void tensionValue(float tension) {
    }
}
