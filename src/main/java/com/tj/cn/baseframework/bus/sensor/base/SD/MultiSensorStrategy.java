/*
 * Cuts a byte stream into frames and passes each frame to parserFrame; any input that is not bytes
 * goes to parserFrame unchanged. input appends each chunk to a private buffer, then walks it with
 * searchHeader and searchEnd, which subclasses override. Bytes after the last complete frame stay
 * in the buffer for the next chunk. The default searches treat everything from the cursor to the
 * buffer end as one frame, and the default parserFrame handles nothing. Requests registered here
 * are read by the owning device, which resends the loop ones on a timer.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 传感器解析策略
 * 字节数据先累积到缓冲区，再按 searchHeader(帧头起点) → searchEnd(帧尾，不含) 截帧，交给 parserFrame；
 * 其它数据(字符串、CAN帧、应答)直接交给 parserFrame。
 * 解析结果由子类通过 getCallback() 得到的回调送出。
 */
public abstract class MultiSensorStrategy {
    private static final String TAG = "MultiSensorStrategy";
    //未找到帧头时保留的尾部字节数(帧头可能被拆开)
    private static final int KEEP_TAIL = 8;
    //缓冲区上限，超出则丢弃
    private static final int MAX_BUFFER = 64 * 1024;

    private final String key;
    private final int addr;
    private final Object callback;
    /**
     * Insertion-ordered, so getLoopRequests returns requests in the order their keys were first
     * registered; guarded by its own lock, not by the lock of input.
     */
    private final Map<String, RequestWrapper> requests = new LinkedHashMap<>();
    /**
     * Bytes left over from earlier input calls; read and replaced only inside the synchronized
     * input.
     */
    private byte[] buffer = new byte[0];

    public MultiSensorStrategy(String key, Object callback) {
        this(key, 0, callback);
    }

    public MultiSensorStrategy(String key, int addr, Object callback) {
        this.key = key;
        this.addr = addr;
        this.callback = callback;
    }

    public String getKey() {
        return key;
    }

    public int getAddr() {
        return addr;
    }

    public Object getCallback() {
        return callback;
    }

    /**
     * 登记请求帧，同一 key 后者覆盖前者
     */
    public void registerRequest(String key, RequestWrapper request) {
        synchronized (requests) {
            requests.put(key, request);
        }
    }

    /**
     * 需周期发送的请求
     */
    public List<RequestWrapper> getLoopRequests() {
        List<RequestWrapper> list = new ArrayList<>();
        synchronized (requests) {
            for (RequestWrapper request : requests.values()) {
                if (request.isLoop()) {
                    list.add(request);
                }
            }
        }
        return list;
    }

    /**
     * 帧头
     *
     * @return 帧头起始索引，未找到返回-1
     */
    public int searchHeader(byte[] buf, int cursor) {
        return cursor < buf.length ? cursor : -1;
    }

    /**
     * 帧尾
     *
     * @return 帧结束索引(不含)，数据不足返回-1
     */
    public int searchEnd(byte[] buf, int headerCursor) {
        return buf.length;
    }

    /**
     * 解析一帧
     */
    public boolean parserFrame(Wrapper wrapper) {
        return false;
    }

    /**
     * 数据入口
     */
    public synchronized void input(Wrapper wrapper) {
        if (!(wrapper instanceof ByteWrapper)) {
            parserFrame(wrapper);
            return;
        }
        byte[] in = ((ByteWrapper) wrapper).getBytes();
        if (in == null || in.length == 0) {
            return;
        }
        // Old remainder first, then the new chunk, so a frame split across two reads is seen
        // whole.
        byte[] merged = new byte[buffer.length + in.length];
        System.arraycopy(buffer, 0, merged, 0, buffer.length);
        System.arraycopy(in, 0, merged, buffer.length, in.length);
        buffer = merged;
        int cursor = 0;
        while (cursor < buffer.length) {
            int header;
            int end;
            try {
                header = searchHeader(buffer, cursor);
                if (header < 0) {
                    //保留尾部，帧头可能还未收全
                    cursor = Math.max(cursor, buffer.length - KEEP_TAIL);
                    break;
                }
                end = searchEnd(buffer, header);
            } catch (Exception ex) {
                Log.e(TAG, key + " 截帧失败:" + ex.getMessage());
                // A throwing search discards the whole buffer, because the cursor jumps to its
                // end.
                cursor = buffer.length;
                break;
            }
            if (end < 0) {
                //帧未收全
                cursor = header;
                break;
            }
            // An end at or before the header cannot form a frame; stepping one byte past the
            // header makes sure the loop still advances.
            if (end <= header) {
                cursor = header + 1;
                continue;
            }
            // Clamps an end that is past the buffer, so a search that overshoots still yields only
            // the bytes actually held.
            end = Math.min(end, buffer.length);
            byte[] frame = new byte[end - header];
            System.arraycopy(buffer, header, frame, 0, frame.length);
            ByteWrapper frameWrapper = new ByteWrapper();
            frameWrapper.setBytes(frame);
            try {
                parserFrame(frameWrapper);
            } catch (Exception ex) {
                Log.e(TAG, key + " 解析失败:" + ex.getMessage());
            }
            cursor = end;
        }
        // Example: a 30-byte buffer with cursor 24 keeps 6 bytes; a leftover larger than
        // MAX_BUFFER is dropped entirely instead of growing further.
        int remain = buffer.length - Math.min(cursor, buffer.length);
        if (remain > MAX_BUFFER) {
            remain = 0;
        }
        byte[] rest = new byte[remain];
        System.arraycopy(buffer, buffer.length - remain, rest, 0, remain);
        buffer = rest;
    }
}
