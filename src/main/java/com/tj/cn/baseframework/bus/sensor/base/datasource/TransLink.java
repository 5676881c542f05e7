/*
 * Owns one channel and the data sources using it. The class-synchronized attach and detach keep a
 * registry of shared links keyed by address, so sources with the same shared address reuse one
 * channel. The first user starts a worker thread and, when enabled, a sentinel thread. The last
 * user to leave stops both. The worker loops through connect, wait while connected, release and
 * reconnect delay. Channel callbacks fan state and data out to every user.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 一条通道连接及其使用者(数据源)
 * 后台线程：beforeConnect → process → 等待断开或哨兵超时 → afterDisConnect → 间隔后重连
 */
final class TransLink implements Runnable {
    private static final String TAG = "TransLink";
    static final int RECONNECT_DELAY = 3000;
    private static final Map<String, TransLink> SHARED = new HashMap<>();

    private final ConnectionParam connection;
    private final TransChannel channel;
    private final boolean shared;
    /**
     * Copy-on-write, so callbacks can iterate users on link threads while attach and detach change
     * the list.
     */
    private final CopyOnWriteArrayList<AbsCommunication> users = new CopyOnWriteArrayList<>();
    private final Object sendLock = new Object();
    private volatile boolean running = false;
    /**
     * Records whether users were told CONNECT. connected and disconnected flip it, so each
     * transition is reported once even though release can run from both stop and the worker.
     */
    private volatile boolean linkConnected = false;
    private volatile boolean reset = false;
    /**
     * Time of the last received data, connect or acknowledged send, which the sentinel measures
     * silence from.
     */
    private volatile long lastRecv;
    private Thread worker;
    private Thread sentinel;

    private TransLink(ConnectionParam connection, TransChannel channel, boolean shared) {
        this.connection = connection;
        this.channel = channel;
        this.shared = shared;
        channel.bind(this);
    }

    static synchronized TransLink attach(AbsCommunication user) {
        ConnectionParam connection = user.getConnection();
        TransLink link = null;
        if (connection.isShared()) {
            link = SHARED.get(connection.getAddress());
        }
        if (link == null) {
            link = new TransLink(connection, user.createChannel(), connection.isShared());
            if (link.shared) {
                SHARED.put(connection.getAddress(), link);
            }
        }
        link.users.add(user);
        // A running link does not replay past events. A new user of an already connected shared
        // link gets CONNECT here, while one that joins during connecting waits for the next
        // connected call.
        if (!link.running) {
            link.start(user.getKey());
        } else if (link.linkConnected) {
            user.linkState(DeviceStateEnum.CONNECT);
        }
        return link;
    }

    static synchronized void detach(AbsCommunication user, TransLink link) {
        link.users.remove(user);
        // Only the last user stops the link. Removing the registry entry first means a later
        // attach to the same address builds a new link instead of reusing the stopped one.
        if (link.users.isEmpty()) {
            if (link.shared) {
                SHARED.remove(link.connection.getAddress());
            }
            link.stop();
        }
    }

    private void start(String name) {
        running = true;
        worker = new Thread(this, "TransLink-" + name);
        worker.setDaemon(true);
        worker.start();
        if (connection.isSentinel() && connection.getSentinelTime() > 0) {
            sentinel = new Thread(new Runnable() {
                @Override
                public void run() {
                    watch();
                }
            }, "Sentinel-" + name);
            sentinel.setDaemon(true);
            sentinel.start();
        }
    }

    private void stop() {
        running = false;
        if (sentinel != null) {
            sentinel.interrupt();
        }
        // release closes the channel so a blocking process or the wait loop returns. The interrupt
        // wakes the worker from any sleep, and run then sees running false and exits.
        release();
        if (worker != null) {
            worker.interrupt();
        }
    }

    @Override
    public void run() {
        while (running) {
            reset = false;
            try {
                channel.beforeConnect(connection);
                lastRecv = System.currentTimeMillis();
                channel.process();
                // Polls every 100 ms. process returns at once for channels without a read loop, so
                // this loop holds the session until the channel clears connected, the sentinel
                // sets reset, or the link stops.
                while (running && !reset && channel.isConnected()) {
                    Thread.sleep(100);
                }
            } catch (InterruptedException ex) {
                //stop
            } catch (Throwable ex) {
                Log.e(TAG, connection.getAddress() + " process:" + ex.getMessage());
                // Any exception, such as a failed ConnectionParam cast, becomes FAIL for every
                // user. The loop still releases and retries after the delay.
                error("" + ex.getMessage());
            }
            release();
            if (!running) {
                break;
            }
            try {
                Thread.sleep(RECONNECT_DELAY);
            } catch (InterruptedException ex) {
                break;
            }
        }
    }

    /**
     * 哨兵：连接后 sentinelTime 内无数据则重置连接
     */
    private void watch() {
        while (running) {
            try {
                Thread.sleep(Math.min(500, connection.getSentinelTime()));
            } catch (InterruptedException ex) {
                return;
            }
            // Example: with sentinelTime 5000 and data last seen at time t, the reset fires on the
            // first check after t+5000. afterDisConnect then makes the worker's process or wait
            // loop end, and the worker reconnects. lastRecv moves forward so the same silence is
            // not acted on twice.
            if (linkConnected && System.currentTimeMillis() - lastRecv > connection.getSentinelTime()) {
                Log.d(TAG, connection.getAddress() + " 长时间无数据，重置连接");
                reset = true;
                lastRecv = System.currentTimeMillis();
                try {
                    channel.afterDisConnect();
                } catch (Throwable ex) {
                    Log.e(TAG, "sentinel:" + ex.getMessage());
                }
            }
        }
    }

    private void release() {
        try {
            channel.afterDisConnect();
        } catch (Throwable ex) {
            Log.e(TAG, connection.getAddress() + " afterDisConnect:" + ex.getMessage());
        }
        channel.setConnected(false);
        disconnected();
    }

    boolean isConnected() {
        return linkConnected && channel.isConnected();
    }

    boolean send(Wrapper wrapper) {
        if (!isConnected()) {
            return false;
        }
        // Serialises writes from several users, so their bytes are not interleaved on a shared
        // channel.
        synchronized (sendLock) {
            try {
                channel.send(wrapper);
                return true;
            } catch (Throwable ex) {
                Log.e(TAG, connection.getAddress() + " send:" + ex.getMessage());
                return false;
            }
        }
    }

    void connected() {
        lastRecv = System.currentTimeMillis();
        if (!linkConnected) {
            linkConnected = true;
            for (AbsCommunication user : users) {
                user.linkState(DeviceStateEnum.CONNECT);
            }
        }
    }

    void disconnected() {
        if (linkConnected) {
            linkConnected = false;
            for (AbsCommunication user : users) {
                user.linkState(DeviceStateEnum.DISCONNECT);
            }
        }
    }

    void received(Wrapper wrapper) {
        lastRecv = System.currentTimeMillis();
        for (AbsCommunication user : users) {
            user.linkData(wrapper);
        }
    }

    void error(String msg) {
        Log.e(TAG, connection.getAddress() + " error:" + msg);
        // Clearing linkConnected here means the release that follows sends no DISCONNECT, so users
        // are left in FAIL.
        linkConnected = false;
        for (AbsCommunication user : users) {
            user.linkState(DeviceStateEnum.FAIL);
        }
    }

    /**
     * 对端确认已收到(MQTT 的 deliveryComplete)，与收到数据一样推迟哨兵；设备通道写出数据不算
     */
    void sent() {
        lastRecv = System.currentTimeMillis();
    }
}
