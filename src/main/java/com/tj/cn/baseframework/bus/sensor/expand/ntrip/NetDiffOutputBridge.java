/*
 * Adds nothing to SensorBridge and only sets the key through the base constructor.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ntrip;

import com.tj.cn.baseframework.bus.sensor.base.SSM.SensorBridge;

/**
 * 网络差分输出桥接:NTRIP收到的差分数据(RTCM)原样写给电台
 */
public class NetDiffOutputBridge extends SensorBridge {
    public NetDiffOutputBridge(String key) {
        super(key);
    }
}
