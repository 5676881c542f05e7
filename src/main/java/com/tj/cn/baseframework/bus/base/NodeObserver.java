/*
 * Callback pair that a BusNode calls on every bound observer for each component register or
 * unregister.
 */
package com.tj.cn.baseframework.bus.base;

/**
 * 节点组件变化的观察者：节点注册或注销组件时收到通知（CanBus 据此转发给订阅该节点的其它节点）。
 */
public interface NodeObserver {

    void componentRegister(String node, String component);

    void componentUnRegister(String node, String component);
}
