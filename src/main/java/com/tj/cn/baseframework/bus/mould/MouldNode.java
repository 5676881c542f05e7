/*
 * Exposes MouldComponent on the bus. open binds the board service before registering
 * MOULD_COMPONENT, and close withdraws the registration before unbinding.
 */
package com.tj.cn.baseframework.bus.mould;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.Node;

/**
 * 机具定位节点
 * 定位板卡服务(SSM_BOARD)注册后重新绑定；打开后发布 MOULD_COMPONENT，STRATEGY 据此接入定位。
 */
@Node(use = true, value = "MOULD")
public class MouldNode extends BusNode {

    private final MouldComponent mouldComponent = new MouldComponent();

    /**
     * Returns the interface type, so callers can register observers but cannot rebind the board
     * service.
     */
    public IMouldComponent getMould() {
        return mouldComponent;
    }

    @Override
    public void notifyOtherNodeRegister(String node, String component) {
        if ("SSM".equals(node) && "SSM_BOARD".equals(component)) {
            mouldComponent.bindBoardServer(true);
        }
    }

    @Override
    public void open() {
        mouldComponent.bindBoardServer(true);
        registerComponent("MOULD", "MOULD_COMPONENT");
    }

    @Override
    public void close() {
        unRegisterComponent("MOULD", "MOULD_COMPONENT");
        mouldComponent.bindBoardServer(false);
    }
}
