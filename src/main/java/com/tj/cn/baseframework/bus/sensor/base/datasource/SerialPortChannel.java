/*
 * Channel that opens a device node as a read-write file and polls it. process opens the node and
 * reports connect. It then loops, reading whatever is available and handing it to deliver, until
 * closed is set or a read fails, and finally reports disconnect. Writes go through one
 * FileOutputStream on the same descriptor. Subclasses such as CanChannel override deliver and send
 * to add framing.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.config.DeviceConnection;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * 串口通道：以文件方式打开设备节点读写(波特率等线路参数由系统/驱动预先设定)
 */
public class SerialPortChannel extends TransChannel {
    private static final String TAG = "SerialPortChannel";
    private String path;
    private int baudrate;
    /**
     * Both streams share this file's descriptor, so closing it in afterDisConnect ends reading and
     * writing together.
     */
    private volatile RandomAccessFile file;
    private volatile FileOutputStream out;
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
        RandomAccessFile f = file;
        file = null;
        out = null;
        if (f != null) {
            try {
                f.close();
            } catch (IOException ex) {
                Log.e(TAG, "close:" + ex.getMessage());
            }
        }
    }

    @Override
    public void process() {
        FileInputStream in;
        try {
            RandomAccessFile f = new RandomAccessFile(path, "rw");
            in = new FileInputStream(f.getFD());
            out = new FileOutputStream(f.getFD());
            file = f;
        } catch (Exception ex) {
            onError("串口打开失败:" + path + " " + ex.getMessage());
            return;
        }
        Log.d(TAG, "打开串口:" + path + "@" + baudrate);
        onConnect();
        byte[] buf = new byte[4096];
        try {
            while (!closed) {
                // Reading only what available reports, and sleeping 10 ms when nothing is waiting,
                // keeps the loop returning to check closed instead of blocking inside read.
                int available = in.available();
                if (available > 0) {
                    int n = in.read(buf, 0, Math.min(buf.length, available));
                    if (n < 0) {
                        break;
                    }
                    // Copies exactly n bytes because buf is reused on the next pass.
                    deliver(Arrays.copyOf(buf, n));
                } else {
                    Thread.sleep(10);
                }
            }
        } catch (Exception ex) {
            if (!closed) {
                Log.e(TAG, path + " read:" + ex.getMessage());
            }
        }
        onDisconnect();
    }

    /**
     * 收到的字节，子类可按协议转换
     */
    protected void deliver(byte[] data) {
        onReceive(data);
    }

    protected void write(byte[] data) {
        FileOutputStream o = out;
        // Writes made before connect or after release find out null and are dropped. Null or empty
        // data is skipped the same way.
        if (o == null || data == null || data.length == 0) {
            return;
        }
        try {
            o.write(data);
            o.flush();
        } catch (IOException ex) {
            Log.e(TAG, path + " write:" + ex.getMessage());
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        write(bytesOf(wrapper));
    }
}
