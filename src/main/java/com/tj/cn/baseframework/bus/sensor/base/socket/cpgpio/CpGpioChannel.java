/*
 * Reports the level of one GPIO input as a string reply and never writes to the device.
 * beforeConnect parses the configured device into an input number and builds a proxy whose
 * listener keeps that input's level in a shared flag. process connects the proxy and reports the
 * outcome, send answers each request from the flag through onReceive, and afterDisConnect stops
 * and drops the proxy. beforeConnect must run first; if the proxy was never built, process reports
 * an error instead of connecting.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.cpgpio;

import android.util.Log;

import com.cpdevice.cpcomm.common.GpioStatusListener;
import com.cpdevice.cpcomm.proto.CPVxProtocolProxy;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.datasource.TransChannel;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.concurrent.atomic.AtomicBoolean;

public class CpGpioChannel extends TransChannel {
    private static final String TAG = "CpGpioChannel";
    /**
     * Written by the proxy's listener thread and read by send, hence atomic; it reads false until
     * the first input event arrives.
     */
    private AtomicBoolean state = new AtomicBoolean(false);

    private CPVxProtocolProxy transceiver;

    private int iotId;

    @Override
    public void beforeConnect(ConnectionParam connection) {
        DeviceConnection device = connection.parser();
        // The device field must be a decimal input number; a non-numeric value throws here,
        // outside the try below.
        iotId = (Integer.parseInt(device.getDevice()));
        try {
            transceiver = new CPVxProtocolProxy();
            transceiver.setOnInputStatusChanged(new GpioStatusListener() {
                @Override
                public void onGpioStatusReceive(int i, boolean b) {
                    Log.d(TAG, "input " + i + " status " + b);
                    // Events for other inputs are only logged and leave the flag unchanged.
                    if (i == iotId) {
                        state.set(b);
                    }
                }
            });
        } catch (Throwable ex) {
            Log.e(TAG, "beforeConnect Exception:" + ex.getMessage());
        }
    }

    @Override
    public void afterDisConnect() {
        if (transceiver != null) {
            transceiver.stop();
            transceiver = null;
        }
        onDisconnect();
    }

    @Override
    public void process() {
        try {
            if (transceiver != null) {
                transceiver.connect(null, null);
                onConnect();
            } else {
                onError("收发器初始化失败");
            }

        } catch (Exception ex) {
            Log.e(TAG, "" + ex.getMessage());
            onError("" + ex.getMessage());
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        if (transceiver != null) {
            Log.d(TAG, "iot" + iotId + "请求:" + state.get());
            StringWrapper stringWrapper = new StringWrapper();
            // The mapping is inverted: a high input (true) answers "0" and a low input answers
            // "1".
            stringWrapper.setData(state.get() ? "0" : "1");
            onReceive(stringWrapper);
        }
    }
}
