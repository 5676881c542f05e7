/*
 * Request/reply channel over a sysfs GPIO value file. beforeConnect builds the file path from the
 * root property and the trimmed device string. process only checks that the file is readable and
 * reports connect. Each send reads the file's first line and returns it trimmed as a
 * StringWrapper. There is no read loop, so TransLink's wait loop keeps the session up until a read
 * fails.
 */
package com.tj.cn.baseframework.bus.sensor.base.datasource;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.StringWrapper;
import com.tj.cn.baseframework.bus.sensor.base.wrapper.Wrapper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * GPIO输入通道(sysfs)：device 为输入号，读取 {根目录}/gpio{输入号}/value
 * 根目录默认 /sys/class/gpio，可由系统属性 tj.gpio.root 指定
 * 每次请求(send)回复当前值
 */
public class GpioChannel extends TransChannel {
    private static final String TAG = "GpioChannel";
    public static final String ROOT_PROPERTY = "tj.gpio.root";
    private File value;

    @Override
    public void beforeConnect(ConnectionParam connection) {
        String root = System.getProperty(ROOT_PROPERTY, "/sys/class/gpio");
        String input = connection.parser().getDevice().trim();
        // For example, device " 17 " with the default root gives /sys/class/gpio/gpio17/value.
        value = new File(root, "gpio" + input + File.separator + "value");
    }

    @Override
    public void afterDisConnect() {
    }

    @Override
    public void process() {
        if (value.canRead()) {
            onConnect();
        } else {
            onError("GPIO不可用:" + value.getPath());
        }
    }

    @Override
    public void send(Wrapper wrapper) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(value));
            String line = reader.readLine();
            StringWrapper stringWrapper = new StringWrapper();
            // An empty file makes readLine return null, which is reported as an empty string.
            stringWrapper.setData(line == null ? "" : line.trim());
            onReceive(stringWrapper);
        } catch (IOException ex) {
            Log.e(TAG, value.getPath() + ":" + ex.getMessage());
            // Clearing connected ends TransLink's wait loop, which releases the channel and
            // reconnects after RECONNECT_DELAY.
            setConnected(false);
            onError("GPIO读取失败:" + ex.getMessage());
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
