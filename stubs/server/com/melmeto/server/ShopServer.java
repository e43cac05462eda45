// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HTTP server on 127.0.0.1 answering the app's paths from a ShopState; each area adds its paths with on().
 * Replies are {"code", "desc", "data"}; every request is recorded for the tests.
 */
public class ShopServer {
    public static final int OK = 1000;
    /** A refusal the screens show by its desc (the app reads -1 as a request that failed). */
    public static final int FAILURE = 1001;
    public static final int NOT_LOGGED_IN = 1003;

    /** Answers one path: returns the reply built by ok(), fail() or reply(). */
    public interface Handler {
        Map<String, Object> handle(Request request);
    }

    /** Answers one path with a file (a PNG or JPEG picture, or a download), or null when it has none. */
    public interface ImageHandler {
        byte[] handle(Request request);
    }

    /** One request as the server received it. */
    public static class Request {
        public final String method;
        /** Without the leading slash, as the app's Retrofit interfaces name it. */
        public final String path;
        public final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        /** Query parameters and form fields together. */
        public final Map<String, String> params = new LinkedHashMap<>();
        /** The account of the A-SID session, null when not logged in. */
        public ShopState.User user;

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        /** The parameter, or "" when it was not sent. */
        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        public String sid() {
            return headers.get("A-SID");
        }
    }

    private final ShopState state;
    private final Map<String, Handler> routes = new ConcurrentHashMap<>();
    private final Map<String, ImageHandler> images = new ConcurrentHashMap<>();
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final Gson gson = new Gson();
    private HttpServer http;

    /** Seeded from stubs/server/data/ (relative to the project directory). */
    public ShopServer() {
        this(ShopState.load(new File("stubs/server/data")));
    }

    public ShopServer(ShopState state) {
        this.state = state;
        Areas.install(this);
    }

    /** Port 0 picks a free one; see port() and baseUrl(). */
    public ShopServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public ShopServer start() throws IOException {
        return start(0);
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** What the app is pointed at: RetrofitManager.getInstance().changeBaseUrl(baseUrl()). */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public ShopState state() {
        return state;
    }

    /** A copy of the requests received so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void on(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** A path answered with an image instead of JSON. */
    public void onImage(String path, ImageHandler handler) {
        images.put(path, handler);
    }

    /** A path that needs login: without a session it answers NOT_LOGGED_IN. */
    public void onLoggedIn(String path, Handler handler) {
        on(path, request -> request.user == null ? fail(NOT_LOGGED_IN, "请先登录") : handler.handle(request));
    }

    public static Map<String, Object> ok(Object data) {
        return reply(OK, "成功", data);
    }

    public static Map<String, Object> fail(int code, String desc) {
        return reply(code, desc, null);
    }

    public static Map<String, Object> reply(int code, String desc, Object data) {
        return data("code", code, "desc", desc, "data", data);
    }

    /** A JSON object from name, value pairs. */
    public static Map<String, Object> data(Object... namesAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return map;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange.getRequestMethod(), exchange.getRequestURI().getPath().substring(1));
        for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
            request.headers.put(header.getKey(), header.getValue().get(0));
        }
        decode(exchange.getRequestURI().getRawQuery(), request.params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            decode(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8), request.params);
        }
        requests.add(request);
        Handler handler = routes.get(request.path);
        int status = 404;
        byte[] body = ("no such path: " + request.path).getBytes(StandardCharsets.UTF_8);
        if (handler != null) {
            request.user = state.userOfSession(request.sid());
            status = 200;
            body = gson.toJson(handler.handle(request)).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ImageHandler image = images.get(request.path);
        byte[] picture = image == null ? null : image.handle(request);
        if (picture != null) {
            status = 200;
            body = picture;
            exchange.getResponseHeaders().set("Content-Type", picture[0] == (byte) 0x89 ? "image/png" : "image/jpeg");
        }
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void decode(String encoded, Map<String, String> into) throws IOException {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
