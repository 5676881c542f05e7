/*
 * Builds the sensor server for the SIXENTS device. The super constructor gets a factory that makes
 * a fresh SixentsSubject. The constructor then builds an ImpApi client from the ConnectionParam
 * and a DefaultSensorParser, joins them in a SixentsDevice tagged "SIXENTS", and registers that
 * device with the base class.
 */
package com.tj.cn.baseframework.bus.sensor.expand.sdkcors;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DefaultSensorParser;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpApi;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class SixentsServer extends SensorServer<SixentsObserver,SixentsSubject> {
    private SixentsDevice device;
    public SixentsServer(@NonNull String sensorKey, ConnectionParam connection, DeviceTransEnum trans) {
        // The anonymous factory lets SensorServer create its own subject, and each create() call
        // returns a new SixentsSubject.
        super(sensorKey, new SubjectFactory<SixentsSubject>() {
            @Override
            public SixentsSubject create() {

                return new SixentsSubject();
            }
        });
        ImpApi client = new ImpApi("SIXENTS",connection);
        DefaultSensorParser strategy = new DefaultSensorParser() ;
        device = new SixentsDevice("SIXENTS" , client,strategy);
        // Registration comes last, once the device holds both its client and its parser.
        registerDevice(device);
    }
}
