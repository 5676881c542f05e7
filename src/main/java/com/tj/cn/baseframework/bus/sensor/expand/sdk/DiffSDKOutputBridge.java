/*
 * Adds nothing to SensorBridge beyond setting its key through the base constructor.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.sensor.base.SSM.SensorBridge;

/**
 * SDK差分输出桥接:六分SDK的差分数据原样写给电台
 */
public class DiffSDKOutputBridge extends SensorBridge {
    public DiffSDKOutputBridge(String key) {
        super(key);
    }
}
