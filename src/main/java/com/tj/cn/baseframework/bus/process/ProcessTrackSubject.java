package com.tj.cn.baseframework.bus.process;

import android.util.Log;

import com.tj.cn.baseframework.po.PilingProcessModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 施工过程主题
 * 监听者按 key 保存，轮询线程、传感器线程和绑定线程可同时访问。
 */
public class ProcessTrackSubject {
    private static final String TAG = "ProcessTrackSubject";

    private ConcurrentHashMap<String, ProcessTrackObserver> observers = new ConcurrentHashMap<>();

    public void addObserver(String key, ProcessTrackObserver observer) {
        if (key == null || observer == null) {
            return;
        }
        observers.put(key, observer);
    }

    public void removeObserver(String key) {
        if (key == null) {
            return;
        }
        observers.remove(key);
    }

    /**
     * 送出一击记录，一个监听者出错不影响其他监听者
     */
    public void processTrack(PilingProcessModel model) {
        for (Map.Entry<String, ProcessTrackObserver> entry : observers.entrySet()) {
            try {
                entry.getValue().ownerTrackNotify(model);
            } catch (Exception ex) {
                Log.e(TAG, entry.getKey() + " processTrack:" + ex.getMessage());
            }
        }
    }

    public void displayProcess(float drillHeight, float currentH, int isUp) {
        for (Map.Entry<String, ProcessTrackObserver> entry : observers.entrySet()) {
            try {
                entry.getValue().displayProcess(drillHeight, currentH, isUp);
            } catch (Exception ex) {
                Log.e(TAG, entry.getKey() + " displayProcess:" + ex.getMessage());
            }
        }
    }

    /**
     * 不区分升降的显示(液压夯等)，按上升处理
     */
    public void displayProcess(float drillHeight, float currentH) {
        displayProcess(drillHeight, currentH, 0);
    }

    public void clearDisplay() {
        for (Map.Entry<String, ProcessTrackObserver> entry : observers.entrySet()) {
            try {
                entry.getValue().clearDisplay();
            } catch (Exception ex) {
                Log.e(TAG, entry.getKey() + " clearDisplay:" + ex.getMessage());
            }
        }
    }
}
