/*
 * Keeps a node's observers and the components it has announced in concurrent maps, so register
 * calls and observer binding can run from different threads.
 */
package com.tj.cn.baseframework.bus.base;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 总线节点基类。节点通过 registerComponent/unRegisterComponent 公布自己的组件，绑定的
 * NodeObserver 收到通知。构造函数里注册的组件先记下来，观察者绑定时再补发给它。
 * 其它节点的组件变化经 notifyOtherNodeRegister/notifyOtherNodeUnRegister 送到本节点，默认不处理。
 */
public abstract class BusNode {

    /**
     * Keyed by the bind key. Binding again with the same key replaces the earlier observer, which
     * then gets no further notifications.
     */
    private final ConcurrentHashMap<String, NodeObserver> observers = new ConcurrentHashMap<>();

    /**
     * 已注册的组件：key 为 node + "/" + component，value 为 {node, component}
     */
    private final Map<String, String[]> components = new ConcurrentHashMap<>();

    public void bindComponentObserver(String key, NodeObserver observer) {
        observers.put(key, observer);
        // 补发绑定前已注册的组件
        for (String[] c : components.values()) {
            observer.componentRegister(c[0], c[1]);
        }
    }

    public void registerComponent(String node, String component) {
        // Registering the same node and component again overwrites the entry but notifies every
        // observer again, so observers must tolerate repeated notices.
        components.put(node + "/" + component, new String[]{node, component});
        for (NodeObserver observer : observers.values()) {
            observer.componentRegister(node, component);
        }
    }

    public void unRegisterComponent(String node, String component) {
        // Observers are notified even when the pair was never registered.
        components.remove(node + "/" + component);
        for (NodeObserver observer : observers.values()) {
            observer.componentUnRegister(node, component);
        }
    }

    /**
     * 其它节点注册了组件
     */
    public void notifyOtherNodeRegister(String node, String component) {
    }

    /**
     * 其它节点注销了组件
     */
    public void notifyOtherNodeUnRegister(String node, String component) {
    }

    public abstract void open();

    public abstract void close();
}
