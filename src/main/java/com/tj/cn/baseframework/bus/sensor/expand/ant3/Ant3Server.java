/*
 * Runs a third GNSS receiver as a sensor device named ANT3 and turns its fixes into plane
 * coordinates for observers. The constructor picks a serial-port or TCP client from trans and
 * registers it with a BoardParser that calls back into this object; any other transport is only
 * logged and no device is registered. nmeaNotify projects each fix with Convertor.BLHtoxyh and
 * pushes x, y, height and quality to the Ant3Subject created by the factory. The other NMEA
 * callbacks do nothing.
 */
package com.tj.cn.baseframework.bus.sensor.expand.ant3;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.BoardParser;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GGAEntity;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.GSVMapEvent;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.NmeaParserCallback;
import com.tj.cn.baseframework.bus.sensor.expand.board.nmea.VTGEvent;
import com.tj.cn.commonutils.coord.Convertor;
import com.tj.cn.commonutils.coord.oberver.CoordObserverType;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.AltSystemEnum;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 第三天线服务:第三台GNSS接收机(蓝牙串口)输出NMEA,GGA定位投影为平面坐标后通知观察者
 */
public class Ant3Server extends SensorServer<Ant3Observer, Ant3Subject> implements NmeaParserCallback {
    private static final String TAG = "Ant3Server";

    public Ant3Server(@NonNull String sensorKey, ConnectionParam connection, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<Ant3Subject>() {
            @Override
            public Ant3Subject create() {
                return new Ant3Subject();
            }
        });
        // Stays null for any transport other than serial port or TCP.
        AbsCommunication client = null;
        if (trans == DeviceTransEnum.SerialPort) {
            client = new ImpSerialPort("ANT3", connection);
        } else if (trans == DeviceTransEnum.TCP) {
            client = new ImpTcpClient("ANT3", connection);
        }
        if (client != null) {
            registerDevice(new SensorDevice("ANT3", client, new BoardParser("ANT3", 5.f, this)) {
            });
        } else {
            LogToFile.e(TAG, "该服务不支持此通讯:" + trans);
        }
    }

    /**
     * 与板卡相同的投影(不做天线偏移与点校正)
     */
    @Override
    public void nmeaNotify(BoardEntity data) {
        // Quality 0 means no valid fix in NMEA, so nothing is reported; nothing is reported while
        // subject is null either.
        if (subject == null || data.GpsQuality1 == 0) {
            return;
        }
        // Under the ALTITUDE height system the anomaly argument is 0; any other system passes the
        // receiver's heightAnomaly.
        AltSystemEnum asm = ConfigUtil.getInstance().getGnssAltSystem();
        double[] xyh = Convertor.BLHtoxyh(data.latGps1, data.lngGps1, data.altGps1, data.GpsQuality1,
                asm == AltSystemEnum.ALTITUDE ? 0 : data.heightAnomaly, 0, 0, 0, 0, 0, data.timestamp, CoordObserverType.GPS1);
        // The result array is read as x, y and height, in that order, and sent with the fix
        // quality.
        subject.notifyAnt3Location(xyh[0], xyh[1], xyh[2], data.GpsQuality1);
    }

    @Override
    public void ggaNotify(GGAEntity data, String gga) {
    }

    @Override
    public void vtgNotify(VTGEvent vtgEvent) {
    }

    @Override
    public void gpsTimeNotify(long time) {
    }

    @Override
    public void gsvNotify(GSVMapEvent gsvMapEvent) {
    }

    @Override
    public void rightRate(float rate, int frame) {
    }
}
