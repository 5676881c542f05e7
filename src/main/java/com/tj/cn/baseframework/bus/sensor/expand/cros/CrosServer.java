/*
 * Wraps an NTRIP device that reads over a TCP client. The constructor creates no device;
 * setNtripDevice must be called to build, configure and register it. checkDevice adds one test to
 * the base comparison: when the base returns false, it compares this server's NtripParam with the
 * one held by the old server's "NTRIP" device and returns true if they differ.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DefaultSensorParser;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;

public class CrosServer extends SensorServer {
    private static final String TAG = "CrosServer";

    private NtripDevice ntripDevice;

    public void setNtripDevice(ConnectionParam connection, NtripParam ntripParam, int type) {
        AbsCommunication client = new ImpTcpClient("SSM_CROS", connection);
        DefaultSensorParser strategy = new DefaultSensorParser();
        ntripDevice = new NtripDevice("NTRIP", client, strategy, type);
        ntripDevice.setNtripParam(ntripParam);
        registerDevice(ntripDevice);
    }

    public CrosServer(@NonNull String sensorKey) {
        super(sensorKey);
    }

    @Override
    public boolean checkDevice(SensorServer oldServer) {
        boolean result = super.checkDevice(oldServer);
        if (!result) {
            // Requires the old server to have registered an NtripDevice under "NTRIP" and this
            // server to have run setNtripDevice; otherwise the cast or the getNtripParam calls
            // fail.
            NtripDevice ntrip = (NtripDevice) oldServer.getDevice("NTRIP");
            NtripParam oldnp = ntrip.getNtripParam();
            if (!oldnp.equals(ntripDevice.getNtripParam())) {
                result = true;
            }
        }
        return result;
    }
}
