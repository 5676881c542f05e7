package com.tj.cn.baseframework.bus.sensor.expand.ant3;

/**
 * 第三天线观察者
 */
public abstract class Ant3Observer {
    /**
     * @param coordx 投影X
     * @param coordy 投影Y
     * @param coordz 投影高程
     * @param qos    定位状态
     */
    public void notifyAnt3Location(double coordx, double coordy, double coordz, int qos) {
    }
}
