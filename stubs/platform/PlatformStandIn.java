// Stand-in for the business platform the app talks to (its HTTP API at the paths of api/Urls and its
// IoT MQTT broker). The real platform can't be had here; this serves the data of
// stubs/platform/platform-data.json on loopback. Start it with the command in stubs/platform/README.md,
// or in-process from a test. It needs moquette, which the build takes in provided scope (not shipped).
package platform;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.broker.security.IAuthenticator;
import io.moquette.broker.security.IAuthorizatorPolicy;
import io.moquette.broker.subscriptions.Topic;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.InterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class PlatformStandIn {

    public static final String LOGIN = "/basic/machine/login";
    public static final String TAMPING_NUMBER_LIST = "/qh/process/tampingNumberList";
    private static final String PILING_METHOD = "thing/event/property/post";

    /** One message the broker accepted. */
    public static class Record {
        public final String clientId;
        public final String topic;
        public final byte[] payload;

        Record(String clientId, String topic, byte[] payload) {
            this.clientId = clientId;
            this.topic = topic;
            this.payload = payload;
        }

        public String text() {
            return new String(payload, StandardCharsets.UTF_8);
        }
    }

    private final JsonObject data;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    // deviceName -> secret issued at login
    private final Map<String, String> secrets = new ConcurrentHashMap<>();
    private final List<Record> records = new CopyOnWriteArrayList<>();
    private HttpServer http;
    private Server broker;
    private int mqttPort;

    public PlatformStandIn(File dataFile) throws IOException {
        String text = new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text).getAsJsonObject();
    }

    public static void main(String[] args) throws Exception {
        File file = new File(args.length > 0 ? args[0] : "stubs/platform/platform-data.json");
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        int mqttPort = args.length > 2 ? Integer.parseInt(args[2]) : 1883;
        PlatformStandIn platform = new PlatformStandIn(file);
        platform.start(httpPort, mqttPort);
        System.out.println("platform HTTP on http://127.0.0.1:" + platform.getHttpPort()
                + ", MQTT on tcp://127.0.0.1:" + platform.getMqttPort());
    }

    /** Port 0 takes a free port; read it back with getHttpPort / getMqttPort. */
    public void start(int httpPort, int mqttPort) throws IOException {
        if (mqttPort == 0) {
            try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
                mqttPort = s.getLocalPort();
            }
        }
        this.mqttPort = mqttPort;
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", String.valueOf(mqttPort));
        props.setProperty("websocket_port", "disabled");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("allow_anonymous", "false");
        props.setProperty("use_metrics", "false");
        broker = new Server();
        List<InterceptHandler> handlers = Collections.singletonList(new Recorder());
        broker.startServer(new MemoryConfig(props), handlers, null, new Authenticator(), new Authorizator());

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (broker != null) broker.stopServer();
    }

    public int getHttpPort() {
        return http.getAddress().getPort();
    }

    public int getMqttPort() {
        return mqttPort;
    }

    public List<Record> getRecords() {
        return new ArrayList<>(records);
    }

    /** Waits until a record on a topic ending with topicEnd arrives (or the time is up). */
    public Record awaitRecord(String topicEnd, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        do {
            for (Record r : records) {
                if (r.topic.endsWith(topicEnd)) return r;
            }
            Thread.sleep(50);
        } while (System.currentTimeMillis() < end);
        return null;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = params(ex);
            JsonObject reply;
            if (LOGIN.equals(path)) {
                reply = login(params);
            } else if (TAMPING_NUMBER_LIST.equals(path)) {
                reply = tampingNumbers(params);
            } else if (data.getAsJsonObject("lists").has(path)) {
                reply = list(data.getAsJsonObject("lists").getAsJsonArray(path), params);
            } else {
                send(ex, 404, reply(404, "not found"));
                return;
            }
            send(ex, 200, reply);
        } catch (RuntimeException e) {
            send(ex, 500, reply(500, String.valueOf(e)));
        }
    }

    private JsonObject login(Map<String, String> params) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject account = e.getAsJsonObject();
            if (!account.get("account").getAsString().equals(params.get("userName"))) continue;
            if (!account.get("passWord").getAsString().equals(params.get("passWord"))) break;
            JsonObject d = account.deepCopy();
            d.remove("passWord");
            String deviceName = account.get("deviceName").getAsString();
            d.addProperty("deviceSecret", secrets.computeIfAbsent(deviceName, k -> newSecret()));
            // Every login points the client at this process's loopback broker and its port, not at
            // the address and port of the platform's own IoT broker.
            d.addProperty("IOTAddress", "127.0.0.1");
            d.addProperty("IOTPort", String.valueOf(mqttPort));
            JsonObject r = reply(200, "登录成功");
            r.add("data", d);
            return r;
        }
        return reply(500, "用户名或密码错误");
    }

    /** The tamping numbers received over MQTT for the pile uuid from devices of the bid. */
    private JsonObject tampingNumbers(Map<String, String> params) {
        TreeSet<Integer> numbers = new TreeSet<>();
        for (Record r : records) {
            String[] t = r.topic.split("/");
            if (t.length < 4 || !r.topic.endsWith(PILING_METHOD)) continue;
            JsonObject account = accountOf(t[2], t[3]);
            if (account == null || !account.get("bidId").getAsString().equals(params.get("bidId"))) continue;
            JsonObject envelope = JsonParser.parseString(r.text()).getAsJsonObject();
            JsonObject bean = JsonParser.parseString(envelope.get("params").getAsString()).getAsJsonObject();
            if (bean.has("UUID") && bean.get("UUID").getAsString().equals(params.get("uuid"))) {
                numbers.add(bean.get("TampingNumber").getAsInt());
            }
        }
        JsonObject r = reply(200, "操作成功");
        r.addProperty("total", numbers.size());
        JsonArray rows = new JsonArray();
        if (!numbers.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Integer n : numbers) sb.append(sb.length() == 0 ? "" : ",").append(n);
            rows.add(sb.toString());
        }
        r.add("rows", rows);
        return r;
    }

    /** Rows whose fields equal every request parameter they carry. */
    private JsonObject list(JsonArray all, Map<String, String> params) {
        JsonArray rows = new JsonArray();
        for (JsonElement e : all) {
            JsonObject row = e.getAsJsonObject();
            boolean match = true;
            for (Map.Entry<String, String> p : params.entrySet()) {
                if (row.has(p.getKey()) && !row.get(p.getKey()).getAsString().equals(p.getValue())) {
                    match = false;
                }
            }
            if (match) rows.add(row);
        }
        JsonObject r = reply(200, "操作成功");
        r.addProperty("total", rows.size());
        r.add("rows", rows);
        return r;
    }

    private JsonObject reply(int code, String msg) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        return r;
    }

    private Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), map);
        InputStream in = ex.getRequestBody();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        String body = new String(bos.toByteArray(), StandardCharsets.UTF_8);
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/json")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(body).getAsJsonObject().entrySet()) {
                if (!e.getValue().isJsonNull()) map.put(e.getKey(), e.getValue().getAsString());
            }
        } else {
            form(body, map);
        }
        return map;
    }

    private static void form(String text, Map<String, String> map) throws IOException {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"), URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private void send(HttpExchange ex, int status, JsonObject body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private String newSecret() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x));
        return sb.toString();
    }

    private JsonObject accountOf(String productKey, String deviceName) {
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            if (a.get("productKey").getAsString().equals(productKey) && a.get("deviceName").getAsString().equals(deviceName)) {
                return a;
            }
        }
        return null;
    }

    private JsonObject mqtt2User(String userName) {
        for (JsonElement e : data.getAsJsonArray("mqtt2Users")) {
            if (e.getAsJsonObject().get("userName").getAsString().equals(userName)) return e.getAsJsonObject();
        }
        return null;
    }

    // ---------------------------------------------------------------- MQTT

    /**
     * Signed device login: client id "productKey.deviceName", user name
     * "deviceName&productKey&timestamp", password Base64(HmacSHA256(secret, "clientId..deviceName..
     * productKey..timestamp..")) with the secret issued at login. The SW/ZJ links (MQTT2) log in with
     * a user name and password of mqtt2Users.
     */
    private class Authenticator implements IAuthenticator {
        @Override
        public boolean checkValid(String clientId, String username, byte[] password) {
            if (username == null || password == null) return false;
            String pass = new String(password, StandardCharsets.UTF_8);
            String[] u = username.split("&");
            if (u.length == 3) {
                String secret = secrets.get(u[0]);
                if (secret == null || accountOf(u[1], u[0]) == null) return false;
                if (!(u[1] + "." + u[0]).equals(clientId)) return false;
                String content = "clientId" + clientId + "deviceName" + u[0] + "productKey" + u[1] + "timestamp" + u[2];
                return hmac(secret, content).equals(pass);
            }
            JsonObject user = mqtt2User(username);
            return user != null && user.get("password").getAsString().equals(pass);
        }
    }

    /** A device writes only under its own "{projectId}/sys/{productKey}/{deviceName}/"; MQTT2 users only ".../WorkData/...". */
    private class Authorizator implements IAuthorizatorPolicy {
        @Override
        public boolean canWrite(Topic topic, String user, String client) {
            String t = topic.toString();
            String[] u = user == null ? new String[0] : user.split("&");
            if (u.length == 3) {
                JsonObject a = accountOf(u[1], u[0]);
                return a != null && t.startsWith(a.get("freedom2").getAsString() + "/sys/" + u[1] + "/" + u[0] + "/");
            }
            String[] p = t.split("/");
            return mqtt2User(user) != null && p.length == 4 && p[2].equals("WorkData");
        }

        @Override
        public boolean canRead(Topic topic, String user, String client) {
            return canWrite(topic, user, client);
        }
    }

    private class Recorder extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "platform-recorder";
        }

        @Override
        public void onPublish(InterceptPublishMessage msg) {
            try {
                byte[] bytes = new byte[msg.getPayload().readableBytes()];
                msg.getPayload().getBytes(msg.getPayload().readerIndex(), bytes);
                records.add(new Record(msg.getClientID(), msg.getTopicName(), bytes));
            } finally {
                super.onPublish(msg);
            }
        }

        @Override
        public void onSessionLoopError(Throwable error) {
            error.printStackTrace();
        }
    }

    static String hmac(String secret, String content) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getEncoder().encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
