/*
 * Turns board tracks into positions for observers. bindBoardServer subscribes to SSM_BOARD under
 * this class's TAG, and each non-null track becomes a new MouldTrack that notifyMould delivers to
 * every registered observer. Observers sit in a concurrent map, so they may be added or removed
 * from other threads while a track is being delivered.
 */
package com.tj.cn.baseframework.bus.mould;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.CanBus;
import com.tj.cn.baseframework.bus.sensor.SsmNode;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardServer;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrack;
import com.tj.cn.baseframework.bus.sensor.expand.board.BoardTrackObserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 机具定位组件
 * 由定位板卡(SSM_BOARD)的投影轨迹得到机具位置与方向，送给全部监听者。
 */
public class MouldComponent implements IMouldComponent {
    private static final String TAG = "MouldComponent";

    private final ConcurrentHashMap<String, MouldObserver> observers = new ConcurrentHashMap<>();

    @Override
    public void bindSubject(String key, MouldObserver observer) {
        // ConcurrentHashMap throws on null keys and values, so nulls are ignored here instead; a
        // repeated key replaces the earlier observer.
        if (key == null || observer == null) {
            return;
        }
        observers.put(key, observer);
    }

    @Override
    public void unBindSubject(String key) {
        if (key == null) {
            return;
        }
        observers.remove(key);
    }

    /**
     * 绑定/解绑定位板卡服务
     */
    public void bindBoardServer(boolean isBind) {
        SsmNode ssmNode = CanBus.Instance().getSsm();
        if (ssmNode == null) {
            return;
        }
        BoardServer boardServer = (BoardServer) ssmNode.get("SSM_BOARD");
        if (boardServer == null) {
            return;
        }
        if (isBind) {
            boardServer.bindSubject(TAG, new BoardTrackObserver() {
                @Override
                public void trackNotify(BoardTrack track) {
                    if (track != null) {
                        notifyMould(toMouldTrack(track));
                    }
                }
            });
        } else {
            // Unbinding from the board leaves registered observers in place; they stop receiving
            // positions until the next bind.
            boardServer.unBindSubject(TAG);
        }
    }

    /**
     * Copies x1, y1, h1, h2, angle, the satellite count and both quality indicators field by
     * field, with no conversion.
     */
    private MouldTrack toMouldTrack(BoardTrack track) {
        MouldTrack mouldTrack = new MouldTrack();
        mouldTrack.setMouldX(track.getX1());
        mouldTrack.setMouldY(track.getY1());
        mouldTrack.setMouldH(track.getH1());
        mouldTrack.setH2(track.getH2());
        mouldTrack.setAngle(track.getAngle());
        mouldTrack.setSatelliteNumb(track.getSatelliteNumb());
        mouldTrack.setGpsQualitylnd1(track.getGpsQualitylnd1());
        mouldTrack.setGpsQualitylnd2(track.getGpsQualitylnd2());
        return mouldTrack;
    }

    /**
     * Every observer receives the same MouldTrack object, so a change one observer makes is
     * visible to those notified after it; a failing observer is logged and skipped.
     */
    private void notifyMould(MouldTrack track) {
        for (Map.Entry<String, MouldObserver> entry : observers.entrySet()) {
            try {
                entry.getValue().mouldTrackNotify(track);
            } catch (Exception ex) {
                Log.e(TAG, entry.getKey() + " mouldTrackNotify:" + ex.getMessage());
            }
        }
    }
}
