/*
 * Groups the devices of one sensor service by key and fans their events out. Each registered
 * device reports to one internal listener. That listener forwards every state and stream to all
 * bound device observers and then to the node listener. Parsed data takes a separate path, through
 * the optional subject built by the factory. checkDevice compares two services so that a node can
 * keep the running one when nothing has changed.
 */
package com.tj.cn.baseframework.bus.sensor.base.SS;

import com.tj.cn.baseframework.bus.base.SubjectFactory;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 传感器服务：管理一个或多个设备(按设备key)，
 * 数据经 subject 分发给 bindSubject 绑定的观察者，设备状态与数据流分发给 bindDeviceObserver 绑定的观察者，
 * 并上报给所在节点(SensorNode)。
 *
 * @param <O> 观察者类型
 * @param <S> 主题类型
 */
public class SensorServer<O, S extends SensorSubject<O>> {
    private final String sensorKey;
    /**
     * Null when the service is built without a factory; bindSubject and unBindSubject then do
     * nothing.
     */
    protected S subject;
    /**
     * A second device with the same key replaces the first in the map, but the first keeps
     * reporting to this service because its listener stays set.
     */
    private final ConcurrentHashMap<String, SensorDevice> devices = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, SensorDeviceObserver> deviceObservers = new ConcurrentHashMap<>();
    private volatile SensorDeviceObserver nodeListener;

    /**
     * Shared by all devices of this service and run on whichever thread the device reports on;
     * bound observers, in no fixed order, are called before the node listener.
     */
    private final SensorDeviceObserver deviceListener = new SensorDeviceObserver() {
        @Override
        public void deviceStateNotify(SensorDeviceState state) {
            for (SensorDeviceObserver observer : deviceObservers.values()) {
                observer.deviceStateNotify(state);
            }
            SensorDeviceObserver l = nodeListener;
            if (l != null) {
                l.deviceStateNotify(state);
            }
        }

        @Override
        public void deviceStreamNotify(SensorDeviceStream stream) {
            for (SensorDeviceObserver observer : deviceObservers.values()) {
                observer.deviceStreamNotify(stream);
            }
            SensorDeviceObserver l = nodeListener;
            if (l != null) {
                l.deviceStreamNotify(stream);
            }
        }
    };

    public SensorServer(String sensorKey) {
        this.sensorKey = sensorKey;
    }

    public SensorServer(String sensorKey, SubjectFactory<S> factory) {
        this.sensorKey = sensorKey;
        if (factory != null) {
            this.subject = factory.create();
        }
    }

    public String getSensorKey() {
        return sensorKey;
    }

    public void registerDevice(SensorDevice device) {
        // The listener is set before the device becomes visible in the map.
        device.setDeviceListener(deviceListener);
        devices.put(device.getKey(), device);
    }

    public SensorDevice getDevice(String key) {
        return devices.get(key);
    }

    public List<SensorDevice> getDevices() {
        // A snapshot copy, so callers can iterate over it while devices are being added.
        return new ArrayList<>(devices.values());
    }

    /**
     * 与已注册的同名旧服务比较
     *
     * @return true: 设备或其连接参数有变化，需要用本服务替换旧服务
     */
    public boolean checkDevice(SensorServer oldServer) {
        if (oldServer == null || oldServer.getClass() != getClass()) {
            return true;
        }
        Map<String, SensorDevice> old = oldServer.devices;
        // Sizes are checked first, so the lookup only has to go one way: equal sizes plus every
        // new key present in old means the key sets match.
        if (old.size() != devices.size()) {
            return true;
        }
        for (Map.Entry<String, SensorDevice> entry : devices.entrySet()) {
            SensorDevice o = old.get(entry.getKey());
            SensorDevice n = entry.getValue();
            if (o == null || o.getClass() != n.getClass()) {
                return true;
            }
            // Two devices without a client match only if both lack one, and their strategies are
            // then not compared.
            if (o.getClient() == null || n.getClient() == null) {
                if (o.getClient() != n.getClient()) {
                    return true;
                }
                continue;
            }
            if (o.getClient().getClass() != n.getClient().getClass()) {
                return true;
            }
            Object oc = o.getClient().getConnection();
            Object nc = n.getClient().getConnection();
            // Connection parameters are compared with equals, so a change counts only if the
            // parameter type's equals sees it.
            if (oc == null ? nc != null : !oc.equals(nc)) {
                return true;
            }
            Object os = o.getStrategy();
            Object ns = n.getStrategy();
            // Strategies are compared by class only; two strategies of the same class with
            // different settings count as unchanged.
            if ((os == null) != (ns == null) || (os != null && os.getClass() != ns.getClass())) {
                return true;
            }
        }
        return false;
    }

    public void bindSubject(String key, O observer) {
        if (subject != null) {
            subject.bindObserver(key, observer);
        }
    }

    public void unBindSubject(String key) {
        if (subject != null) {
            subject.unBindObserver(key);
        }
    }

    public void bindDeviceObserver(String key, SensorDeviceObserver observer) {
        deviceObservers.put(key, observer);
    }

    public void unBindDeviceObserver(String key) {
        deviceObservers.remove(key);
    }

    /**
     * 逐个设备应答当前状态，key 为设备key
     */
    public void reqDeviceState(IRespSensorState resp) {
        // Reads each device's current snapshot; a device added during the loop may or may not be
        // included.
        for (SensorDevice device : devices.values()) {
            resp.respState(device.getKey(), device.getState());
        }
    }

    /**
     * 由节点设置，接收本服务所有设备的状态与数据流
     */
    public void setNodeListener(SensorDeviceObserver listener) {
        this.nodeListener = listener;
    }

    /**
     * 打开所有设备
     */
    public void start() {
        // Devices start one after another on the caller's thread, and an exception from one device
        // stops the rest from starting.
        for (SensorDevice device : devices.values()) {
            device.start();
        }
    }

    /**
     * 关闭所有设备
     */
    public void stop() {
        for (SensorDevice device : devices.values()) {
            device.stop();
        }
    }
}
