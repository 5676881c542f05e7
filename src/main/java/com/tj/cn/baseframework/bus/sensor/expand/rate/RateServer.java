/*
 * Posts JSON uploads over HTTP to a base URL built from the connection address. With HTTP
 * transport, the constructor derives host and port; any other transport leaves baseUrl null and
 * logs it. upload merges the caller's data with productId and sn from ConfigUtil and queues the
 * POST on a single background thread, so uploads run one at a time in the order they were
 * submitted. The result or error goes to the optional callback. stop shuts that executor down
 * after the base stop.
 */
package com.tj.cn.baseframework.bus.sensor.expand.rate;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.tj.cn.baseframework.bus.base.Generator;
import com.tj.cn.baseframework.bus.sensor.base.SD.ConnectionParam;
import com.tj.cn.baseframework.bus.sensor.base.SS.SensorServer;
import com.tj.cn.baseframework.bus.sensor.base.config.ConfigUtil;
import com.tj.cn.baseframework.bus.sensor.base.socket.http.HttpCallback;
import com.tj.cn.commonutils.utils.fileHelper.LogToFile;
import com.tj.cn.commonutils.vo.DeviceTransEnum;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 中企上传服务(HTTP)
 * 地址为 rateSerial(含协议头) + ":" + rateBaudrate(为0时不带端口);
 * 每次上传以JSON POST,附带项目ID(rateProductId)与设备编号(zqSn)。
 */
public class RateServer extends SensorServer {
    private static final String TAG = "RateServer";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final int TIMEOUT = 10000;

    /**
     * Null only when the transport was not HTTP, which makes every upload fail at once through the
     * callback.
     */
    private final String baseUrl;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public RateServer(@NonNull String sensorKey, ConnectionParam connection, DeviceTransEnum trans) {
        super(sensorKey);
        if (trans == DeviceTransEnum.HTTP) {
            String host = Generator.decodeIpAddress(connection.getAddress());
            String port = Generator.decodePortAddress(connection.getAddress());
            baseUrl = "0".equals(port) || port.isEmpty() ? host : host + ":" + port;
        } else {
            baseUrl = null;
            LogToFile.e(TAG, "该服务不支持此通讯:" + trans);
        }
    }

    /**
     * 后台上传
     *
     * @param path   接口路径,以"/"开始
     * @param data   上传内容
     * @param callback 结果回调,可为null
     */
    public void upload(final String path, final Map<String, Object> data, final HttpCallback callback) {
        if (baseUrl == null) {
            if (callback != null) {
                callback.onError("上传服务未配置HTTP");
            }
            return;
        }
        // productId and sn go in first, and putAll comes after, so a caller key with the same name
        // replaces them; LinkedHashMap keeps that insertion order in the JSON.
        final Map<String, Object> body = new LinkedHashMap<>();
        body.put("productId", ConfigUtil.getInstance().getRateProductId());
        body.put("sn", ConfigUtil.getInstance().getZqDeviceSn());
        body.putAll(data);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the executor thread, so the callback is also invoked there and not
                    // on the caller's thread.
                    String resp = post(baseUrl + path, new Gson().toJson(body));
                    if (callback != null) {
                        callback.onSuccess(resp);
                    }
                } catch (Exception ex) {
                    Log.e(TAG, "上传失败:" + ex);
                    LogToFile.e(TAG, "上传失败:" + path + " " + ex);
                    if (callback != null) {
                        callback.onError(ex.toString());
                    }
                }
            }
        });
    }

    private static String post(String url, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // The body is fully written and the stream closed before getResponseCode sends the
            // request and waits for the reply.
            OutputStream out = conn.getOutputStream();
            out.write(json.getBytes(UTF8));
            out.close();
            int code = conn.getResponseCode();
            // Codes of 400 and above have their body in the error stream, which may be null, so
            // the body can be empty.
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                byte[] b = new byte[1024];
                int n;
                // Reads in 1024-byte chunks until read returns -1 at end of stream.
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
                in.close();
            }
            String resp = new String(buf.toByteArray(), UTF8);
            if (code >= 400) {
                // Error replies become an exception carrying the code and body, which upload
                // reports through onError.
                throw new Exception("HTTP " + code + " " + resp);
            }
            return resp;
        } finally {
            // In finally, so the connection is released on success, on error status and on any IO
            // exception.
            conn.disconnect();
        }
    }

    /**
     * 没有设备，比较 ZQ 连接所据的地址
     */
    @Override
    public boolean checkDevice(SensorServer oldServer) {
        // Treats the servers as different when the base check says so or when their base URLs
        // differ, so a changed address alone counts as a change. oldServer is cast to RateServer.
        return super.checkDevice(oldServer) || !TextUtils.equals(((RateServer) oldServer).baseUrl, baseUrl);
    }

    @Override
    public void stop() {
        super.stop();
        // Uploads already queued still run, but the executor takes no new tasks afterwards.
        executor.shutdown();
    }
}
