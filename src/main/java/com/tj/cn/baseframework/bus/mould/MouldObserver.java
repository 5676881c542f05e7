/*
 * Callback that receives each machine position built from a board track.
 */
package com.tj.cn.baseframework.bus.mould;

/**
 * 机具定位监听
 */
public interface MouldObserver {

    void mouldTrackNotify(MouldTrack track);
}
