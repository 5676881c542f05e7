/*
 * Keeps at most one ProcessComponent and publishes it on the bus. The synchronized bind and unbind
 * set the field before PROCESS_COMPONENT is registered and withdraw the registration before
 * clearing the field. Listeners that react to either notice can therefore still reach the
 * component through getProcessComponent. SSM sensor re-registrations rebind the component's track
 * source, and close unbinds.
 */
package com.tj.cn.baseframework.bus.process;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;

/**
 * 施工流程节点
 * 持有开始作业时创建的 ProcessComponent。绑定后发布 PROCESS_COMPONENT，
 * IOT、SWIOT、ZJIOT、ZQ、STRATEGY 据此挂接过程监听；解绑前先撤销发布，让它们先行解除监听。
 */
@Node(use = true, value = "PROCESS")
public class ProcessNode extends BusNode {
    private static final String TAG = "ProcessNode";

    /**
     * Volatile because getProcessComponent and notifyOtherNodeRegister read it without holding the
     * lock.
     */
    private volatile ProcessComponent processComponent;

    public ProcessComponent getProcessComponent() {
        return processComponent;
    }

    /**
     * 绑定施工流程，已有流程时先解绑
     */
    public synchronized void bindDataSource(ProcessComponent component, RegistryCallBack callBack) {
        if (component == null) {
            if (callBack != null) {
                callBack.onError("施工流程为空");
            }
            return;
        }
        if (processComponent != null) {
            // Passing null suppresses the unbind callback, so the caller sees only this bind's
            // result; the call re-enters the same monitor, which Java allows.
            unBindDataSource(null);
        }
        processComponent = component;
        component.register();
        registerComponent("PROCESS", "PROCESS_COMPONENT");
        Log.d(TAG, "施工流程已绑定");
        if (callBack != null) {
            callBack.onSuccess("PROCESS_COMPONENT");
        }
    }

    /**
     * 解绑施工流程并停止其事件机
     */
    public synchronized void unBindDataSource(RegistryCallBack callBack) {
        ProcessComponent component = processComponent;
        if (component == null) {
            if (callBack != null) {
                callBack.onError("当前无施工流程");
            }
            return;
        }
        unRegisterComponent("PROCESS", "PROCESS_COMPONENT");
        component.unRegister();
        // Stopping the assembly is skipped when the component has none.
        if (component.getAssembly() != null) {
            component.getAssembly().stop();
        }
        processComponent = null;
        Log.d(TAG, "施工流程已解绑");
        if (callBack != null) {
            callBack.onSuccess("PROCESS_COMPONENT");
        }
    }

    /**
     * 传感器服务重新注册后，事件机重新绑定到新服务
     */
    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        if ("SSM".equals(node)) {
            if ("SSM_TENSION".equals(component) || "SSM_ENCODER".equals(component)
                    || "SSM_HAMMER".equals(component) || "SSM_XG".equals(component)) {
                // The local copy keeps the null check and the call on the same instance if another
                // thread unbinds in between.
                ProcessComponent current = processComponent;
                if (current != null) {
                    current.bindTrackDataSource(true);
                }
            }
        }
    }

    @Override
    public void open() {
    }

    @Override
    public void close() {
        unBindDataSource(null);
    }
}
