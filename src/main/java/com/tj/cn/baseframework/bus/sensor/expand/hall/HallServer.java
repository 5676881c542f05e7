/*
 * Creates the "HALL" encoder device over a serial or TCP client and makes this server the callback
 * for its HallEncoder strategy. Each count is sent to observers twice: once unchanged, and once as
 * a length measured from the configured hallBlock. The direction comes from hallCw. Any other
 * transport is logged, and no device is registered.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hall;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderDevice;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderObserver;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderParserCallback;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.EncoderSubject;
import com.tj.cn.baseframework.bus.sensor.expand.encoder.HallEncoder;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 霍尔服务:霍尔计数器(HallEncoder协议)的计数,设备 "HALL"
 * 长度按 hallBlock 为基点、hallCw 为方向给出相对基点的计数差。
 */
public class HallServer extends SensorServer<EncoderObserver, EncoderSubject> implements EncoderParserCallback {
    private static final String TAG = "HallServer";

    public HallServer(@NonNull String sensorKey, ConnectionParam connection, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<EncoderSubject>() {
            @Override
            public EncoderSubject create() {
                return new EncoderSubject();
            }
        });
        AbsCommunication client = null;
        if (trans == DeviceTransEnum.SerialPort) {
            client = new ImpSerialPort("HALL", connection);
        } else if (trans == DeviceTransEnum.TCP) {
            client = new ImpTcpClient("HALL", connection);
        }
        if (client != null) {
            registerDevice(new EncoderDevice("HALL", client, new HallEncoder(1, this)));
        } else {
            LogToFile.e(TAG, "该服务不支持此通讯:" + trans);
        }
    }

    @Override
    public void encoderNotify(int encoder) {
        // Guards the period when no subject is available; counts that arrive then are dropped.
        if (subject == null) {
            return;
        }
        subject.notifyEncoder(encoder);
        // Block and direction are read from ConfigUtil on every count, so a changed setting
        // applies from the next reading.
        int block = ConfigUtil.getInstance().getHallBlock();
        int cw = ConfigUtil.getInstance().getHallCw();
        // Zero cw counts up from the block and any other value counts down. Example: block 1000
        // and encoder 1250 give 250 with cw 0, or -250 otherwise.
        subject.notifyLength(cw == 0 ? encoder - block : block - encoder);
    }
}
