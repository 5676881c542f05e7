/*
 * Lists candidate serial device paths under /dev and offers the standard baud rates as strings for
 * building connection settings.
 */
package com.tj.cn.baseframework.bus.sensor.base.SD;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 串口设备与波特率列表
 */
public class SerialDeviceUtil {

    private static final String[] BAUDRATES = {"1200", "2400", "4800", "9600", "19200", "38400",
            "57600", "115200", "230400", "460800", "921600"};

    /**
     * /dev 下的串口节点(tty*，不含虚拟终端 tty/ttyN)
     */
    public static String[] getDevice() {
        List<String> devices = new ArrayList<>();
        File[] files = new File("/dev").listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                // Example: ttyS1 and ttyUSB0 pass; tty and tty3 match tty[0-9]* and are left out.
                if (name.startsWith("tty") && !name.matches("tty[0-9]*")) {
                    devices.add(file.getAbsolutePath());
                }
            }
        }
        // Sorting by full path makes the order independent of the order listFiles returns.
        Collections.sort(devices);
        return devices.toArray(new String[0]);
    }

    public static String[] getBaudrate() {
        // Returns a copy, so callers cannot change the shared array.
        return BAUDRATES.clone();
    }
}
