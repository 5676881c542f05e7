/*
 * Decodes control-unit CAN frames into typed values and publishes them through a ControlSubject.
 * The constructor builds one device named CONTROL over an ImpCan client, whose strategy passes
 * each CanWrapper to parser() and rejects other wrapper types. parser() first forwards the raw
 * frame, then decodes by CAN id using little-endian signed 16-bit fields and fixed scale factors.
 */
package com.tj.cn.baseframework.bus.sensor.expand.control;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 中控服务:接收中控CAN帧,设备 "CONTROL"
 * CAN 走共用的CAN通道;串口为独立的串口CAN适配器。
 * 0x187: 4个int16(低字节在前)/10 厘米: 起锤测量高度、当前夯沉量、平均夯沉量、累计夯沉量
 * 0x287: int16/100 米 实际脱钩高度, 字节2 单点夯击数, 字节4~5 夯点数, 字节6~7 夯击能
 * 0x387: int16 主卷扬扭矩或功率(Bar), int16/100 米 实时测量高度
 */
public class ControlServer extends SensorServer<ControlObserver, ControlSubject> {
    private static final String TAG = "ControlServer";

    public ControlServer(@NonNull String sensorKey, ConnectionParam connection, DeviceTransEnum trans, int strategy, int deviceAddress) {
        super(sensorKey, new SubjectFactory<ControlSubject>() {
            @Override
            public ControlSubject create() {
                return new ControlSubject();
            }
        });
        // CAN marks the connection as shared, and serial leaves it as it is. Any other transport
        // is logged and returns before a device is registered, so the server then never receives
        // data.
        if (trans == DeviceTransEnum.CAN) {
            connection.setShared(true);
        } else if (trans != DeviceTransEnum.SerialPort) {
            LogToFile.e(TAG, "该服务不支持此通讯:" + trans);
            return;
        }
        ImpCan client = new ImpCan("CONTROL", connection);
        // The strategy is created with a null callback, so results travel only through subject.
        registerDevice(new SensorDevice("CONTROL", client, new MultiSensorStrategy(TAG, null) {
            @Override
            public boolean parserFrame(Wrapper wrapper) {
                if (wrapper instanceof CanWrapper) {
                    return parser((CanWrapper) wrapper);
                }
                return false;
            }
        }) {
        });
    }

    /**
     * Little-endian signed 16-bit: bytes 0x34, 0x12 give 0x1234 = 4660, and bytes 0xFF, 0xFF give
     * -1 through the short cast.
     */
    private static short int16(byte[] data, int index) {
        return (short) ((data[index] & 0xFF) | ((data[index + 1] & 0xFF) << 8));
    }

    private boolean parser(CanWrapper frame) {
        // Without a subject, nothing is decoded or forwarded.
        if (subject == null) {
            return false;
        }
        // The raw frame goes out first, so observers see every frame, including unknown ids and
        // frames too short to decode.
        subject.notifySensor(frame);
        byte[] data = frame.getData();
        try {
            switch (frame.getCanId()) {
                case 0x187:
                    // Each value is in tenths: a raw 4660 becomes 466.0.
                    subject.notify0x187(int16(data, 0) / 10f, int16(data, 2) / 10f, int16(data, 4) / 10f, int16(data, 6) / 10f);
                    return true;
                case 0x287:
                    subject.notify0x287(int16(data, 0) / 100f, data[2], int16(data, 4), int16(data, 6));
                    return true;
                case 0x387:
                    subject.notify0x387(int16(data, 0), int16(data, 2) / 100f);
                    return true;
                default:
                    return false;
            }
        } catch (Exception ex) {
            // Data shorter than the offsets read, such as fewer than 8 bytes for 0x187, throws
            // inside int16 and ends here with false. The raw frame has already been forwarded by
            // then.
            Log.e(TAG, "帧长度不足:" + frame);
        }
        return false;
    }
}
