/*
 * Base class for transports driven by TransLink. The link binds itself once, then runs
 * beforeConnect, process and afterDisConnect on its worker thread. The subclass reports back
 * through the protected on* helpers, which forward to the bound link. TransLink's wait loop polls
 * the connected flag, so a subclass ends a session by calling onDisconnect or setConnected(false).
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.nio.charset.Charset;

/**
 * 通讯通道
 * 连接过程：beforeConnect(参数) → process()(建立连接；阻塞式通道在此循环读取直至断开) → afterDisConnect()(释放)
 * 子类通过 onConnect/onDisconnect/onReceive/onError/sendOk 上报事件
 */
public abstract class TransChannel {
    private volatile boolean connected = false;
    /**
     * Events raised before bind runs are dropped, because every helper checks link for null.
     */
    private volatile TransLink link;

    void bind(TransLink link) {
        this.link = link;
    }

    public abstract void beforeConnect(ConnectionParam connection);

    public abstract void afterDisConnect();

    public abstract void process();

    public abstract void send(Wrapper wrapper);

    public boolean isConnected() {
        return connected;
    }

    protected void setConnected(boolean connected) {
        this.connected = connected;
    }

    protected void onConnect() {
        // Set before notifying the link, so TransLink.isConnected is already true by the time
        // users receive CONNECT.
        connected = true;
        TransLink l = link;
        if (l != null) {
            l.connected();
        }
    }

    protected void onDisconnect() {
        connected = false;
        TransLink l = link;
        if (l != null) {
            l.disconnected();
        }
    }

    protected void onReceive(Wrapper wrapper) {
        TransLink l = link;
        if (l != null) {
            l.received(wrapper);
        }
    }

    /**
     * 收到字节数据
     */
    protected void onReceive(byte[] data) {
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(data);
        onReceive(wrapper);
    }

    /**
     * 要写出的字节：字节数据原样，字符串按UTF-8；其它数据为 null
     */
    protected static byte[] bytesOf(Wrapper wrapper) {
        // For example, a StringWrapper holding "AB" yields the two UTF-8 bytes 0x41 0x42. A
        // StringWrapper with null data, or any other wrapper type, yields null, which the write
        // paths skip.
        if (wrapper instanceof ByteWrapper) {
            return ((ByteWrapper) wrapper).getBytes();
        }
        if (wrapper instanceof StringWrapper && ((StringWrapper) wrapper).getData() != null) {
            return ((StringWrapper) wrapper).getData().getBytes(Charset.forName("UTF-8"));
        }
        return null;
    }

    protected void onError(String msg) {
        TransLink l = link;
        if (l != null) {
            l.error(msg);
        }
    }

    protected void sendOk() {
        TransLink l = link;
        if (l != null) {
            l.sent();
        }
    }
}
