package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import com.tj.cn.baseframework.bus.sensor.base.SS.SensorSubject;

/**
 * 六分SDK差分服务主题
 */
public class SixentsSubject extends SensorSubject<SixentsObserver> {
}
