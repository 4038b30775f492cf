// Part of the hospital server stand-in: pictures the app uploads, kept in memory and served back
// (GET) at the address the upload answers.
package com.dj.server;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Uploads {
    private static final List<String> PICTURE_TYPES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp");
    private static final int MAX_BYTES = 5 * 1024 * 1024;

    private final HospitalServer server;
    /** By path (/files/N.ext): the bytes and the user who uploaded them. */
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, Long> owners = new HashMap<>();

    Uploads(HospitalServer server) {
        this.server = server;
        server.on("upload/picture", this::picture);
    }

    private Object picture(JSONObject p, HttpExchange ex) {
        long user = server.sessions().requireUser(ex);
        String name = p.getString("name");
        String type = name == null || !name.contains(".") ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (!PICTURE_TYPES.contains(type)) {
            throw new HospitalServer.ApiError(1311, "不支持的图片格式");
        }
        byte[] bytes;
        try {
            bytes = Base64.getDecoder().decode(p.getString("data") == null ? "" : p.getString("data"));
        } catch (IllegalArgumentException e) {
            throw new HospitalServer.ApiError(1312, "图片内容有误");
        }
        if (bytes.length == 0) {
            throw new HospitalServer.ApiError(1313, "图片为空");
        }
        if (bytes.length > MAX_BYTES) {
            throw new HospitalServer.ApiError(1314, "图片过大");
        }
        return store(user, type, bytes);
    }

    /** Keeps a picture (type: its file extension) of a user; returns its address. */
    public synchronized String store(long user, String type, byte[] bytes) {
        String path = "/files/" + (files.size() + 1) + "." + type;
        files.put(path, bytes);
        owners.put(path, user);
        return "http://127.0.0.1:" + server.getPort() + path;
    }

    /** The user who uploaded the picture at this address, or null. */
    public synchronized Long owner(String url) {
        return owners.get(path(url));
    }

    /** The picture at this address, or null. */
    public synchronized byte[] get(String url) {
        return files.get(path(url));
    }

    private String path(String url) {
        String prefix = "http://127.0.0.1:" + server.getPort();
        return url != null && url.startsWith(prefix) ? url.substring(prefix.length()) : url;
    }

    /** Serves GET /files/... */
    void serve(HttpExchange ex) throws IOException {
        byte[] bytes = get(ex.getRequestURI().getPath());
        if (bytes == null || !"GET".equals(ex.getRequestMethod())) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        String path = ex.getRequestURI().getPath();
        String type = path.substring(path.lastIndexOf('.') + 1);
        ex.getResponseHeaders().set("Content-Type", "image/" + ("jpg".equals(type) ? "jpeg" : type));
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
