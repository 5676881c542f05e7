/*
 * Inherits all GGA extraction from NetDiffInputBridge, differing only in type and key.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdk;

import com.tj.cn.baseframework.bus.sensor.expand.ntrip.NetDiffInputBridge;

/**
 * SDK差分输入桥接:板卡GGA上传给六分SDK
 */
public class DiffSDKInputBridge extends NetDiffInputBridge {
    public DiffSDKInputBridge(String key) {
        super(key);
    }
}
