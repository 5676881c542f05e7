/*
 * Ties one communication client to an optional parsing strategy and reports events to a single
 * listener. The constructor installs a receiver on the client. A state change replaces the
 * immutable state snapshot. Incoming data flows through receive: first a RECV state, then a raw
 * stream notice, then the strategy, then the dataSourceRecv hook. start opens the client and may
 * start a single-thread poller; stop shuts the poller down before closing the client. blockWrite
 * keeps retrying a send until it succeeds, the link fails or the wait runs out.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.CanWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 传感器设备：数据源(AbsCommunication) + 解析策略(MultiSensorStrategy)
 * 收到的数据交给策略解析，同时产生 RECV 状态与原始数据流；
 * 连接状态 CONNECT/DISCONNECT/FAIL 及数据流送给所属服务(SensorServer)。
 * 被动设备(ConnectionParam.active=false 且 period>0)按周期重发策略登记的 loop 请求。
 */
public abstract class SensorDevice {
    private static final String TAG = "SensorDevice";
    /**
     * Milliseconds that blockWrite keeps retrying a failed send before it returns without
     * reporting anything.
     */
    private static final int LINK_WAIT = 5000;

    private final String key;
    private final AbsCommunication client;
    private final MultiSensorStrategy strategy;
    /**
     * Replaced as a whole and never changed in place, so readers on other threads always see a
     * matching key, type and time.
     */
    private volatile SensorDeviceState state;
    private volatile SensorDeviceObserver listener;
    private volatile String requestCode;
    /**
     * Non-null only between a start that met the polling conditions and the next stop; both
     * methods are synchronized on this device.
     */
    private ScheduledExecutorService poller;

    public SensorDevice(String key, AbsCommunication client, MultiSensorStrategy strategy) {
        this.key = key;
        this.client = client;
        this.strategy = strategy;
        // Stays UNKNOW until the client reports its first state.
        this.state = new SensorDeviceState(key, DeviceStateEnum.UNKNOW.getType(), System.currentTimeMillis());
        if (client != null) {
            client.setReceiver(new AbsCommunication.Receiver() {
                @Override
                public void onState(DeviceStateEnum deviceState) {
                    changeState(deviceState);
                }

                @Override
                public void onData(Wrapper wrapper) {
                    receive(wrapper);
                }
            });
        }
    }

    public String getKey() {
        return key;
    }

    public AbsCommunication getClient() {
        return client;
    }

    public MultiSensorStrategy getStrategy() {
        return strategy;
    }

    /**
     * 当前状态
     */
    public SensorDeviceState getState() {
        return state;
    }

    /**
     * 由所属服务设置，接收状态与数据流
     */
    public void setDeviceListener(SensorDeviceObserver listener) {
        this.listener = listener;
    }

    /**
     * 子类可覆写，收到数据(已交给策略解析之后)
     *
     * @param requestCode 最近一次发送的请求(策略登记的 key)，无则为 null
     */
    public void dataSourceRecv(String requestCode, Wrapper wrapper) {
    }

    /**
     * 同步写出；未连上且未连接失败(如哨兵重置后重连中)时等待连接恢复后写出，至多等 LINK_WAIT 毫秒
     */
    public void blockWrite(Wrapper wrapper) {
        if (client != null) {
            long deadline = System.currentTimeMillis() + LINK_WAIT;
            // Every pass calls send again, and the loop ends on success, on a FAIL state or at the
            // deadline. Example: a link that is down for 300 ms costs about three or four retries
            // at 100 ms each; a link that never comes back ends after about 5000 ms with nothing
            // sent.
            while (!client.send(wrapper) && state.getType() != DeviceStateEnum.FAIL.getType()
                    && System.currentTimeMillis() < deadline) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException ex) {
                    // Restores the interrupt flag so the caller can still see it, and abandons the
                    // write.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public synchronized void start() {
        if (client == null) {
            return;
        }
        client.open();
        ConnectionParam connection = client.getConnection();
        // Polls only for a passive connection with a positive period and a strategy; the poller
        // null check stops a second start from creating another executor.
        if (strategy != null && connection != null && !connection.isActive() && connection.getPeriod() > 0
                && poller == null) {
            poller = Executors.newSingleThreadScheduledExecutor();
            poller.scheduleAtFixedRate(new Runnable() {
                @Override
                public void run() {
                    poll();
                }
            }, connection.getPeriod(), connection.getPeriod(), TimeUnit.MILLISECONDS);
        }
    }

    public synchronized void stop() {
        if (poller != null) {
            // shutdownNow interrupts a poll that is running; clearing the field lets a later start
            // create a new poller.
            poller.shutdownNow();
            poller = null;
        }
        if (client != null) {
            client.close();
        }
    }

    private void poll() {
        try {
            // Skips the round while the link is down, so loop requests are not sent to a closed
            // client.
            if (!client.isConnection()) {
                return;
            }
            List<RequestWrapper> requests = strategy.getLoopRequests();
            for (RequestWrapper request : requests) {
                requestCode = strategy.getKey();
                client.send(request.getWrapper());
            }
        } catch (Exception ex) {
            Log.e(TAG, key + " poll:" + ex.getMessage());
        }
    }

    private void changeState(DeviceStateEnum deviceState) {
        SensorDeviceState s = new SensorDeviceState(key, deviceState.getType(), System.currentTimeMillis());
        state = s;
        // Takes a local copy of the volatile listener, so a concurrent setDeviceListener(null)
        // between the check and the call cannot cause a call on null.
        SensorDeviceObserver l = listener;
        if (l != null) {
            l.deviceStateNotify(s);
        }
    }

    private void receive(Wrapper wrapper) {
        // Every received chunk counts as a state change, so listeners get a RECV state before the
        // stream itself.
        changeState(DeviceStateEnum.RECV);
        SensorDeviceObserver l = listener;
        if (l != null) {
            l.deviceStreamNotify(new SensorDeviceStream(key, content(wrapper), System.currentTimeMillis()));
        }
        if (strategy != null) {
            // A parser error is logged and swallowed so that dataSourceRecv still runs.
            try {
                strategy.input(wrapper);
            } catch (Exception ex) {
                Log.e(TAG, key + " 解析异常:" + ex.getMessage());
            }
        }
        dataSourceRecv(requestCode, wrapper);
    }

    /**
     * Turns any known wrapper into raw bytes for the stream notice, with strings encoded as UTF-8;
     * an unknown wrapper type or null data gives an empty array, never null.
     */
    private static byte[] content(Wrapper wrapper) {
        byte[] content = null;
        if (wrapper instanceof ByteWrapper) {
            content = ((ByteWrapper) wrapper).getBytes();
        } else if (wrapper instanceof StringWrapper) {
            String data = ((StringWrapper) wrapper).getData();
            content = data == null ? null : data.getBytes(Charset.forName("UTF-8"));
        } else if (wrapper instanceof CanWrapper) {
            content = ((CanWrapper) wrapper).getData();
        } else if (wrapper instanceof ResponseWrapper) {
            content = ((ResponseWrapper) wrapper).getData();
        }
        return content == null ? new byte[0] : content;
    }
}
