/*
 * Wires a hammer sensor onto a GPIO line and republishes its states to observers through a
 * HammerSubject. The constructor supplies the subject factory, then builds a parser whose callback
 * forwards each state. It then chooses an ImpGpio or ImpGpioCp client from the transport and
 * registers a single device named HAMMER.
 */
package com.tj.cn.baseframework.bus.sensor.expand.hammer;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpGpio;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpGpioCp;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class HammerServer extends SensorServer<HammerObserver, HammerSubject> {
    private static final String TAG = "HammerServer";

    private HammerDevice device;
    private int state = 1;

    public HammerServer(@NonNull String sensorKey, ConnectionParam connection, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<HammerSubject>() {
            @Override
            public HammerSubject create() {
                return new HammerSubject();
            }
        });
        // States reach observers as the parser produced them, with no smoothing step; they are
        // dropped while subject is null.
        HammerDeviceParser parser = new HammerDeviceParser(new HammerParserCallback() {
            @Override
            public void hammerCallback(int state) {
                if (subject != null) {
                    subject.notifyHammer(state);
                }
            }
        });

        // Any transport other than GPIOT7 or GPIOS8 registers nothing and leaves device null.
        if (trans == DeviceTransEnum.GPIOT7) {
            ImpGpio client = new ImpGpio("HAMMER", connection);
            device = new HammerDevice("HAMMER", client, parser);
            registerDevice(device);
        } else if (trans == DeviceTransEnum.GPIOS8) {
            ImpGpioCp client = new ImpGpioCp("HAMMER", connection);
            device = new HammerDevice("HAMMER", client, parser);
            registerDevice(device);
        }
    }

    /**
     * Only stores the value; no observer is notified.
     */
    public void changeState(int state) {
        this.state = state;
    }
}
