/*
 * Base for every data source. A subclass supplies a TransChannel through createChannel. open
 * attaches to a shared or private TransLink, and close detaches from it. The link's threads call
 * linkState and linkData, which forward to the current Receiver. send and isConnection read the
 * link field without locking, so they return false once close has cleared it.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

/**
 * 数据源
 * 持有一条通道连接(TransLink)：连接、断线重连、哨兵(长时间无数据重置连接)；
 * ConnectionParam.shared 为 true 时，同一地址的数据源共用一条连接，收到的数据分发给每个数据源。
 * 子类只需给出所用的通道(createChannel)。
 */
public abstract class AbsCommunication {

    /**
     * 数据源事件接收者(设备)
     */
    public interface Receiver {
        void onState(DeviceStateEnum state);

        void onData(Wrapper wrapper);
    }

    protected final String key;
    protected final ConnectionParam connection;
    /**
     * Volatile because link threads read it while setReceiver may run on another thread. A null
     * receiver silently drops state and data events.
     */
    private volatile Receiver receiver;
    private TransLink link;

    public AbsCommunication(String key, ConnectionParam connection) {
        this.key = key;
        this.connection = connection;
    }

    /**
     * 新建该数据源使用的通道
     */
    protected abstract TransChannel createChannel();

    public String getKey() {
        return key;
    }

    public ConnectionParam getConnection() {
        return connection;
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    /**
     * 打开连接(后台连接，断线自动重连)
     */
    public synchronized void open() {
        if (link == null) {
            link = TransLink.attach(this);
        }
    }

    public synchronized void close() {
        if (link != null) {
            TransLink l = link;
            // Cleared before detaching, so concurrent send or isConnection calls find no link and
            // return false while the channel is torn down.
            link = null;
            TransLink.detach(this, l);
        }
    }

    /**
     * 发送，未连接时返回 false
     */
    public boolean send(Wrapper wrapper) {
        TransLink l = link;
        return l != null && l.send(wrapper);
    }

    public boolean isConnection() {
        TransLink l = link;
        return l != null && l.isConnected();
    }

    void linkState(DeviceStateEnum state) {
        Receiver r = receiver;
        if (r != null) {
            r.onState(state);
        }
    }

    void linkData(Wrapper wrapper) {
        Receiver r = receiver;
        if (r != null) {
            r.onData(wrapper);
        }
    }
}
