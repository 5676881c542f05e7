/*
 * Builds MQTT login data for a device: clientId and username are joined from the product key, the
 * device name and the current time, and the password is an HMAC-SHA256 of those values keyed with
 * the device secret, Base64-encoded.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.mqtt.sign;

import android.os.Build;
import android.support.annotation.RequiresApi;

import java.nio.charset.Charset;
import java.util.Base64;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * 设备登录签名
 * clientId = productKey.deviceName
 * username = deviceName&productKey&timestamp
 * password = Base64(HmacSHA256(deviceSecret, "clientId{clientId}deviceName{deviceName}productKey{productKey}timestamp{timestamp}"))
 */
public class TJKJSign {
    private static final String SIGN_METHOD = "HmacSHA256";

    @RequiresApi(api = Build.VERSION_CODES.O)
    public SignInfo sign(String productKey, String deviceName, String deviceSecret) throws Exception {
        // The same timestamp goes into both the username and the signed content; each call takes a
        // new one, so repeated signs give different passwords.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String clientid = productKey + "." + deviceName;
        String username = deviceName + "&" + productKey + "&" + timestamp;
        String content = "clientId" + clientid + "deviceName" + deviceName + "productKey" + productKey + "timestamp" + timestamp;
        Mac mac = Mac.getInstance(SIGN_METHOD);
        // The UTF-8 bytes of deviceSecret form the HMAC key; a null secret throws before anything
        // is signed.
        mac.init(new SecretKeySpec(deviceSecret.getBytes(Charset.forName("UTF-8")), SIGN_METHOD));
        // java.util.Base64 needs API 26, which is why the method carries that annotation; the
        // 32-byte digest becomes a 44-character string.
        String password = Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(Charset.forName("UTF-8"))));
        return new SignInfo(clientid, username, password);
    }
}
