/*
 * Logs in to an NTRIP v1 caster over the device's own connection and filters what comes back.
 * setDeviceListener wraps the caller's observer: a CONNECT state calls login(), which writes an
 * HTTP/1.0 GET with Basic authorization for the mountpoint. Until a 200 status is seen, incoming
 * bytes go to response(), which buffers them until a blank line ends the header. Bytes after the
 * header, and everything after that, are forwarded as correction data, and the write held by
 * blockWrite is sent once. DISCONNECT or FAIL clears the login flag, so writes are held again
 * until the next successful login.
 */
package com.tj.cn.baseframework.bus.sensor.expand.cros;

import android.util.Base64;
import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.DefaultSensorParser;
import com.tj.cn.baseframework.bus.sensor.base.SD.DeviceStateEnum;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDevice;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceObserver;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceState;
import com.tj.cn.baseframework.bus.sensor.base.SD.SensorDeviceStream;
import com.tj.cn.baseframework.bus.sensor.base.datasource.AbsCommunication;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.ByteWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * NTRIP客户端(v1)
 * 连接后以用户、密码登录挂载点,应答200后收到的数据即差分(RTCM)数据流;
 * 写入的数据(板卡GGA)在登录成功后上传,登录前只保留最近一条,登录后补发。
 */
public class NtripDevice extends SensorDevice {
    private static final String TAG = "NtripDevice";
    private static final Charset ASCII = Charset.forName("US-ASCII");

    private NtripParam ntripParam;

    /**
     * Written by login(), response() and the state callback, and read by blockWrite and the stream
     * callback without a lock; volatile so a change made on one thread is seen on the others.
     */
    private volatile boolean login = false;
    /**
     * Collects header bytes until the blank line arrives. Guarded by its own monitor and emptied
     * on every login and after every parsed header.
     */
    private final ByteArrayOutputStream response = new ByteArrayOutputStream();
    /**
     * Holds only the latest write made while logged out, so a newer one replaces an older one
     * rather than queuing. Guarded by this object's monitor.
     */
    private Wrapper pendingGga;

    /**
     * @param type 差分类型(手持在线差分标识)，登录与数据流都不区分
     */
    public NtripDevice(String key, AbsCommunication client, DefaultSensorParser strategy, int type) {
        super(key, client, strategy);
    }

    public NtripParam getNtripParam() {
        return ntripParam;
    }

    public void setNtripParam(NtripParam ntripParam) {
        this.ntripParam = ntripParam;
    }

    /**
     * 连接建立时登录;应答头不作为差分数据送出
     */
    @Override
    public void setDeviceListener(final SensorDeviceObserver listener) {
        super.setDeviceListener(new SensorDeviceObserver() {
            @Override
            public void deviceStateNotify(SensorDeviceState state) {
                // Login is sent before the caller's observer hears about the connection, so the
                // request is the first thing written on a new link.
                if (state.getType() == DeviceStateEnum.CONNECT.getType()) {
                    login();
                } else if (state.getType() == DeviceStateEnum.DISCONNECT.getType()
                        || state.getType() == DeviceStateEnum.FAIL.getType()) {
                    login = false;
                }
                listener.deviceStateNotify(state);
            }

            @Override
            public void deviceStreamNotify(SensorDeviceStream stream) {
                // Once logged in, bytes pass unchanged; before that, response() gives null while
                // the header is incomplete or was refused, or gives whatever follows the header.
                byte[] rtcm = login ? stream.getContent() : response(stream.getContent());
                // A header that ends exactly at the end of a chunk leaves an empty array, which is
                // dropped here rather than forwarded.
                if (rtcm != null && rtcm.length > 0) {
                    listener.deviceStreamNotify(new SensorDeviceStream(stream.getDeviceKey(), rtcm, stream.getTimestamp()));
                }
            }
        });
    }

