package com.tj.cn.commonutils.utils;

import android.util.Log;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

public class Tools {
    private static final String TAG = "Tools";

    public static String generateUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 通过网络接口读取wlan0的MAC地址，如"AA:BB:CC:DD:EE:FF"，读取不到返回""
     */
    public static String getMacWithNetworkInterface() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception ex) {
            Log.e(TAG, "getMacWithNetworkInterface:" + ex.getMessage());
        }
        return "";
    }
}
