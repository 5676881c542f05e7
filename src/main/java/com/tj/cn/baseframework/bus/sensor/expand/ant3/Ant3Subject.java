/*
 * Fans a third-antenna position, given as x, y, z and a quality value, out to every registered
 * Ant3Observer in turn, on the caller's thread.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ant3;

import com.tj.cn.baseframework.bus.sensor.base.SS.SensorSubject;

/**
 * 第三天线数据主题
 */
public class Ant3Subject extends SensorSubject<Ant3Observer> {

    public void notifyAnt3Location(double x, double y, double z, int qos) {
        for (Ant3Observer observer : getObservers()) {
            observer.notifyAnt3Location(x, y, z, qos);
        }
    }
}
