package com.tj.cn.baseframework.bus.sensor.expand.control;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;

/**
 * 中控(CAN)观察者,按需覆写
 */
public abstract class ControlObserver {
    /**
     * 0x187: 起锤测量高度、当前夯沉量、平均夯沉量、累计夯沉量(厘米)
     */
    public void notify0x187(float baseHeight, float offsetZ, float peratation, float drillingDepth) {
    }

    /**
     * 0x287: 实际脱钩高度(米)、单点夯击数、夯点数、夯击能(KN*M)
     */
    public void notify0x287(float displacement, int dropCount, int pileCount, int tampingEnergy) {
    }

    /**
     * 0x387: 主卷扬扭矩或功率(Bar)、实时测量高度(米)
     */
    public void notify0x387(float power, float height) {
    }

    /**
     * 收到的每一帧
     */
    public void notifySensor(CanWrapper sensor) {
    }
}
