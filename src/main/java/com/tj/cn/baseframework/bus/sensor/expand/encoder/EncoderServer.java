/*
 * Reads encoder pulse counts through a MultiSensorStrategy driver and turns each count into a
 * length. For SerialPort or TCP, strategy 0 to 3 picks the BTM, JFS, AT or Hall driver with the
 * given address. For CAN, only strategy 4 builds a CGE strategy on a shared connection. The
 * constructor then calls encodeThreshold to load step, base and direction from ConfigUtil. Drivers
 * call encoderNotify, which publishes the raw count and then the length. smallbig and smallsmall
 * produce synthetic counts by random steps from the last count.
 */
package com.tj.cn.baseframework.bus.sensor.expand.encoder;

import android.support.annotation.NonNull;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.MultiSensorStrategy;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpCan;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpSerialPort;
import com.tj.cn.baseframework.bus.sensor.base.datasource.ImpTcpClient;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

/**
 * 编码器服务
 */
public class EncoderServer extends SensorServer<EncoderObserver, EncoderSubject> implements EncoderParserCallback {
    private int cw; // 脉冲值增加方向

    private EncoderDevice encoderDevice;

    /**
     * Called at the end of the constructor and public so it can be rerun after the configuration
     * changes. Until it runs, step, base and cw are all 0, so every length is 0.
     */
    public void encodeThreshold() {
        step = ConfigUtil.getInstance().getEncoderUnit();
        base = ConfigUtil.getInstance().getEncoderBase();
        cw = ConfigUtil.getInstance().getEncoderCW();
    }

    private float step; // 脉冲步长

    private float base; //  脉冲值基点

    public EncoderServer(@NonNull String sensorKey, ConnectionParam connection, DeviceTransEnum trans, int strategy, int addr) {
        super(sensorKey, new SubjectFactory<EncoderSubject>() {
            @Override
            public EncoderSubject create() {
                return new EncoderSubject();
            }
        });
        // The same strategy-number mapping is repeated for TCP below. Strategy values outside 0 to
        // 3 leave the strategy null, and it is still passed to the device.
        if (trans == DeviceTransEnum.SerialPort) {
            MultiSensorStrategy sensorStrategy = null;
            switch (strategy) {
                case 0:
                    sensorStrategy = new BTMEncoder(addr, this);
                    break;
                case 1:
                    sensorStrategy = new JFSEncoder(addr, this);
                    break;
                case 2:
                    sensorStrategy = new ATEncoder(addr, this);
                    break;
                case 3:
                    sensorStrategy = new HallEncoder(addr, this);
                default:
                    break;
            }
            AbsCommunication client = new ImpSerialPort("ENCODER", connection);
            encoderDevice = new EncoderDevice("ENCODER", client, sensorStrategy);
            registerDevice(encoderDevice);
        } else if (trans == DeviceTransEnum.TCP) {
            MultiSensorStrategy sensorStrategy = null;
            switch (strategy) {
                case 0:
                    sensorStrategy = new BTMEncoder(addr, this);
                    break;
                case 1:
                    sensorStrategy = new JFSEncoder(addr, this);
                    break;
                case 2:
                    sensorStrategy = new ATEncoder(addr, this);
                    break;
                case 3:
                    sensorStrategy = new HallEncoder(addr, this);
                default:
                    break;
            }
            AbsCommunication client = new ImpTcpClient("ENCODER", connection);
            encoderDevice = new EncoderDevice("ENCODER", client, sensorStrategy);
            registerDevice(encoderDevice);
        } else if (trans == DeviceTransEnum.CAN) {
            // On CAN the connection is marked shared before the ImpCan client is built from it.
            // Any other strategy number registers no device.
            if (strategy == 4) {
                connection.setShared(true);
                MultiSensorStrategy sensorStrategy = new CgeEncoderStrategy(this);
                AbsCommunication client = new ImpCan("ENCODER", connection);
                encoderDevice = new EncoderDevice("ENCODER", client, sensorStrategy);
                registerDevice(encoderDevice);
            }
        }
        encodeThreshold();
    }

    /**
     * Holds the last count received or synthesized; smallbig and smallsmall step from this value.
     */
    private int encoder; // 脉冲

    @Override
    public void encoderNotify(int encoder) {
        this.encoder = encoder;
        if (subject != null) {
            subject.notifyEncoder(encoder);
        }
        // Length is (count - base) * step when cw is 0, and (base - count) * step otherwise.
        // Example: base 100, step 0.5, count 140 gives 20 when cw is 0 and -20 otherwise, so cw
        // chooses which counting direction gives a positive length.
        float len = 0;

        if (cw == 0) {
            len = len + (encoder - base) * step;
        } else {
            len = len + (base - encoder) * step;
        }

        if (subject != null) {
            subject.notifyLength(len);
        }
    }

    /**
     * Raises the stored count by a random whole number from 0 to 9, then publishes the count and
     * its length exactly as encoderNotify does.
     */
    public void smallbig() {
        encoder = (int) (encoder+Math.random()*10);
        if (subject != null) {
            subject.notifyEncoder(encoder);
        }
        float len = 0;

        if (cw == 0) {
            len = len + (encoder - base) * step;
        } else {
            len = len + (base - encoder) * step;
        }

        if (subject != null) {
            subject.notifyLength(len);
        }
    }

    /**
     * Lowers the stored count by a random amount of up to 10. The int cast truncates toward zero,
     * so for positive counts the step rounds up; for example, 100 - 3.7 gives 96.
     */
    public void smallsmall() {
        encoder = (int) (encoder-Math.random()*10);
        if (subject != null) {
            subject.notifyEncoder(encoder);
        }
        float len = 0;

        if (cw == 0) {
            len = len + (encoder - base) * step;
        } else {
            len = len + (base - encoder) * step;
        }

        if (subject != null) {
            subject.notifyLength(len);
        }
    }
}
