/*
 * A SensorDevice that passes its key, communication client and multi-sensor strategy to
 * SensorDevice and does nothing in dataSourceRecv; in MqttServer the strategy it gets is an
 * MqttParser wrapped around the server's reply callback.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

public class MqttDevice extends SensorDevice {
    public MqttDevice(@NonNull String key, @NonNull AbsCommunication absClient, MultiSensorStrategy multiSensorStrategy) {
        super(key, absClient, multiSensorStrategy);
    }

    @Override
    public void dataSourceRecv(String requestCode, Wrapper bytes) {

    }
}
