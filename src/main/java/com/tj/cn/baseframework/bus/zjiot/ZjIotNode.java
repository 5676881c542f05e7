/*
 * Bus node that owns one upload component and ties its observer and worker to the node's lifecycle
 * and to other nodes coming and going. open binds the process observer and starts the worker, and
 * close unbinds and stops it. When the SSM_ZJIOT server or the PROCESS_COMPONENT registers, the
 * observer is bound again, and when either unregisters it is unbound.
 */
package com.tj.cn.baseframework.bus.zjiot;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(value = "ZJIOT",use = true)
public class ZjIotNode extends BusNode{

    private ZjIot4DaLianComponent iotComponent;

    public ZjIot4DaLianComponent getZjIotComponent() {
        return iotComponent;
    }

    public ZjIotNode() {
        iotComponent = new ZjIot4DaLianComponent();
        registerComponent("ZJIOT", "ZJ_COMPONENT");
    }

    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        //订阅SERVER
        if(node.equals("SSM")&&component.equals("SSM_ZJIOT")){
            if(iotComponent!=null){
                iotComponent.bindProcessSource();
            }
        }
        //订阅PROCESS_COMPONENT
        if(node.equals("PROCESS")&&component.equals("PROCESS_COMPONENT")){
            if(iotComponent!=null){
                iotComponent.bindProcessSource();
            }
        }

    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component) {
        // Losing the server also unbinds the observer, so no records queue while it is gone; the
        // worker keeps running.
        if(node.equals("SSM")&&component.equals("SSM_ZJIOT")){
            if(iotComponent!=null){
                iotComponent.unBindProcessSource();
            }
        }
        //取消订阅PROCESS_COMPONENT
        if(node.equals("PROCESS")&&component.equals("PROCESS_COMPONENT")){
            if(iotComponent!=null){
                iotComponent.unBindProcessSource();
            }
        }
    }

    @Override
    public void open() {
        if(iotComponent!=null){
            iotComponent.bindProcessSource();
            iotComponent.start();
        }
    }

    @Override
    public void close() {
        if(iotComponent!=null){
            iotComponent.unBindProcessSource();
            iotComponent.stop();
        }
    }
}
