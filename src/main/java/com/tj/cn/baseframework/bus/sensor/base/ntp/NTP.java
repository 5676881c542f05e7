/*
 * Provides a clock equal to device time plus a correction learned once from an SNTP server. The
 * first call to currentTimeMillis triggers start, which reads the server name from a system
 * property and, if one is set, runs requestOffset on a daemon thread that stores its result in the
 * shared volatile offset. Until that thread finishes, and permanently if the property is missing
 * or the exchange fails, callers get plain System.currentTimeMillis. requestOffset builds the
 * 48-byte request with writeTimestamp and decodes the reply with readTimestamp.
 */
package com.tj.cn.baseframework.bus.sensor.base.ntp;

import android.util.Log;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * 网络校时时钟：首次取时后台向NTP服务器(SNTP)校时一次，之后返回 本机时间+偏差；校时失败则为本机时间
 * 服务器由系统属性 tj.ntp.server 指定，未指定时不校时
 */
public class NTP {
    private static final String TAG = "NTP";
    public static final String SERVER_PROPERTY = "tj.ntp.server";
    private static final int NTP_PORT = 123;
    private static final int TIMEOUT = 3000;
    //1900-01-01 至 1970-01-01 的秒数
    private static final long OFFSET_1900_TO_1970 = 2208988800L;

    /**
     * Written once by the background thread and read by every caller; volatile so the new value is
     * seen without locking.
     */
    private static volatile long offset = 0;
    private static volatile boolean started = false;

    public static long currentTimeMillis() {
        // Cheap unlocked check; start checks again under the lock so only one thread ever launches
        // the request.
        if (!started) {
            start();
        }
        return System.currentTimeMillis() + offset;
    }

    private static synchronized void start() {
        if (started) {
            return;
        }
        // Set before the property check so that a missing server is not looked up again on every
        // call; start does its work at most once per process.
        started = true;
        final String server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // An exception here leaves offset at 0, so the clock falls back to local time.
                    offset = requestOffset(server);
                    Log.d(TAG, "校时偏差(ms):" + offset);
                } catch (Exception ex) {
                    Log.e(TAG, "校时失败:" + ex.getMessage());
                }
            }
        }, "NTP");
        // Daemon thread, so a pending request does not keep the process alive; each receive waits
        // at most TIMEOUT ms.
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * SNTP(RFC 4330)：偏差 = ((T2-T1)+(T3-T4))/2
     */
    static long requestOffset(String server) throws Exception {
        DatagramSocket socket = new DatagramSocket();
        try {
            socket.setSoTimeout(TIMEOUT);
            byte[] buffer = new byte[48];
            buffer[0] = 0x1B; //LI=0, VN=3, Mode=3(client)
            long t1 = System.currentTimeMillis();
            // t1 goes into the request's transmit field at byte 40; the reply's receive field (32)
            // and transmit field (40) give t2 and t3.
            writeTimestamp(buffer, 40, t1);
            InetAddress address = InetAddress.getByName(server);
            socket.send(new DatagramPacket(buffer, buffer.length, address, NTP_PORT));
            DatagramPacket response = new DatagramPacket(new byte[48], 48);
            socket.receive(response);
            long t4 = System.currentTimeMillis();
            byte[] data = response.getData();
            long t2 = readTimestamp(data, 32);
            long t3 = readTimestamp(data, 40);
            // Example: t1=1000, t2=1600, t3=1610, t4=1020 gives ((600)+(590))/2 = 595 ms to add to
            // local time.
            return ((t2 - t1) + (t3 - t4)) / 2;
        } finally {
            socket.close();
        }
    }

    private static long readTimestamp(byte[] data, int index) {
        long seconds = 0;
        long fraction = 0;
        for (int i = 0; i < 4; i++) {
            seconds = (seconds << 8) | (data[index + i] & 0xFF);
            fraction = (fraction << 8) | (data[index + 4 + i] & 0xFF);
        }
        // fraction counts units of 1/2^32 s, so 0x80000000 becomes 500 ms; the bytes are assembled
        // into a long, so seconds is read unsigned.
        return (seconds - OFFSET_1900_TO_1970) * 1000 + fraction * 1000 / 0x100000000L;
    }

    private static void writeTimestamp(byte[] data, int index, long millis) {
        long seconds = millis / 1000 + OFFSET_1900_TO_1970;
        // Example: millis 1500 gives seconds 1 plus the epoch shift and fraction 500*2^32/1000 =
        // 0x80000000; the loop writes big-endian, lowest byte last.
        long fraction = (millis % 1000) * 0x100000000L / 1000;
        for (int i = 3; i >= 0; i--) {
            data[index + i] = (byte) (seconds & 0xFF);
            data[index + 4 + i] = (byte) (fraction & 0xFF);
            seconds >>= 8;
            fraction >>= 8;
        }
    }
}
