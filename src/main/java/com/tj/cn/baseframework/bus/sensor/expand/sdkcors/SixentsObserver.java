package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

/**
 * 六分SDK差分服务观察者(差分数据经桥接与设备流发出,此处无数据事件)
 */
public abstract class SixentsObserver {
}
