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
    public void mouldTrack(MouldTrack track) {
        for (Map.Entry<String, StrategyObserve> entry : observers.entrySet()) {
            try {
                entry.getValue().isHaveWorking(track);
            } catch (Exception ex) {
                Log.e(TAG, entry.getKey() + " isHaveWorking:" + ex.getMessage());
            }
        }
    }

    /**
     * 一击记录
     */
    public void processTrack(PilingProcessModel model) {
        for (Map.Entry<String, StrategyObserve> entry : observers.entrySet()) {
            try {
                entry.getValue().working(model.getPileName(), model.getHammerCount(), model.getDrillingHeight(), model.getPenetration(), model.getTampingEnergy());
            } catch (Exception ex) {
                Log.e(TAG, entry.getKey() + " working:" + ex.getMessage());
            }
        }
    }

    public void displayProcess(float drillHeight, float currentH, int isUp) {
        for (Map.Entry<String, StrategyObserve> entry : observers.entrySet()) {
            try {
                entry.getValue().display(drillHeight, currentH, isUp);
            } catch (Exception ex) {
                Log.e(TAG, entry.getKey() + " display:" + ex.getMessage());
            }
        }
    }

    public void clearDisplay() {
        for (Map.Entry<String, StrategyObserve> entry : observers.entrySet()) {
            try {
                entry.getValue().clearDisplay();
            } catch (Exception ex) {
                Log.e(TAG, entry.getKey() + " clearDisplay:" + ex.getMessage());
            }
        }
    }

    protected void notifySelected(PilePointModel pile) {
        for (Map.Entry<String, StrategyObserve> entry : observers.entrySet()) {
            try {
                entry.getValue().selected(pile);
            } catch (Exception ex) {
                Log.e(TAG, entry.getKey() + " selected:" + ex.getMessage());
            }
        }
    }

    protected void notifyOpenWork(PilePointModel pile) {
        for (Map.Entry<String, StrategyObserve> entry : observers.entrySet()) {
            try {
                entry.getValue().openWork(pile);
            } catch (Exception ex) {
                Log.e(TAG, entry.getKey() + " openWork:" + ex.getMessage());
            }
        }
    }

    protected void notifyCloseWork(PilePointModel pile) {
        for (Map.Entry<String, StrategyObserve> entry : observers.entrySet()) {
            try {
                entry.getValue().closeWork(pile);
            } catch (Exception ex) {
                Log.e(TAG, entry.getKey() + " closeWork:" + ex.getMessage());
            }
        }
    }

    protected void notifyMsg(String msg) {
        for (Map.Entry<String, StrategyObserve> entry : observers.entrySet()) {
            try {
                entry.getValue().notifyMsg(msg);
            } catch (Exception ex) {
                Log.e(TAG, entry.getKey() + " notifyMsg:" + ex.getMessage());
            }
        }
    }
}
