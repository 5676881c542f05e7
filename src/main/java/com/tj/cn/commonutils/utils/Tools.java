/*
 * Small device helpers: a random UUID string and the wlan0 hardware address. The address is
 * formatted by ByteUtils.bytesToHex, whose space separators become colons.
 */
package com.tj.cn.commonutils.utils;

import android.util.Log;

import com.tj.cn.commonutils.utils.byteHelper.ByteUtils;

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
            // All interfaces are scanned and only the one named wlan0 (any letter case) is used.
            // With no such interface the loop ends and "" is returned.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                // bytesToHex gives "AA BB CC DD EE FF", and swapping each space for ':' yields the
                // colon form.
                return ByteUtils.bytesToHex(mac).replace(' ', ':');
            }
        } catch (Exception ex) {
            // Failures are logged, not thrown, so callers always get a string. One source is
            // getNetworkInterfaces throwing SocketException.
            Log.e(TAG, "getMacWithNetworkInterface:" + ex.getMessage());
        }
        return "";
    }
}
