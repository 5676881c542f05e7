/*
 * TCP client channel. beforeConnect takes the host from the device string and the port from the
 * baudrate field. process connects with a 5 s timeout, reports connect, and loops reading into
 * received bytes until the peer closes, a read fails, or afterDisConnect sets closed. It then
 * reports disconnect. send writes the wrapper's bytes straight to the socket stream.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.Arrays;

/**
 * TCP客户端通道，地址为 "主机,端口"
 */
public class TcpChannel extends TransChannel {
    private static final String TAG = "TcpChannel";
    private static final int CONNECT_TIMEOUT = 5000;
    private String host;
    private int port;
    private volatile Socket socket;
    private volatile OutputStream out;
    private volatile boolean closed;

    @Override
    public void beforeConnect(ConnectionParam connection) {
        DeviceConnection device = connection.parser();
        host = device.getDevice();
        port = device.getBaudrate();
        closed = false;
    }

    @Override
    public void afterDisConnect() {
        closed = true;
        Socket s = socket;
        socket = null;
        out = null;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ex) {
                Log.e(TAG, "close:" + ex.getMessage());
            }
        }
    }

    @Override
    public void process() {
        InputStream in;
        try {
            Socket s = new Socket();
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            // A 200 ms read timeout lets the loop wake and re-check closed. The timeout is caught
            // and retried rather than treated as a failure.
            s.setSoTimeout(200);
            in = s.getInputStream();
            out = s.getOutputStream();
            socket = s;
        } catch (Exception ex) {
            onError("TCP连接失败:" + host + ":" + port + " " + ex.getMessage());
            return;
        }
        onConnect();
        byte[] buf = new byte[4096];
        try {
            while (!closed) {
                int n;
                try {
                    n = in.read(buf);
                } catch (SocketTimeoutException timeout) {
                    continue;
                }
                // A negative count means the peer closed the connection, which ends the loop and
                // leads to onDisconnect.
                if (n < 0) {
                    break;
                }
                onReceive(Arrays.copyOf(buf, n));
            }
        } catch (IOException ex) {
            // Once afterDisConnect closes the socket, the pending read throws. closed is already
            // true by then, so that expected error is not logged.
            if (!closed) {
                Log.e(TAG, host + ":" + port + " read:" + ex.getMessage());
            }
        }
        onDisconnect();
    }

    @Override
    public void send(Wrapper wrapper) {
        byte[] data = bytesOf(wrapper);
        OutputStream o = out;
        // Data sent before connect or after release is dropped silently.
        if (o == null || data == null || data.length == 0) {
            return;
        }
        try {
            o.write(data);
            o.flush();
        } catch (IOException ex) {
            Log.e(TAG, host + ":" + port + " write:" + ex.getMessage());
        }
    }
}
