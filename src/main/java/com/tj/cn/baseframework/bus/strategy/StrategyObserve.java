package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.po.PilePointModel;

/**
 * 施工策略监听
 */
public interface StrategyObserve {

    /**
     * 自动策略：机具到达桩点，开始作业
     */
    boolean openWork(PilePointModel model);

    /**
     * 自动策略：机具离开作业桩点，结束作业
     */
    boolean closeWork(PilePointModel model);

    void notifyMsg(String msg);

    /**
     * 每个机具定位
     */
    void isHaveWorking(MouldTrack track);

    /**
     * 一击完成
     */
    void working(String pileNo, int hammerCount, float displacment, float penetration, float tampingEnergy);

    /**
     * 实时落距
     */
    void display(float drillHeight, float currentH, int isUp);

    void clearDisplay();

    /**
     * 策略选定的桩点
     */
    void selected(PilePointModel model);
}
