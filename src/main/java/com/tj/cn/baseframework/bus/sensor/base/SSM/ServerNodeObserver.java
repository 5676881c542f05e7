/*
 * Receives the state changes of every device in every service registered on a SensorNode.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;

/**
 * 节点级观察者：所有服务的设备状态变化
 */
public interface ServerNodeObserver {
    void notifyDeviceState(SensorDeviceState state);
}
