/*
 * Reads a tension sensor over a serial port or CAN and hands each value to the subject. The
 * constructor picks the transport from trans and a parser strategy from type, then registers a
 * TensionDevice. The strategy calls back tensionNotify(), which for type 2 may replace the reading
 * with a value drawn from configured limits before notifying. check() sends a given value to the
 * subject directly, skipping that replacement.
 */
package com.tj.cn.baseframework.bus.sensor.expand.tension;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

public class TensionServer extends SensorServer<TensionObserver, TensionSubject>implements TensionParserCallback{
    private static final String TAG = "TensionServer";
    private TensionDevice tensionDevice;
    /**
     * type is kept as a field because tensionNotify reads it after the constructor has finished.
     */
    private int type = 0;
    public TensionServer(@NonNull String sensorKey, ConnectionParam connection, DeviceTransEnum trans, int type, int address) {
        super(sensorKey, new SubjectFactory<TensionSubject>() {
            @Override
            public TensionSubject create() {

                return new TensionSubject();
            }
        });
        this.type = type;
        AbsCommunication client = null;
        // Any trans other than SerialPort or CAN leaves client null. In that case no device is
        // registered, and the else branch below only writes a log entry.
        if(trans == DeviceTransEnum.SerialPort) {
            client = new ImpSerialPort("TENSION", connection);
        }else if(trans == DeviceTransEnum.CAN){
            // The shared flag is set on the param before ImpCan receives it.
            connection.setShared(true);
            client = new ImpCan("TENSION",connection);
        }
        MultiSensorStrategy strategy = null;
        // Types 0 and 2, and any unlisted value, use TensionStrategy; 1 uses CgeTensionStrategy; 3
        // uses TensionStrategyS. Each strategy gets this server as its callback.
        switch (type){
            case 0:
            case 2:
                strategy = new TensionStrategy(this); break;
            case 1:
                strategy = new CgeTensionStrategy(this); break;
            case 3:
                strategy = new TensionStrategyS(this);break;
            default:
                strategy = new TensionStrategy(this);
        }
        if(client != null) {
            tensionDevice = new TensionDevice("TENSION", client, strategy);
            registerDevice(tensionDevice);
        }else {
            LogToFile.e(TAG,"未知类型");
        }
    }

    @Override
    public void tensionNotify(float tension) {
        // While subject is null, readings are dropped silently.
        if(subject != null){
            if(type == 2){
                float tensionHeavy = ConfigUtil.getInstance().getTensionHeavy();
                float tensionEmpty = ConfigUtil.getInstance().getTensionEmpty();
                // The reading is replaced only when both configured values are nonzero and the
                // full-load value exceeds the empty one. Otherwise the sensor value passes through
                // unchanged.
                if(tensionHeavy!=0 && tensionEmpty !=0 && tensionHeavy !=tensionEmpty && tensionHeavy > tensionEmpty){//满载值大于空载值
                    // Example: full load 1000 at scale 1.0 and empty 200 at scale 0.5 give a value
                    // in [100, 1000), because Math.random() returns a number in [0, 1).
                    float tensionHeavyPrec = ConfigUtil.getInstance().getTensionHeavyScale();
                    float tensionEmptyPrec = ConfigUtil.getInstance().getTensionEmptyScale();
                    // 在按比例缩放后的空载值与满载值之间取随机张力值
                    tension = (float) (Math.random() * (tensionHeavy * tensionHeavyPrec - tensionEmpty * tensionEmptyPrec) + tensionEmpty * tensionEmptyPrec);
                }
            }
            subject.notifyTension(tension);
        }
    }

    /**
     * Feeds a value straight to the subject with no type check, so type 2 replacement does not
     * apply here.
     */
    public void check(float tension){
        if (subject != null) {
            subject.notifyTension(tension);
        }
    }
}
