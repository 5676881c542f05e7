/*
 * Keeps observers by key so that subclasses can notify all of them; binding a key again replaces
 * its observer.
 */
package com.tj.cn.baseframework.bus.sensor.base.SS;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 服务的数据主题基类：按 key 保存观察者，子类的 notifyXxx 遍历 getObservers() 分发
 */
public class SensorSubject<O> {
    private final ConcurrentHashMap<String, O> observers = new ConcurrentHashMap<>();

    public void bindObserver(String key, O observer) {
        observers.put(key, observer);
    }

    public void unBindObserver(String key) {
        observers.remove(key);
    }

    public Collection<O> getObservers() {
        // A live view, not a copy, so iterating it while other threads bind or unbind does not
        // throw.
        return observers.values();
    }
}
