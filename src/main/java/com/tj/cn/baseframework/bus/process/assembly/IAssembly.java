/*
 * Contract through which the owner attaches keyed process listeners and switches sensor and
 * position inputs on and off, while polling goes on until stop() is called.
 */
package com.tj.cn.baseframework.bus.process.assembly;

import com.tj.cn.baseframework.bus.process.ProcessTrackObserver;

/**
 * 工装动作事件机
 * 由 ProcessComponent 按工法和设备类型创建，构造后即开始轮询，stop() 结束。
 */
public interface IAssembly {

    /**
     * 绑定施工过程监听，同一 key 重复绑定时替换
     */
    void bindProcessTrackObserver(String key, ProcessTrackObserver observer);

    void unBindProcessTrackObserver(String key);

    /**
     * 绑定/解绑 SSM 传感器服务(张力、编码、夯锤等)
     */
    void bindSsmComponent(boolean isBind);

    /**
     * 绑定/解绑定位组件
     */
    void bindMouldComponent(boolean isBind);

    /**
     * 重置基准，等待重新取基准
     */
    void resetReady();

    /**
     * 停止轮询
     */
    void stop();
}
