package com.tj.cn.baseframework.bus.sensor.expand.tjs;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 夯沉仪服务(夯数、沉降),设备 "TJS",蓝牙串口或串口连接
 */
public class TjsServer extends SensorServer<TjsObserver, TjsSubject> implements TjsParser.Callback {
    private static final String TAG = "TjsServer";

    public TjsServer(@NonNull String sensorKey, ConnectionParam connection, DeviceTransEnum trans, int type) {
        super(sensorKey, new SubjectFactory<TjsSubject>() {
            @Override
            public TjsSubject create() {
                return new TjsSubject();
            }
        });
        if (type != 0) {
            LogToFile.e(TAG, "不支持的夯沉仪类型:" + type);
            return;
        }
        AbsCommunication client = null;
        if (trans == DeviceTransEnum.BlueTooth) {
            client = new ImpBlueTooth("TJS", connection);
        } else if (trans == DeviceTransEnum.SerialPort) {
            client = new ImpSerialPort("TJS", connection);
        }
        if (client != null) {
            registerDevice(new SensorDevice("TJS", client, new TjsParser(this)) {
            });
        } else {
            LogToFile.e(TAG, "该服务不支持此通讯:" + trans);
        }
    }

    @Override
    public void tjsNotify(float tsv, float ccdv) {
        if (subject != null) {
            subject.notifyTJSValue(tsv, ccdv);
        }
    }
}
