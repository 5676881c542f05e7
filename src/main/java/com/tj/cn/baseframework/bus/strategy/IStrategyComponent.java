package com.tj.cn.baseframework.bus.strategy;

/**
 * 施工策略组件
 */
public interface IStrategyComponent {

    void bindObserver(String key, StrategyObserve observe);

    void unBindObserver(String key);

    /**
     * 作业参数修改后重新读取
     */
    void resetParam();
}
