/*
 * Forwards the raw data of one device to another through the node it is attached to. Input and
 * output ends are matched by testing whether the key starts or ends with an encoded server and
 * device address. Before attach gives the bridge a node, or after the node detaches it, transmit
 * drops the data.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 数据桥接：把一个服务设备(输入端)的数据流转写到另一个服务设备(输出端)
 * key = Generator.encodeBridges(encodeBridgeAddress(输入服务, 输入设备), encodeBridgeAddress(输出服务, 输出设备))，
 * 同时作为桥接id，用于注销。
 * 默认原样转写；子类覆写 bridge 过滤/转换后调用 transmit。
 */
public abstract class SensorBridge {
    private final String key;
    /**
     * Set and cleared only by SensorNode when it registers, replaces or removes this bridge.
     */
    private volatile SensorNode node;

    public SensorBridge(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    void attach(SensorNode node) {
        this.node = node;
    }

    /**
     * 是否为输入端
     */
    public boolean isInput(String serverKey, String deviceKey) {
        return key.startsWith(Generator.encodeBridgeAddress(serverKey, deviceKey));
    }

    /**
     * 是否为输出端
     */
    public boolean isOutput(String serverKey, String deviceKey) {
        return key.endsWith(Generator.encodeBridgeAddress(serverKey, deviceKey));
    }

    /**
     * 输入端设备收到数据
     */
    public void bridge(SensorDeviceStream stream) {
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(stream.getContent());
        transmit(wrapper);
    }

    /**
     * 写到输出端设备
     */
    protected void transmit(Wrapper wrapper) {
        // Reads the volatile node once, so a concurrent detach between the check and the call
        // cannot leave a null reference.
        SensorNode n = node;
        if (n != null) {
            n.transmit(this, wrapper);
        }
    }
}
