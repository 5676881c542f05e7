package com.tj.cn.baseframework.bus.strategy;

import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.po.PilePointModel;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 自动策略组件
 * 机具距最近桩点不超过最大偏差(workMaxDlta)并持续开工时间(workStartTime 秒)后，选定该桩并开始作业；
 * 作业中机具离开该桩超过最大偏差并持续收工时间(workStopTime 秒)后结束作业。
 */
public class AutoStrategyComponent extends StrategyComponent {

    private float maxDlta;
    private long startTime;
    private long stopTime;

    /**
     * 作业中的桩点
     */
    private PilePointModel workingPile;
    /**
     * 待开工的桩点及其进入范围的时间
     */
    private PilePointModel candidate;
    private long enterTime;
    /**
     * 作业中离开范围的时间，0 表示在范围内
     */
    private long leaveTime;

    public AutoStrategyComponent(ConcurrentHashMap<String, StrategyObserve> observers) {
        super(observers);
    }

    @Override
    public synchronized void resetParam() {
        maxDlta = ConfigUtil.getInstance().getWorkMaxDlta();
        startTime = ConfigUtil.getInstance().getWorkStartTime() * 1000L;
        stopTime = ConfigUtil.getInstance().getWorkStopTime() * 1000L;
    }

    /**
     * 切换策略时清除作业状态
     */
    synchronized void clearWork() {
        workingPile = null;
        candidate = null;
        leaveTime = 0;
    }

    @Override
    public void mouldTrack(MouldTrack track) {
        super.mouldTrack(track);
        judge(track.getMouldX(), track.getMouldY());
    }

    private synchronized void judge(double north, double east) {
        long now = NTP.currentTimeMillis();
        if (workingPile == null) {
            IDataSource source = dataSource;
            PilePointModel nearest = source == null ? null : source.searchNearest(north, east);
            if (nearest == null || distance(nearest, north, east) > maxDlta) {
                candidate = null;
                return;
            }
            if (candidate == null || !nearest.getUUID().equals(candidate.getUUID())) {
                candidate = nearest;
                enterTime = now;
            }
            if (now - enterTime >= startTime) {
                workingPile = candidate;
                candidate = null;
                leaveTime = 0;
                notifyMsg("到达桩点:" + workingPile.getPileName());
                notifySelected(workingPile);
                notifyOpenWork(workingPile);
            }
        } else {
            if (distance(workingPile, north, east) <= maxDlta) {
                leaveTime = 0;
                return;
            }
            if (leaveTime == 0) {
                leaveTime = now;
            }
            if (now - leaveTime >= stopTime) {
                PilePointModel pile = workingPile;
                workingPile = null;
                leaveTime = 0;
                notifyMsg("离开桩点:" + pile.getPileName());
                notifyCloseWork(pile);
            }
        }
    }

    private static double distance(PilePointModel pile, double north, double east) {
        double dx = pile.getDesignX() - north;
        double dy = pile.getDesignY() - east;
        return Math.sqrt(dx * dx + dy * dy);
    }
}
