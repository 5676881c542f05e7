/*
 * Holds one TrackComponent and feeds it the strategy node's data source, both on open and when the
 * strategy component registers later, so the component gets the source whichever happens first.
 * open also subscribes to mould positions, and close unsubscribes.
 */
package com.tj.cn.baseframework.bus.track;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.base.Node;
import com.tj.cn.baseframework.bus.strategy.StrategyNode;

/**
 * 轨迹节点
 * 策略切换(STRATEGY_COMPONENT)时把新的数据源交给 TrackComponent，并把机具定位接入地图。
 */
@Node(use = true, value = "TRACK")
public class TrackNode extends BusNode {

    private final TrackComponent component = new TrackComponent();

    public TrackComponent getComponent() {
        return component;
    }

    @Override
    public void notifyOtherNodeRegister(String node, String c) {
        if ("STRATEGY".equals(node) && "STRATEGY_COMPONENT".equals(c)) {
            updateDataSource();
        }
    }

    private void updateDataSource() {
        StrategyNode strategyNode = CanBus.Instance().getStrategy();
        // When the strategy node or its source is null, nothing is set, so a source given earlier
        // stays in place instead of being cleared.
        if (strategyNode != null && strategyNode.getDataSource() != null) {
            component.setDataSource(strategyNode.getDataSource());
        }
    }

    @Override
    public void open() {
        updateDataSource();
        component.bindMould(true);
    }

    @Override
    public void close() {
        component.bindMould(false);
    }
}
