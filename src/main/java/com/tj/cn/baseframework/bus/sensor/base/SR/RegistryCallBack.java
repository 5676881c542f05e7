/*
 * Reports the result of a register or unregister call on SensorNode; onSuccess receives the
 * service name.
 */
package com.tj.cn.baseframework.bus.sensor.base.SR;

/**
 * 服务注册/解除注册结果
 */
public interface RegistryCallBack {
    void onSuccess(String msg);

    void onError(String errorMsg);
}
