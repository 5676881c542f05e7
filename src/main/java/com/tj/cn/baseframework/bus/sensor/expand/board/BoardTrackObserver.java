/*
 * An observer for board data with an empty body for every callback, so a subclass overrides only
 * the events it needs. BoardTrackSuject calls one of these methods per event type.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;

/**
 * 板卡服务观察者,按需覆写
 */
public abstract class BoardTrackObserver {
    /**
     * 投影后的轨迹点
     */
    public void trackNotify(BoardTrack track) {
    }

    /**
     * 原始定位历元
     */
    public void entityNotify(BoardEntity data) {
    }

    /**
     * Receives both the parsed fields and the raw sentence text, so a subscriber can forward the
     * original GGA line unchanged.
     */
    public void ggaNotify(GGAEntity gga, String ggaString) {
    }

    public void vtgNotify(VTGEvent vtg) {
    }

    public void gsvNotify(GSVMapEvent gsv) {
    }

    public void gpsTimeNotify(long time) {
    }

    /**
     * @param rate  校验正确率 0~1
     * @param frame 统计的语句数
     */
    public void rightRate(float rate, int frame) {
    }
}
