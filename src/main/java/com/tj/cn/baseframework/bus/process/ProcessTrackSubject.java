/*
 * Fans out process events to keyed observers. Each public method wraps its observer call in a
 * Notice, and notifyEach runs that Notice for every map entry, logging any exception with the key
 * and event name and then moving on. Iteration over the ConcurrentHashMap is weakly consistent, so
 * observers added or removed during a notification may or may not be reached.
 */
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

    private final ConcurrentHashMap<String, ProcessTrackObserver> observers = new ConcurrentHashMap<>();

    public void addObserver(String key, ProcessTrackObserver observer) {
        // Null keys and observers are dropped because the concurrent map would throw on them; an
        // existing key is replaced.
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
    public void processTrack(final PilingProcessModel model) {
        notifyEach("processTrack", observer -> observer.ownerTrackNotify(model));
    }

    public void displayProcess(final float drillHeight, final float currentH, final int isUp) {
        notifyEach("displayProcess", observer -> observer.displayProcess(drillHeight, currentH, isUp));
    }

    /**
     * 不区分升降的显示(液压夯等)，按上升处理
     */
    public void displayProcess(float drillHeight, float currentH) {
        displayProcess(drillHeight, currentH, 0);
    }

    public void clearDisplay() {
        notifyEach("clearDisplay", ProcessTrackObserver::clearDisplay);
    }

    /**
     * Lets each event pass its observer call to the shared loop as a lambda or method reference.
     */
    private interface Notice {
        void send(ProcessTrackObserver observer);
    }

    private void notifyEach(String what, Notice notice) {
        for (Map.Entry<String, ProcessTrackObserver> entry : observers.entrySet()) {
            try {
                notice.send(entry.getValue());
            } catch (Exception ex) {
                Log.e(TAG, entry.getKey() + " " + what + ":" + ex.getMessage());
            }
        }
    }
}
