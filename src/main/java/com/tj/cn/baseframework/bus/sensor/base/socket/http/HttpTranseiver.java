/*
 * Performs HTTP GET and POST over HttpURLConnection and reports each result as a ResponseWrapper
 * to one shared TransceiverCallback, labelled with the caller's tag. The non-blocking methods only
 * hand work to a cached thread pool. Every path ends in execute, which writes the optional body,
 * reads the success or error stream and calls reply once. encode URL-encodes the form parameters,
 * which are appended to the URL for GET and sent as the body for POST; postJson sends its string
 * unchanged. While the callback is null, results are discarded.
 */
package com.tj.cn.baseframework.bus.sensor.base.socket.http;

import android.util.Log;

import com.tj.cn.baseframework.bus.sensor.base.wrapper.ResponseWrapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP收发器（HttpURLConnection）
 * get/post/postJson 在后台线程请求；getBlock/postBlock 在调用线程请求，返回前已回调。
 * 结果通过 TransceiverCallback 返回，tag 为请求标识：成功为返回内容，失败为错误信息（异常的 toString）。
 */
public class HttpTranseiver {
    private static final String TAG = "HttpTranseiver";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    // 连接、读取超时（毫秒）
    private static final int TIMEOUT = 10000;

    /**
     * Read on worker threads each time a result is reported; set it before issuing requests or
     * results are lost.
     */
    private TransceiverCallback callback;
    /**
     * Cached pool: concurrent requests each get a thread, and idle threads are reused.
     */
    private ExecutorService executor = Executors.newCachedThreadPool();

    public void setCallback(TransceiverCallback callback) {
        this.callback = callback;
    }

    public void get(final String tag, final String url, final Map<String, String> params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                getBlock(tag, url, params);
            }
        });
    }

    public void getBlock(String tag, String url, Map<String, String> params) {
        String query = encode(params);
        // A url that already contains ? gets &query appended, otherwise ?query; when no parameter
        // has a value the url is used unchanged.
        String fullUrl = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        execute(tag, "GET", fullUrl, null, null);
    }

    public void post(final String tag, final String url, final Map<String, String> params) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                postBlock(tag, url, params);
            }
        });
    }

    public void postBlock(String tag, String url, Map<String, String> params) {
        // encode never returns null, so even an empty map posts an empty body with a
        // Content-Length of 0.
        execute(tag, "POST", url, "application/x-www-form-urlencoded; charset=utf-8", encode(params));
    }

    public void postJson(final String tag, final String url, final String json) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                execute(tag, "POST", url, "application/json; charset=utf-8", json);
            }
        });
    }

    private void execute(String tag, String method, String url, String contentType, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setUseCaches(false);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                byte[] bytes = body.getBytes(UTF8);
                // Fixed-length streaming sends a Content-Length header instead of buffering the
                // whole body in the connection.
                conn.setFixedLengthStreamingMode(bytes.length);
                OutputStream os = conn.getOutputStream();
                os.write(bytes);
                os.close();
            }
            int code = conn.getResponseCode();
            // Any 2xx status counts as success; other statuses fail with text such as "HTTP 404:"
            // followed by the error body.
            boolean ok = code >= 200 && code < 300;
            // getErrorStream may return null, in which case read yields an empty string.
            String text = read(ok ? conn.getInputStream() : conn.getErrorStream());
            if (ok) {
                reply(tag, true, text);
            } else {
                reply(tag, false, "HTTP " + code + ":" + text);
            }
        } catch (Exception ex) {
            // Connection, timeout and I/O failures become a failed reply whose text is the
            // exception's toString, for example one starting with java.net.SocketTimeoutException.
            Log.e(TAG, method + " " + url + ":" + ex);
            reply(tag, false, ex.toString());
        } finally {
            if (conn != null) {
                // The connection is released in every case, including after an exception.
                conn.disconnect();
            }
        }
    }

    private void reply(String tag, boolean success, String text) {
        if (callback == null) {
            return;
        }
        ResponseWrapper wrapper = new ResponseWrapper();
        wrapper.setTag(tag);
        // text is never null here, because every caller passes a built string.
        wrapper.setData(text.getBytes(UTF8));
        wrapper.setSuccess(success);
        if (success) {
            callback.onSuccess(wrapper);
        } else {
            callback.onError(wrapper);
        }
    }

    private static String read(InputStream in) throws Exception {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Copies 4 KB at a time until read returns -1 at end of stream.
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        in.close();
        return new String(bos.toByteArray(), UTF8);
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            try {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Entries with null values are skipped; keys and values are UTF-8 URL-encoded,
                    // so {a="x y"} becomes a=x+y.
                    if (entry.getValue() == null) {
                        continue;
                    }
                    if (sb.length() > 0) {
                        sb.append('&');
                    }
                    sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                }
            } catch (Exception ex) {
                // An encoding error keeps the pairs built so far.
                Log.e(TAG, "encode:" + ex.getMessage());
            }
        }
        return sb.toString();
    }
}
