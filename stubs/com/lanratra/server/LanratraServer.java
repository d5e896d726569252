/*
 * Every path goes through handle, which reads a form-encoded body into a map and lets answer
 * choose the reply by path; a null reply becomes failure with an empty resultSet. One ids counter
 * numbers both users and orders, so their ids never repeat across the two.
 */
package com.lanratra.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the Lanratra account and billing server, which can't be had here. It listens on this
 * machine's loopback at a free port; Properties.SERVER_URL is pointed at url(). Every app has one user.
 * POST /init (appid, appsecret) issues that user a new token; /auth (token) succeeds only for a user
 * that a test's own pay() call marked paid; /order (token) makes a new order for the one product it
 * sells. Answers are {"businessCode": "success" or "failure", "resultSet": [...]}.
 */
public class LanratraServer implements HttpHandler {
    private final HttpServer server;
    private final AtomicInteger ids = new AtomicInteger();
    private final Map<String, String> appUsers = new ConcurrentHashMap<String, String>();
    private final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
    private final Set<String> paid = ConcurrentHashMap.newKeySet();

    public LanratraServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this);
        server.start();
    }

    public String url() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort();
    }

    /** Marks the user of this app paid. */
    public void pay(String appId) {
        paid.add(userOf(appId));
    }

    public void stop() {
        server.stop(0);
    }

    private String userOf(String appId) {
        String userId = appUsers.get(appId);
        if (userId == null) {
            appUsers.putIfAbsent(appId, "" + ids.incrementAndGet());
            userId = appUsers.get(appId);
        }
        return userId;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            JSONObject item = answer(exchange.getRequestURI().getPath(), readParams(exchange.getRequestBody()));
            JSONObject result = new JSONObject();
            result.put("businessCode", item == null ? "failure" : "success");
            result.put("resultSet", item == null ? new JSONArray() : new JSONArray().put(item));
            byte[] bytes = result.toString().getBytes("UTF-8");
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            OutputStream out = exchange.getResponseBody();
            out.write(bytes);
            out.close();
        } catch (JSONException e) {
            exchange.sendResponseHeaders(500, -1);
        }
        exchange.close();
    }

    private JSONObject answer(String path, Map<String, String> params) throws JSONException {
        if ("/init".equals(path)) {
            String appId = params.get("appid");
            String appSecret = params.get("appsecret");
            if (appId == null || "".equals(appId) || appSecret == null || "".equals(appSecret)) {
                return null;
            }
            String token = UUID.randomUUID().toString();
            tokens.put(token, userOf(appId));
            return new JSONObject().put("token", new JSONObject().put("user_id", tokens.get(token)).put("token", token));
        }
        String userId = params.get("token") == null ? null : tokens.get(params.get("token"));
        if (userId == null) {
            return null;
        }
        if ("/auth".equals(path)) {
            return paid.contains(userId) ? new JSONObject().put("user_id", userId) : null;
        }
        if ("/order".equals(path)) {
            JSONObject product = new JSONObject().put("id", 1).put("name", "Lanratra VIP").put("price", 1999);
            return new JSONObject().put("product", product).put("order", new JSONObject().put("id", ids.incrementAndGet()));
        }
        return null;
    }

    private static Map<String, String> readParams(InputStream in) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        String body = new String(in.readAllBytes(), "UTF-8");
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }
}
