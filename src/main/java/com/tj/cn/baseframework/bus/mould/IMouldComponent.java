/*
 * Registers observers by key to receive machine position updates.
 */
package com.tj.cn.baseframework.bus.mould;

/**
 * 机具定位组件
 * 每个新定位通过 mouldTrackNotify 送给全部监听者。
 */
public interface IMouldComponent {

    void bindSubject(String key, MouldObserver observer);

    void unBindSubject(String key);
}
