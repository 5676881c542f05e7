/*
 * Replay channel that reads a file and hands it on as received bytes, paced to an approximate baud
 * rate. beforeConnect takes the path and rate. process opens the file and reports connect. It then
 * loops read and deliver until end of file, a read error, or afterDisConnect setting closed.
 * Finally it reports disconnect, so TransLink reconnects after its delay and replay restarts from
 * the beginning.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * 文件回放通道：device 为文件路径，baudrate 为回放速率(波特，按10位/字节折算)，0 为不限速
 * 读到文件尾即断开(重连后从头回放)
 */
public class FileChannel extends TransChannel {
    private static final String TAG = "FileChannel";
    private static final int TICK = 100;
    private String path;
    private int baudrate;
    private volatile InputStream in;
    private volatile boolean closed;

    @Override
    public void beforeConnect(ConnectionParam connection) {
        DeviceConnection device = connection.parser();
        path = device.getDevice();
        baudrate = device.getBaudrate();
        closed = false;
    }

    @Override
    public void afterDisConnect() {
        closed = true;
        InputStream i = in;
        in = null;
        if (i != null) {
            try {
                i.close();
            } catch (IOException ex) {
                Log.e(TAG, "close:" + ex.getMessage());
            }
        }
    }

    @Override
    public void process() {
        InputStream i;
        try {
            i = new FileInputStream(path);
            in = i;
        } catch (IOException ex) {
            onError("文件打开失败:" + path + " " + ex.getMessage());
            return;
        }
        onConnect();
        //每个节拍回放的字节数
        int chunk = baudrate > 0 ? Math.max(1, baudrate / 10 * TICK / 1000) : 4096;
        byte[] buf = new byte[chunk];
        try {
            while (!closed) {
                int n = i.read(buf);
                if (n < 0) {
                    break;
                }
                // Copies exactly n bytes because buf is reused on the next read.
                onReceive(Arrays.copyOf(buf, n));
                if (baudrate > 0) {
                    Thread.sleep(TICK);
                }
            }
        } catch (Exception ex) {
            // An exception after closed is set is the expected result of afterDisConnect closing
            // the stream, so it is not logged.
            if (!closed) {
                Log.e(TAG, path + " read:" + ex.getMessage());
            }
        }
        onDisconnect();
    }

    /**
     * 回放源不接收数据
     */
    @Override
    public void send(Wrapper wrapper) {
    }
}
