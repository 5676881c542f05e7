/*
 * Creates the server's only device, keyed "INCLINATION", and chooses a serial, TCP or CAN client
 * from the transport type. For CAN, the connection is marked shared before the client is created.
 * The device is an anonymous SensorDevice with a null strategy, so no frames are parsed here. Any
 * other transport is logged, and no device is registered.
 */
package com.tj.cn.baseframework.bus.sensor.expand.inclination;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 倾角传感器服务,设备 "INCLINATION"
 * 没有订阅其数据的观察者,设备状态与原始数据流经 bindDeviceObserver 取得。
 */
public class InclinationServer extends SensorServer {
    private static final String TAG = "InclinationServer";

    public InclinationServer(@NonNull String sensorKey, ConnectionParam connection, DeviceTransEnum trans, int strategy) {
        super(sensorKey);
        AbsCommunication client = null;
        if (trans == DeviceTransEnum.SerialPort) {
            client = new ImpSerialPort("INCLINATION", connection);
        } else if (trans == DeviceTransEnum.TCP) {
            client = new ImpTcpClient("INCLINATION", connection);
        } else if (trans == DeviceTransEnum.CAN) {
            // Set before ImpCan is built from the connection.
            connection.setShared(true);
            client = new ImpCan("INCLINATION", connection);
        }
        if (client != null) {
            registerDevice(new SensorDevice("INCLINATION", client, null) {
            });
        } else {
            LogToFile.e(TAG, "该服务不支持此通讯:" + trans);
        }
    }
}
