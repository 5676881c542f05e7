package com.tj.cn.baseframework.bus.strategy;

import android.util.Log;

import com.tj.cn.baseframework.bus.mould.MouldTrack;
import com.tj.cn.baseframework.po.PilePointModel;
import com.tj.cn.baseframework.po.PilingProcessModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 手动策略组件
 * 作业由操作员开始和结束；组件把机具定位、每击记录和实时落距转给监听者。
 * 手动与自动组件共用同一监听表，切换策略后监听仍然有效。
 */
public class StrategyComponent implements IStrategyComponent {
    private static final String TAG = "StrategyComponent";

    protected final ConcurrentHashMap<String, StrategyObserve> observers;
    protected volatile IDataSource dataSource;

    public StrategyComponent(ConcurrentHashMap<String, StrategyObserve> observers) {
        this.observers = observers;
    }

    @Override
    public void bindObserver(String key, StrategyObserve observe) {
        if (key == null || observe == null) {
            return;
        }
        observers.put(key, observe);
    }

    @Override
    public void unBindObserver(String key) {
        if (key == null) {
            return;
        }
        observers.remove(key);
    }

    @Override
    public void resetParam() {
    }

    public void setDataSource(IDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * 机具定位
     */
    public void mouldTrack(final MouldTrack track) {
        notifyEach("isHaveWorking", observe -> observe.isHaveWorking(track));
    }

    /**
     * 一击记录
     */
    public void processTrack(final PilingProcessModel model) {
        notifyEach("working", observe -> observe.working(model.getPileName(), model.getHammerCount(),
                model.getDrillingHeight(), model.getPenetration(), model.getTampingEnergy()));
    }

    public void displayProcess(final float drillHeight, final float currentH, final int isUp) {
        notifyEach("display", observe -> observe.display(drillHeight, currentH, isUp));
    }

    public void clearDisplay() {
        notifyEach("clearDisplay", StrategyObserve::clearDisplay);
    }

    protected void notifySelected(final PilePointModel pile) {
        notifyEach("selected", observe -> observe.selected(pile));
    }

    protected void notifyOpenWork(final PilePointModel pile) {
        notifyEach("openWork", observe -> observe.openWork(pile));
    }

    protected void notifyCloseWork(final PilePointModel pile) {
        notifyEach("closeWork", observe -> observe.closeWork(pile));
    }

    protected void notifyMsg(final String msg) {
        notifyEach("notifyMsg", observe -> observe.notifyMsg(msg));
    }

    private interface Notice {
        void send(StrategyObserve observe);
    }

    /**
     * 逐个通知监听者，一个监听者出错不影响其他监听者
     */
    private void notifyEach(String what, Notice notice) {
        for (Map.Entry<String, StrategyObserve> entry : observers.entrySet()) {
            try {
                notice.send(entry.getValue());
            } catch (Exception ex) {
                Log.e(TAG, entry.getKey() + " " + what + ":" + ex.getMessage());
            }
        }
    }
}