    /**
     * 发送登录请求
     */
    private void login() {
        // Clearing the flag and buffer together under the buffer's lock stops a half-received
        // header from an earlier connection joining the new reply.
        synchronized (response) {
            login = false;
            response.reset();
        }
        // With no parameters set, empty user, password and mountpoint are sent, giving the request
        // line "GET / HTTP/1.0".
        NtripParam param = ntripParam == null ? new NtripParam() : ntripParam;
        // NO_WRAP keeps the Base64 text on one line, since an inserted line break would split the
        // Authorization header.
        String auth = Base64.encodeToString((param.getUserId() + ":" + param.getPwd()).getBytes(ASCII), Base64.NO_WRAP);
        String request = "GET /" + param.getMountpoint() + " HTTP/1.0\r\n"
                + "User-Agent: NTRIP TJClient/1.0\r\n"
                + "Accept: */*\r\n"
                + "Authorization: Basic " + auth + "\r\n"
                + "\r\n";
        ByteWrapper wrapper = new ByteWrapper();
        wrapper.setBytes(request.getBytes(ASCII));
        // Calls the parent write directly because the override below would hold the request as a
        // pending write while login is still false.
        super.blockWrite(wrapper);
        Log.d(TAG, "登录挂载点:" + param.getMountpoint());
    }

    /**
     * 收集应答头,返回头之后的差分数据;未收全返回null
     */
    private byte[] response(byte[] content) {
        byte[] rest;
        String status;
        synchronized (response) {
            response.write(content, 0, content.length);
            byte[] all = response.toByteArray();
            int end = headerEnd(all);
            if (end < 0) {
                // With no blank line after more than 4096 bytes, the buffer is dropped and
                // collection restarts from the next chunk, which bounds memory if a header never
                // ends.
                if (all.length > 4096) {
                    response.reset();
                }
                return null;
            }
            String head = new String(all, 0, end, ASCII);
            // Only the first line is checked; the pattern splits on both CRLF and bare LF endings.
            status = head.split("\r?\n")[0];
            // The buffer is emptied on refusal too, so later bytes are searched for a fresh header
            // while login stays false.
            response.reset();
            // Matching " 200" accepts both "ICY 200 OK" and "HTTP/1.0 200 OK" status lines.
            if (!status.contains(" 200")) {
                LogToFile.e(TAG, "NTRIP登录失败:" + status);
                return null;
            }
            login = true;
            // Example: 20 buffered bytes with the header ending at index 14 give a 6-byte array
            // holding bytes 14 to 19.
            rest = new byte[all.length - end];
            System.arraycopy(all, end, rest, 0, rest.length);
        }
        Log.d(TAG, "NTRIP登录成功:" + status);
        Wrapper gga;
        // Taken and cleared under the same monitor blockWrite uses to store it, so each held write
        // is handed over once.
        synchronized (this) {
            gga = pendingGga;
            pendingGga = null;
        }
        if (gga != null) {
            super.blockWrite(gga);
        }
        return rest;
    }

    /**
     * 应答头结束位置(空行之后),未找到返回-1
     */
    private static int headerEnd(byte[] all) {
        // Returns the index just past the first blank line, accepting either LF LF or CRLF CRLF.
        // Example: "ICY 200 OK\r\n\r\n" matches CR LF CR LF at i=10 and returns 14, the full
        // length.
        for (int i = 0; i + 1 < all.length; i++) {
            if (all[i] == '\n' && all[i + 1] == '\n') {
                return i + 2;
            }
            if (i + 3 < all.length && all[i] == '\r' && all[i + 1] == '\n' && all[i + 2] == '\r' && all[i + 3] == '\n') {
                return i + 4;
            }
        }
        return -1;
    }

    /**
     * 上传GGA:未登录时暂存
     */
    @Override
    public void blockWrite(Wrapper wrapper) {
        // Before login, the write is stored instead of sent and is flushed by response() after a
        // 200 reply.
        if (!login) {
            synchronized (this) {
                pendingGga = wrapper;
            }
            return;
        }
        super.blockWrite(wrapper);
    }
}
