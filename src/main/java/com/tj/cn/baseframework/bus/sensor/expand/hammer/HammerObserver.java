package com.tj.cn.baseframework.bus.sensor.expand.hammer;

/**
 * 夯锤(离合)状态观察者
 */
public abstract class HammerObserver {
    /**
     * @param state GPIO状态,0 接通 1 断开 -1 无效
     */
    public void hammerValue(int state) {
    }
}
