/*
 * Receives parsed NMEA data from a BoardParser through the callback methods and forwards each kind
 * of message to the shared subject. For full board entities it also projects the GPS fixes into
 * plane coordinates and publishes a BoardTrack. The constructor chooses a serial-port or file data
 * source from the transport, wraps it with the parser in a BoardDevice and registers it. It then
 * loads the GNSS correction offsets from ConfigUtil into a PointCorrect that every projection
 * reads. translateX and translatey publish synthetic tracks built from a stored x coordinate.
 */
package com.tj.cn.baseframework.bus.sensor.expand.board;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpFile;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.ntp.NTP;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardParser;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.NmeaParserCallback;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.locationProvider;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.PointCorrect;
import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.AntennaEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;
import com.tj.cn.commonutils.vo.DirectionGpsStateEnum;

public class BoardServer extends SensorServer<BoardTrackObserver, BoardTrackSuject> implements NmeaParserCallback {
    private static final String TAG = "BoardServer";

    private BoardDevice device;

    private PointCorrect pointCorrect;

    public BoardServer(String sensorKey, BoardConnection connection, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<BoardTrackSuject>() {
            @Override
            public BoardTrackSuject create() {
                return new BoardTrackSuject();
            }
        });
        // The parser is given this server as its callback, so the notify methods below are invoked
        // by the parser as frames are decoded.
        BoardParser nmeaParser = new BoardParser("BOARD",5.f,this);
        nmeaParser.setGpsMockProvider(new locationProvider());
        // Only SerialPort and File build and register a BoardDevice; for any other transport a
        // message is printed and no device is registered.
        switch (trans) {
            case SerialPort:
                AbsCommunication client = new ImpSerialPort("BOARD", connection);
                device = new BoardDevice("BOARD", client, nmeaParser);
                registerDevice(device);
                break;
            case File:
                AbsCommunication client1 = new ImpFile("BOARD", connection);
                device = new BoardDevice("BOARD", client1, nmeaParser);
                registerDevice(device);
                break;
            default:
                System.out.println("该服务不支持此通讯");
                break;
        }
        // The PointCorrect must exist before pointThreshold runs, because pointThreshold writes
        // the configured offsets into it.
        pointCorrect = new PointCorrect();
        pointThreshold();

    }

    @Override
    public void nmeaNotify(BoardEntity data) {
        subject.notifyBoardEntity(data);
        // Observers get the raw entity first and the projected track second, both from the same
        // call.
        project(data);
    }

    @Override
    public void ggaNotify(GGAEntity data,String gga) {

        subject.notifyGga(data,gga);
    }

    @Override
    public void vtgNotify(VTGEvent vtgEvent) {
        subject.notifyVtg(vtgEvent);

    }

    @Override
    public void gpsTimeNotify(long time) {
        subject.notifyGpsTime(time);
    }


    @Override
    public void gsvNotify(GSVMapEvent gsvMapEvent) {
        subject.notifyGsv(gsvMapEvent);
    }

    @Override
    public void rightRate(float rate,int m) {
        subject.rightRate(rate,m);

    }

    // 验证投影
    private float x = 30000F;
    /**
     * Starting coordinates for the synthetic tracks of translateX and translatey; those methods
     * change x, and y stays at 30000.
     */
    private float y = 30000F;

    private void project(BoardEntity data) {
        AntennaEnum am = device.getAntSystem();
        AltSystemEnum asm = device.getAltSystem();

        // The device's antenna mounting decides the rotation applied to the reported heading; see
        // judgeAzimuth.
        float Azim = judgeAzimuth(am, data.angle);// 计算真实方向角
        double altitude = data.altGps1;
        // When the altitude system is ALTITUDE, the height anomaly passed is 0; otherwise the
        // entity's heightAnomaly is passed. The dX/dY/dZ offsets come from pointCorrect. Indexes
        // 0, 1 and 2 of the result are stored as X1, Y1 and H1.
        double[] gps1 = Convertor.BLHtoxyh(data.latGps1, data.lngGps1, altitude, data.GpsQuality1, asm == AltSystemEnum.ALTITUDE ? 0 : data.heightAnomaly, 0, Azim, pointCorrect.getDlatX(), pointCorrect.getDltaY(), pointCorrect.getDltaZ(), data.timestamp, CoordObserverType.GPS1);
        BoardTrack track = new BoardTrack();
        track.setX1(gps1[0]);// 投影X1
        track.setY1(gps1[1]);// 投影Y1
        track.setH1(gps1[2]);// 投影H1
        // Antenna 2 is projected only when its state equals OPEN and both its latitude and
        // longitude are nonzero; otherwise X2, Y2 and H2 are never set on the track.
        if ((data.isOpenGps2 == DirectionGpsStateEnum.OPEN.getState()) && (data.latGps2 != 0) && (data.lngGps2 != 0)) {
            altitude = data.altGps2;

            double[] gps2 = Convertor.BLHtoxyh(data.latGps2, data.lngGps2, altitude, data.GpsQuality2, asm == AltSystemEnum.ALTITUDE ? 0 : data.heightAnomaly, 0, Azim, pointCorrect.getDlatX(), pointCorrect.getDltaY(), pointCorrect.getDltaZ(), data.timestamp, CoordObserverType.GPS2);

            track.setX2(gps2[0]);// 投影X2
            track.setY2(gps2[1]);// 投影Y2
            track.setH2(gps2[2]); // 投影H2
        }
        track.setAngle(Azim);// 方向角
        track.setLat1(data.latGps1); // 纬度1
        track.setLng1(data.lngGps1);// 经度1

        track.setAltGps(data.altGps1);// 海拔
        track.setTimestamp(data.timestamp);// 时间
        track.setGpsQualitylnd1(data.GpsQuality1);// 状态位1
        track.setGpsQualitylnd2(data.GpsQuality2);// 状态位2
        track.setSatelliteNumb(data.numSatellites);// 卫星数
        // A track is built on every call, but it is published only when a subject exists.
        if (subject != null) {
            subject.notifyBoardTrack(track);
        }
    }

    /*
     * 根据天线安装位置计算真实方向角
     */
    private float judgeAzimuth(AntennaEnum mode, double angle1) {

        float angle = 0;

        // Worked examples: LEFT with 30 gives (30-90+360)%360 = 300. RIGHT with 300 gives 390%360
        // = 30. FRONT with 10 gives 190. BEHIND and any other mode return the angle unchanged. For
        // inputs in [0,360), every branch stays in [0,360).
        switch (mode) {
            case LEFT:
                angle = (float) ((angle1 - 90 + 360) % 360.0);
                break;
            case RIGHT:
                angle = (float) ((angle1 + 90) % 360.0);
                break;
            case FRONT:
                angle = (float) ((180 + angle1) % 360.0);
                break;
            case BEHIND:
                angle = (float) (angle1);
                break;
            default:
                angle = (float) angle1;
                break;
        }

        return angle;
    }

    /**
     * Public so the offsets can be reloaded later. All three values are read before any setter
     * runs, so a failing read is only logged and leaves the previous offsets in place.
     */
    public void pointThreshold() {
        if (pointCorrect == null) {
            pointCorrect = new PointCorrect();
        }
        try {
            double dx = ConfigUtil.getInstance().getGnssCorrectionX();
            double dy = ConfigUtil.getInstance().getGnssCorrectionY();
            double dz = ConfigUtil.getInstance().getGnssCorrectionZ();
            pointCorrect.setDlatX(dx);
            pointCorrect.setDltaY(dy);
            pointCorrect.setDltaZ(dz);
        } catch (Exception ex) {
            LogToFile.e(TAG, "pointThreshold fun:" + ex.getMessage());
        }
    }

    /**
     * Each call raises x by a random amount in [0, 0.1). It publishes a track with fixed quality
     * 4, 26 satellites, zero for the remaining fields, and the current NTP time.
     */
    public void translateX(){
        BoardTrack track = new BoardTrack();

        x = (float) (x+(Math.random()*10/100));
        track.setX1(x);// 投影X1
        track.setY1(y);// 投影Y1
        track.setH1(0);// 投影H1
        track.setX2(0);// 投影X2
        track.setY2(0);// 投影Y2
        track.setH2(0); // 投影H2
        track.setAngle(0);// 方向角
        track.setLat1(0); // 纬度1
        track.setLng1(0);// 经度1
        track.setAltGps(0);// 海拔
        track.setTimestamp(NTP.currentTimeMillis());// 时间
        track.setGpsQualitylnd1(4);// 状态位1
        track.setGpsQualitylnd2(4);// 状态位2
        track.setSatelliteNumb(26);// 卫星数
        if (subject != null) {
            subject.notifyBoardTrack(track);
        }

    }

    /**
     * Each call lowers x, not y, by a random amount in [0, 0.1). The rest of the track is filled
     * exactly as in translateX.
     */
    public void translatey(){
        BoardTrack track = new BoardTrack();

        x = (float) (x-(Math.random()*10/100));
        track.setX1(x);// 投影X1
        track.setY1(y);// 投影Y1
        track.setH1(0);// 投影H1
        track.setX2(0);// 投影X2
        track.setY2(0);// 投影Y2
        track.setH2(0); // 投影H2
        track.setAngle(0);// 方向角
        track.setLat1(0); // 纬度1
        track.setLng1(0);// 经度1
        track.setAltGps(0);// 海拔
        track.setTimestamp(NTP.currentTimeMillis());// 时间
        track.setGpsQualitylnd1(4);// 状态位1
        track.setGpsQualitylnd2(4);// 状态位2
        track.setSatelliteNumb(26);// 卫星数
        if (subject != null) {
            subject.notifyBoardTrack(track);
        }

    }

}
