/*
 * A sensor device for a GNSS board. It does not store its antenna placement or altitude system;
 * instead, each getter looks them up on every call from its client's connection parameters, so the
 * answer follows whatever connection the client currently holds.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardParser;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;

/**
 * GNSS板卡设备,天线安装位置与高程系统取自连接参数(BoardConnection)
 */
public class BoardDevice extends SensorDevice {
    public BoardDevice(String key, AbsCommunication client, BoardParser parser) {
        super(key, client, parser);
    }

    /**
     * Returns the client's connection only when it is a BoardConnection. A missing client or any
     * other connection type gives null, so both getters below then return null rather than
     * throwing.
     */
    private BoardConnection boardConnection() {
        ConnectionParam connection = getClient() == null ? null : getClient().getConnection();
        return connection instanceof BoardConnection ? (BoardConnection) connection : null;
    }

    public AntennaEnum getAntSystem() {
        BoardConnection connection = boardConnection();
        return connection == null ? null : connection.getAntSystem();
    }

    public AltSystemEnum getAltSystem() {
        BoardConnection connection = boardConnection();
        return connection == null ? null : connection.getAltSystem();
    }
}
