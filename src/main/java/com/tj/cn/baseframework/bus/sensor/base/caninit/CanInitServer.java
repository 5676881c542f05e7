/*
 * Service with a single CAN device that has no parsing strategy and exists to initialise the
 * shared port. An observer bound to its own device sends the init strings in order each time the
 * device reports CONNECT, so every reconnect repeats them.
 */
package com.tj.cn.baseframework.bus.sensor.base.caninit;

import android.support.annotation.NonNull;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorSubject;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;

/**
 * CAN初始化服务：打开CAN端口(共用)，每次连上串口CAN适配器即发送初始化指令
 * (SLCAN: 关闭通道、设置250kbit/s、打开通道)，其它CAN设备(编码器、张力、中控)共用该端口收发。
 */
public class CanInitServer extends SensorServer<Object, SensorSubject<Object>> {
    private static final String TAG = "CanInitServer";
    private static final String DEVICE_KEY = "CAN0_INIT";
    private static final String[] INIT_COMMANDS = {"C\r", "S5\r", "O\r"};

    public CanInitServer(@NonNull String sensorKey, ConnectionParam connection) {
        super(sensorKey);
        // Used only in the log line below.
        final int padType = connection.getPadType();
        // An empty anonymous subclass, because SensorDevice is abstract; with a null strategy,
        // incoming data is only passed on as streams.
        final SensorDevice device = new SensorDevice(DEVICE_KEY, new ImpCan(DEVICE_KEY, connection), null) {
        };
        registerDevice(device);
        bindDeviceObserver(TAG, new SensorDeviceObserver() {
            @Override
            public void deviceStateNotify(SensorDeviceState state) {
                if (state.getType() == DeviceStateEnum.CONNECT.getType()) {
                    Log.d(TAG, "CAN初始化, padType:" + padType);
                    for (String command : INIT_COMMANDS) {
                        StringWrapper wrapper = new StringWrapper();
                        wrapper.setData(command);
                        // blockWrite runs on the thread that reported the state, so each command
                        // may wait up to its retry limit before the next one is sent.
                        device.blockWrite(wrapper);
                    }
                }
            }
        });
    }
}
