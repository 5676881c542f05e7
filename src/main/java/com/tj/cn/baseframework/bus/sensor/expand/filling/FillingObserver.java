/*
 * Has an empty fillingValue, so a subclass overrides only the callback it needs.
 */
package com.tj.cn.baseframework.bus.sensor.expand.filling;

/**
 * 灌浆状态观察者
 */
public abstract class FillingObserver {
    public void fillingValue(int state) {
    }
}
