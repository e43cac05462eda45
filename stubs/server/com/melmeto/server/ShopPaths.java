// Stand-in for the shop's HTTP back end (the real one cannot be had), for the tests and the start.
package com.melmeto.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.melmeto.server.ShopServer.data;

/**
 * What the shopping paths share: stored links to pictures (img/...) and downloads (download/...) are answered as
 * links to this server, and each picture is then served as a plain-coloured PNG, each download as the bytes of its
 * path; lists are paged by startNum.
 */
final class ShopPaths {
    private static final Gson GSON = new Gson();

    private ShopPaths() {
    }

    static void on(ShopServer server, String path, ShopServer.Handler handler) {
        server.on(path, request -> linked(server, request, handler.handle(request)));
    }

    static void onLoggedIn(ShopServer server, String path, ShopServer.Handler handler) {
        server.onLoggedIn(path, request -> linked(server, request, handler.handle(request)));
    }

    private static Map<String, Object> linked(ShopServer server, ShopServer.Request request, Map<String, Object> reply) {
        String host = request.headers.get("Host");
        String base = "http://" + (host == null ? "127.0.0.1:" + server.port() : host) + "/";
        Map<String, Object> linked = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> entry : GSON.toJsonTree(reply).getAsJsonObject().entrySet()) {
            linked.put(entry.getKey(), link(server, base, entry.getValue()));
        }
        return linked;
    }

    private static JsonElement link(ShopServer server, String base, JsonElement element) {
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                entry.setValue(link(server, base, entry.getValue()));
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, link(server, base, array.get(i)));
            }
        } else if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isString()) {
            String value = element.getAsString();
            if (value.startsWith("img/")) {
                server.onImage(value, request -> picture(value));
            }
            if (value.startsWith("download/")) {
                server.onImage(value, request -> value.getBytes(StandardCharsets.UTF_8));
            }
            if (value.startsWith("img/") || value.startsWith("download/")) {
                return new JsonPrimitive(base + value);
            }
        }
        return element;
    }

    /** A 240-pixel square PNG in a colour of the path. */
    static byte[] picture(String path) {
        int[] pixels = new int[240 * 240];
        Arrays.fill(pixels, Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.35f, 0.95f));
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, 240, 240, pixels, 0, 240);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    /** The page from startNum, with the startNum of the next page. */
    static Map<String, Object> page(List<?> all, int start, int size) {
        int from = Math.min(Math.max(start, 0), all.size());
        List<?> list = all.subList(from, Math.min(all.size(), from + Math.max(size, 0)));
        return data("list", list, "startNum", from + list.size());
    }

    static Map<String, Object> page(List<?> all, ShopServer.Request request, int size) {
        return page(all, number(request.param("startNum"), 0), number(request.param("pageSize"), size));
    }
}
