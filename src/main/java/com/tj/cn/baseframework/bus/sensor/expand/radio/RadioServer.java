/*
 * Sets up a radio device as a sensor server and picks its link from the transport: a serial port
 * or a TCP client. The device is registered with a null parser, so this class itself attaches no
 * frame handling.
 */
package com.tj.cn.baseframework.bus.sensor.expand.radio;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class RadioServer extends SensorServer {
    private RadioDevice device;

    public RadioServer(@NonNull String sensorKey) {
        // Uses the single-argument base constructor, so no subject factory is supplied here.
        super(sensorKey);
    }

    public RadioServer(@NonNull String sensorKey, ConnectionParam cp, DeviceTransEnum trans) {
        this(sensorKey);

        // Transports other than SerialPort and TCP register nothing and leave device null.
        if (trans == DeviceTransEnum.SerialPort) {
            AbsCommunication client = new ImpSerialPort("RADIO", cp);
            // A null parser is passed, so no frame parsing is set up for incoming radio data.
            device = new RadioDevice("RADIO", client, null);
            registerDevice(device);
        } else if (trans == DeviceTransEnum.TCP) {

            AbsCommunication client = new ImpTcpClient("RADIO", cp);
            device = new RadioDevice("RADIO", client, null);
            registerDevice(device);
        }
    }

}
