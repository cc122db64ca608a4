// Stand-in for the app's server (not available): a small HTTP server on 127.0.0.1 that serves the
// /api/... routes the app calls (and Weibo's profile request), over in-memory state seeded from
// seed.json. Start it from a test with new AppServer(0).start() (returns the base URL) or from
// main() for a run of the program.
package cn.drabevex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;

public class AppServer {
    /** Header that carries the installation's device id; the server keeps one signed-in user per device. */
    public static final String DEVICE_HEADER = "Easy-Device";

    interface Route {
        JsonObject handle(Call call) throws Exception;
    }

    /** One request: its parameters, the calling device and the server's state. */
    static class Call {
        final Map<String, String> params;
        final String device;
        final ServerData data;
        final String baseUrl;
        byte[] body;

        Call(Map<String, String> params, String device, ServerData data, String baseUrl) {
            this.params = params;
            this.device = device;
            this.data = data;
            this.baseUrl = baseUrl;
        }

        String p(String key) {
            String value = params.get(key);
            return value == null || value.equals("null") ? "" : value.trim();
        }

        int intParam(String key, int def) {
            try {
                return Integer.parseInt(p(key));
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The user signed in on this device, or null. */
        JsonObject user() {
            return data.sessionUser(device);
        }
    }

    private final HttpServer server;
    private final ServerData data;
    private final Map<String, Route> routes = new HashMap<>();
    private String baseUrl;

    public AppServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "app-server");
            thread.setDaemon(true);
            return thread;
        }));
        server.createContext("/", this::handle);
        data = ServerData.fromSeed(AppServer.class.getResourceAsStream("seed.json"));
        UserRoutes.register(routes);
        PayRoutes.register(routes);
        ContentRoutes.register(routes);
    }

    /** Starts serving and returns the base URL, e.g. http://127.0.0.1:41234 */
    public String start() {
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        data.seedFiles(baseUrl);
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** A copy of one table of the server's state (users, orders, specials, sms, ...), for checks from tests. */
    public java.util.List<JsonObject> rows(String table) {
        synchronized (data) {
            java.util.List<JsonObject> copy = new java.util.ArrayList<>();
            data.table(table).forEach(row -> copy.add(row.deepCopy()));
            return copy;
        }
    }

    public static void main(String[] args) throws IOException {
        String url = new AppServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Server running at " + url + " (set the app's server_url preference to it)");
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> params = parseQuery(ex.getRequestURI().getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String device = ex.getRequestHeaders().getFirst(DEVICE_HEADER);
            Call call = new Call(params, device == null ? "" : device, data, baseUrl);
            if (path.startsWith("/api/")) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                    params.putAll(parseQuery(new String(body, StandardCharsets.UTF_8)));
                } else {
                    call.body = body;
                }
                Route route = routes.get(path);
                JsonObject reply;
                if (route == null) {
                    reply = fail(44000, "接口不存在: " + path);
                } else if (params.containsKey("sign") && !params.get("sign").equalsIgnoreCase(sign(params))) {
                    reply = fail(40000, "签名错误");
                } else {
                    synchronized (data) {
                        reply = route.handle(call);
                    }
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/files/")) {
                ServerData.StoredFile file;
                synchronized (data) {
                    file = data.files.get(path);
                }
                if (file == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, file.contentType, file.bytes);
                }
            } else if (path.startsWith("/s/")) {
                String longUrl;
                synchronized (data) {
                    longUrl = data.shortUrls.get(path.substring(3));
                }
                if (longUrl == null) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    ex.getResponseHeaders().set("Location", longUrl);
                    send(ex, 302, "text/plain", new byte[0]);
                }
            } else if (path.equals("/2/users/show.json")) {
                JsonObject profile;
                synchronized (data) {
                    profile = UserRoutes.weiboProfile(data, call.p("access_token"), call.p("uid"));
                }
                send(ex, profile == null ? 400 : 200, "application/json; charset=utf-8", (profile == null
                        ? "{\"error\":\"invalid_access_token\",\"error_code\":21332}" : profile.toString()).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/help")) {
                String html;
                synchronized (data) {
                    html = ContentRoutes.helpPage(data, call.p("id"));
                }
                send(ex, html == null ? 404 : 200, "text/html; charset=utf-8",
                        (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            send(ex, 200, "application/json; charset=utf-8", fail(10000, "服务器错误: " + e).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** MD5 of the parameters other than sign, sorted by name and joined as k=v&k=v. */
    static String sign(Map<String, String> params) throws Exception {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (!entry.getKey().equals("sign")) {
                text.append(text.length() > 0 ? "&" : "").append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return hex(MessageDigest.getInstance("MD5").digest(text.toString().getBytes(StandardCharsets.UTF_8)));
    }

    static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    static JsonObject ok(String message, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("message", message);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    static JsonObject fail(int code, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        return reply;
    }

    private static Map<String, String> parseQuery(String query) {
        Map<String, String> params = new HashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
