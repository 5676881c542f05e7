/*
 * Wires a filling-state sensor onto a GPIO line and republishes its readings to observers through
 * a FillingSubject. The constructor builds the subject factory, then a parser whose callback
 * smooths each raw state through a RecycleQueue before notifying. It then picks a GPIO client by
 * transport and registers the resulting device. test() lets callers push alternating values
 * without hardware.
 */
package com.tj.cn.baseframework.bus.sensor.expand.filling;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpGpio;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpGpioCp;
import com.tj.cn.commonutils.utils.filter.RecycleQueue;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class FillingServer extends SensorServer<FillingObserver, FillingSubject> {
    private static final String TAG = "FillingServer";

    private FillingDevice device;
    //缓存队列(滤波使用)
    private RecycleQueue filterQueue = new RecycleQueue(5, 3);
    /**
     * Read and written only by test(); starting at 1 means the first test() call publishes 0.
     */
    private int state = 1;

    public FillingServer(@NonNull String sensorKey, ConnectionParam connection, DeviceTransEnum trans) {
        super(sensorKey, new SubjectFactory<FillingSubject>() {
            @Override
            public FillingSubject create() {
                return new FillingSubject();
            }
        });
        // Each raw state goes through filterQueue.autoFilter and the result, cast to int, is what
        // observers receive.
        FillingDeviceParser parser = new FillingDeviceParser(new FillingParserCallback() {
            @Override
            public void fillingCallback(int state) {
                int result = (int) filterQueue.autoFilter(state);
                if (subject != null) {
                    subject.notifyFilling(result);
                }
            }
        });

        // Only GPIOT7 and GPIOS8 register a device; any other transport leaves device null and no
        // readings ever arrive.
        if (trans == DeviceTransEnum.GPIOT7) {
            ImpGpio client = new ImpGpio("FILLING", connection);
            device = new FillingDevice("FILLING", client, parser);
            registerDevice(device);
        } else if (trans == DeviceTransEnum.GPIOS8) {
            ImpGpioCp client = new ImpGpioCp("FILLING", connection);
            device = new FillingDevice("FILLING", client, parser);
            registerDevice(device);
        }

    }

    public int test() {
        if (subject != null) {
            // Flips between 0 and 1 only while a subject exists; with no subject the stored state
            // is returned unchanged.
            state = state == 0 ? 1 : 0;
            subject.notifyFilling(state);
        }
        return state;
    }
}
