package com.tj.cn.baseframework.bus.process;

import com.tj.cn.baseframework.po.PilingProcessModel;

/**
 * 施工过程监听
 * 每一击记录通过 ownerTrackNotify 送出；显示类回调默认不处理，需要的监听者(如策略组件)自行覆盖。
 */
public abstract class ProcessTrackObserver {

    /**
     * 一击的过程记录
     */
    public abstract void ownerTrackNotify(PilingProcessModel model);

    /**
     * 实时落距显示
     *
     * @param drillHeight 当前锤高(米)
     * @param currentH    当前高程(米)
     * @param isUp        0 上升 1 下降
     */
    public void displayProcess(float drillHeight, float currentH, int isUp) {
    }

    /**
     * 换点时清除显示
     */
    public void clearDisplay() {
    }
}
