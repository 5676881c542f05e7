/*
 * Keeps the BoardTrackObserver list and forwards each kind of board event to all of them, one
 * method per callback. Delivery is synchronous on the caller's thread and follows the order of
 * getObservers. If an observer throws, the exception leaves the loop and later observers miss that
 * event.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.sensor.base.SS.SensorSubject;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;

/**
 * 板卡数据主题
 */
public class BoardTrackSuject extends SensorSubject<BoardTrackObserver> {

    /**
     * The same BoardEntity instance is handed to every observer, so one observer changing its
     * public fields changes what the next one sees.
     */
    public void notifyBoardEntity(BoardEntity data) {
        for (BoardTrackObserver observer : getObservers()) {
            observer.entityNotify(data);
        }
    }

    public void notifyGga(GGAEntity data, String gga) {
        for (BoardTrackObserver observer : getObservers()) {
            observer.ggaNotify(data, gga);
        }
    }

    public void notifyVtg(VTGEvent vtg) {
        for (BoardTrackObserver observer : getObservers()) {
            observer.vtgNotify(vtg);
        }
    }

    public void notifyGpsTime(long time) {
        for (BoardTrackObserver observer : getObservers()) {
            observer.gpsTimeNotify(time);
        }
    }

    public void notifyGsv(GSVMapEvent gsv) {
        for (BoardTrackObserver observer : getObservers()) {
            observer.gsvNotify(gsv);
        }
    }

    public void rightRate(float rate, int frame) {
        for (BoardTrackObserver observer : getObservers()) {
            observer.rightRate(rate, frame);
        }
    }

    public void notifyBoardTrack(BoardTrack track) {
        for (BoardTrackObserver observer : getObservers()) {
            observer.trackNotify(track);
        }
    }
}
