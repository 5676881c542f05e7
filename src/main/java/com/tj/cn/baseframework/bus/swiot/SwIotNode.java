/*
 * Bus node SWIOT that owns one upload component and ties it to the node lifecycle. It binds the
 * process observer and starts dispatch on open, and unbinds and stops on close. It also rebinds or
 * unbinds when the SSM upload server or the process component registers or unregisters.
 */
package com.tj.cn.baseframework.bus.swiot;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(use = true, value = "SWIOT")
public class SwIotNode extends BusNode {
    private SwIot4DaLianComponent iotComponent = new SwIot4DaLianComponent();

    public SwIot4DaLianComponent getSwIotComponent() {
        return iotComponent;
    }

    public SwIotNode() {
        // 设定 IOT BUS 点名称
        registerComponent("SWIOT", "SW_COMPONENT");
    }

    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        // bindProcessSource does nothing while the process node or its component is missing, so
        // binding is tried again whenever either of these registers.
        if (node.equals("SSM") && component.equals("SSM_SWIOT")) {
            if (iotComponent != null)
                iotComponent.bindProcessSource();
        }
        if (node.equals("PROCESS") && component.equals("PROCESS_COMPONENT")) {
            if (iotComponent != null)
                iotComponent.bindProcessSource();
        }

    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component) {
        if (node.equals("SSM") && component.equals("SSM_SWIOT")) {
            if (iotComponent != null)
                iotComponent.unBindProcessSource();
        }
        if (node.equals("PROCESS") && component.equals("PROCESS_COMPONENT")) {
            if (iotComponent != null)
                iotComponent.unBindProcessSource();
        }
    }

    @Override
    public void open() {
        //打开通信
        if (iotComponent != null) {
            //建立与流程消息点联系，以获取PROCESS流程属性信息
            iotComponent.bindProcessSource();
            //开启服务
            iotComponent.start();
        }
    }

    @Override
    public void close() {
        //关闭通信
        if (iotComponent != null) {
            // Unbinding first stops new beans from being queued before the dispatch loop is ended.
            iotComponent.unBindProcessSource();
            iotComponent.stop();
        }
    }
}
