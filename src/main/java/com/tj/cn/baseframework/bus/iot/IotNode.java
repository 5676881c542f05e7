/*
 * Ties IotComponent to the bus lifecycle and to two components of other nodes: SSM_IOT from SSM
 * and PROCESS_COMPONENT from PROCESS. Both the register and the unregister notice for SSM_IOT call
 * bindUploadServer. The PROCESS_COMPONENT notices bind or unbind the process source.
 */
package com.tj.cn.baseframework.bus.iot;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

/**
 * 物联网上传节点
 * 持有 IotComponent：SSM_IOT 服务变化时重新绑定上传服务，施工流程出现时挂接过程数据。
 */
@Node(use = true, value = "IOT")
public class IotNode extends BusNode {

    private final IotComponent iotComponent = new IotComponent();

    public IotComponent getIotComponent() {
        return iotComponent;
    }

    /**
     * The component is registered in the constructor rather than in open, so the registration does
     * not depend on open or close.
     */
    public IotNode() {
        // 设定 IOT BUS 点名称
        registerComponent("IOT", "UPLOAD_COMPONENT");
    }

    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        if ("SSM".equals(node) && "SSM_IOT".equals(component)) {
            iotComponent.bindUploadServer();
        }
        if ("PROCESS".equals(node) && "PROCESS_COMPONENT".equals(component)) {
            iotComponent.bindProcessSource();
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component) {
        // 服务已注销，重新查找后上传服务为空
        if ("SSM".equals(node) && "SSM_IOT".equals(component)) {
            iotComponent.bindUploadServer();
        }
        if ("PROCESS".equals(node) && "PROCESS_COMPONENT".equals(component)) {
            iotComponent.unBindProcessSource();
        }
    }

    @Override
    public void open() {
        //建立与流程消息点联系
        iotComponent.bindProcessSource();
        //开启保存与上传
        iotComponent.start();
    }

    /**
     * Detaches the process source before stopping, which reverses the order used in open.
     */
    @Override
    public void close() {
        iotComponent.unBindProcessSource();
        iotComponent.stop();
    }
}
