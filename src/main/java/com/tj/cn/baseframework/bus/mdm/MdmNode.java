/*
 * Ties the lifetime of one MdmComponent to this bus node. open() binds six server links and then
 * starts the component, and close() does the same in reverse: it stops the component and then
 * unbinds the six links. Between those two calls, register and unregister notices from other nodes
 * switch a single link on or off, but only when the sender is "SSM" and the component name matches
 * one of six exact strings.
 */
package com.tj.cn.baseframework.bus.mdm;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

@Node(use = true, value = "MDM")
public class MdmNode extends BusNode {
    /**
     * Created eagerly but public, so outside code can replace it or set it to null; every method
     * below checks it for null before calling into it.
     */
    public MdmComponent mdmComponent = new MdmComponent();

    public MdmComponent getMdmComponent() {
        return mdmComponent;
    }

    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        // Notices from any other node are ignored. Component names are matched exactly and
        // case-sensitively, so an unknown name changes nothing. A null node throws here.
        if (node.equals("SSM")){
            if (component.equals("SSM_BOARD") && mdmComponent!=null){
                mdmComponent.bindBoardServer(true);
            }
            if (component.equals("SSM_ENCODER") && mdmComponent!=null){
                mdmComponent.bindEncoderServer(true);
            }
            if (component.equals("SSM_TENSION") && mdmComponent!=null){
                mdmComponent.bindTensionServer(true);
            }
            if (component.equals("SSM_HAMMER") && mdmComponent!=null){
                mdmComponent.bindHammerServer(true);
            }
            if (component.equals("SSM_SIXENTS") && mdmComponent!=null){
                mdmComponent.bindSdkServer(true);
            }
            if (component.equals("SSM_CROS") && mdmComponent!=null){
                mdmComponent.bindCrosServer(true);
            }
        }
    }

    @Override
    public void notifyOtherNodeUnRegister(String node, String component) {
        if (node.equals("SSM")){
            if (component.equals("SSM_BOARD") && mdmComponent!=null){
                mdmComponent.bindBoardServer(false);
            }
            if (component.equals("SSM_ENCODER") && mdmComponent!=null){
                mdmComponent.bindEncoderServer(false);
            }
            if (component.equals("SSM_TENSION") && mdmComponent!=null){
                mdmComponent.bindTensionServer(false);
            }
            if (component.equals("SSM_HAMMER") && mdmComponent!=null){
                mdmComponent.bindHammerServer(false);
            }
            if (component.equals("SSM_SIXENTS") && mdmComponent!=null){
                mdmComponent.bindSdkServer(false);
            }

            if (component.equals("SSM_CROS") && mdmComponent!=null){
                mdmComponent.bindCrosServer(false);
            }
        }
    }

    @Override
    public void open() {
        if (mdmComponent != null){
            mdmComponent.bindBoardServer(true);
            mdmComponent.bindEncoderServer(true);
            mdmComponent.bindTensionServer(true);
            mdmComponent.bindHammerServer(true);
            mdmComponent.bindSdkServer(true);
            mdmComponent.bindCrosServer(true);
            // start() comes only after all six links are bound, so the component starts with every
            // source attached.
            mdmComponent.start();
        }
    }

    @Override
    public void close() {
        if (mdmComponent != null){
            // The order is the reverse of open(): stop first, then unbind each link.
            mdmComponent.stop();
            mdmComponent.bindBoardServer(false);
            mdmComponent.bindEncoderServer(false);
            mdmComponent.bindTensionServer(false);
            mdmComponent.bindHammerServer(false);
            mdmComponent.bindSdkServer(false);
            mdmComponent.bindCrosServer(false);
        }
    }
}
