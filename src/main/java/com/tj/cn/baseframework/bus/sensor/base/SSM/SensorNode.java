/*
 * Keeps this node's sensor services, bridges and node-level observers by name. register starts a
 * service and announces it on the bus, keeping an existing service of the same name when
 * checkDevice finds no change. unRegister stops a service and withdraws it. Each registered
 * service gets a node listener that sends device states to the bound observers and device streams
 * to every bridge whose input end matches. A bridge's output is written back through transmit to
 * every matching device.
 */
package com.tj.cn.baseframework.bus.sensor.base.SSM;

import android.util.Log;

import com.tj.cn.baseframework.bus.base.BusNode;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.SR.RegistryCallBack;
import com.tj.cn.baseframework.bus.sensor.base.SS.IRespSensorState;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 传感器节点：按服务名管理传感器服务与数据桥接。
 * 注册服务时打开其设备并通知总线(registerComponent)，其它节点据此绑定；
 * 各服务设备的状态转给节点观察者(bindSubject)，数据流转给桥接。
 */
public abstract class SensorNode extends BusNode {
    private static final String TAG = "SensorNode";
    /**
     * Component group used in every registerComponent and unRegisterComponent call made here.
     */
    private static final String NODE = "SSM";

    private final ConcurrentHashMap<String, SensorServer<?, ?>> servers = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, SensorBridge> bridges = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, ServerNodeObserver> observers = new ConcurrentHashMap<>();

    /**
     * 打开全部传感器服务
     */
    public abstract void openSensors();

    /**
     * 关闭全部传感器服务
     */
    public abstract void closeSenrsors();

    @Override
    public void open() {
        openSensors();
    }

    @Override
    public void close() {
        closeSenrsors();
    }

    public void register(SensorServer server) {
        register(server, null);
    }

    /**
     * 注册服务；同名服务已存在且设备未变化时保留旧服务
     */
    public synchronized void register(SensorServer server, RegistryCallBack callBack) {
        // Final so the listener below can report streams under this service name.
        final String name = server.getSensorKey();
        SensorServer old = servers.get(name);
        if (old != null) {
            // When nothing has changed, the new server is dropped without being started, and the
            // caller still gets onSuccess.
            if (!server.checkDevice(old)) {
                Log.d(TAG, name + " 未变化，保留原服务");
                if (callBack != null) callBack.onSuccess(name);
                return;
            }
            servers.remove(name);
            // The old service is detached before it stops, so any state its devices report while
            // closing no longer reaches this node's observers and bridges.
            old.setNodeListener(null);
            old.stop();
            unRegisterComponent(NODE, name);
        }
        // Set before start, so the first CONNECT state already reaches the node observers.
        server.setNodeListener(new SensorDeviceObserver() {
            @Override
            public void deviceStateNotify(SensorDeviceState state) {
                for (ServerNodeObserver observer : observers.values()) {
                    observer.notifyDeviceState(state);
                }
            }

            @Override
            public void deviceStreamNotify(SensorDeviceStream stream) {
                // Every bridge whose input end matches gets the stream on the device's reporting
                // thread, and bridge output may then block there in blockWrite.
                for (SensorBridge bridge : bridges.values()) {
                    if (bridge.isInput(name, stream.getDeviceKey())) {
                        bridge.bridge(stream);
                    }
                }
            }
        });
        try {
            // A start failure is only logged; the service is still stored and announced.
            server.start();
        } catch (Exception ex) {
            Log.e(TAG, name + " start:" + ex.getMessage());
        }
        servers.put(name, server);
        registerComponent(NODE, name);
        if (callBack != null) callBack.onSuccess(name);
    }

    public void unRegister(String name) {
        unRegister(name, null);
    }

    public synchronized void unRegister(String name, RegistryCallBack callBack) {
        // Removed first, so later lookups and transmits no longer find this service while it
        // stops.
        SensorServer server = servers.remove(name);
        if (server == null) {
            if (callBack != null) callBack.onError("服务未注册:" + name);
            return;
        }
        server.setNodeListener(null);
        server.stop();
        unRegisterComponent(NODE, name);
        if (callBack != null) callBack.onSuccess(name);
    }

    public void registerBridge(SensorBridge bridge) {
        bridge.attach(this);
        // A new bridge with an existing key replaces the old one, which is detached so its
        // transmit does nothing; registering the same instance twice keeps it attached.
        SensorBridge old = bridges.put(bridge.getKey(), bridge);
        if (old != null && old != bridge) {
            old.attach(null);
        }
    }

    public void unRegisterBridge(String key) {
        SensorBridge bridge = bridges.remove(key);
        if (bridge != null) {
            bridge.attach(null);
        }
    }

    /**
     * 桥接输出：写到所有输出端设备
     */
    void transmit(SensorBridge bridge, Wrapper wrapper) {
        for (SensorServer<?, ?> server : servers.values()) {
            for (SensorDevice device : server.getDevices()) {
                if (bridge.isOutput(server.getSensorKey(), device.getKey())) {
                    // Runs on the thread that delivered the input stream, and each matching device
                    // may wait up to its retry limit before the next device is tried.
                    device.blockWrite(wrapper);
                }
            }
        }
    }

    public SensorServer get(String name) {
        return servers.get(name);
    }

    /**
     * 通讯地址是否被其它设备占用(共用端口的不算占用)
     *
     * @param identify  通讯地址 Generator.encodeAddress(device, baudrate)
     * @param deviceKey 申请使用该地址的设备
     */
    public boolean isOccuption(String identify, String deviceKey) {
        for (SensorServer<?, ?> server : servers.values()) {
            for (SensorDevice device : server.getDevices()) {
                // A device never counts against itself, and devices without a client are ignored.
                if (device.getClient() == null || device.getKey().equals(deviceKey)) {
                    continue;
                }
                ConnectionParam connection = device.getClient().getConnection();
                // Shared connections never count as occupying the address. Example: a second
                // device asking for an address already held by a non-shared connection gets true.
                if (connection != null && !connection.isShared() && identify != null
                        && identify.equals(connection.getAddress())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 逐个服务应答其设备状态，key 为服务名
     */
    public void reqSensorServerState(IRespSensorState resp) {
        for (SensorServer<?, ?> server : servers.values()) {
            for (SensorDevice device : server.getDevices()) {
                // One answer per device, each keyed by the service name, so a service with three
                // devices answers three times.
                resp.respState(server.getSensorKey(), device.getState());
            }
        }
    }

    public void bindSubject(String key, ServerNodeObserver observer) {
        observers.put(key, observer);
    }

    public void unBindSubject(String key) {
        observers.remove(key);
    }
}
