/*
 * Stand-in for the CK platform server (the host that SdkSwichUrl names), which cannot be had here.
 * A small HTTP server on 127.0.0.1 that answers the SDK's requests from what they carry and from
 * the settings a run or test gives it, and keeps what it received.
 */
package com.ck.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers each request in one handler. It first stores the raw body under its path in received,
 * then picks a reply by path, wrapping results as {resultCode:0,result:…} and failures as
 * {resultCode:-1,errMsg:…}, with 404 for unknown paths and 400 for bodies that do not parse.
 * /event waits eventDelayMillis and, only when eventStatus is 200, appends each array element to
 * events and answers the upload interval. getCfgparam answers each comma-separated rqType from
 * cfgSections, or with a section holding resultCode -1. The version reply puts each versions entry
 * under its key plus "_VERSION". A props post passes when sign equals the MD5 hex of uid,
 * channelId, gameId, orderId and productId followed by the constructor's key.
 */
public class CkServerStub {
    /** The port that the shipped ck_developer_config.properties names in SdkSwichUrl. */
    public static final int DEFAULT_PORT = 18765;
    public static final String GAME_PROPS_PATH = "/game/props";

    private final HttpServer server;
    private final String gamePropsKey;
    private final AtomicInteger orderNumber = new AtomicInteger();

    /** Every event received on /event, in order. */
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    /** Bodies received, by path. */
    public final Map<String, List<String>> received = Collections.synchronizedMap(new HashMap<String, List<String>>());

    /** Settings: the config section answered for each rqType, and the app versions per carrier. */
    public final Map<String, JSONObject> cfgSections = new HashMap<String, JSONObject>();
    public final Map<String, String> versions = new HashMap<String, String>();
    public volatile String downloadUrl = "http://127.0.0.1/game.apk";
    /** Upload interval in minutes answered to /event. */
    public volatile int eventInterval = 5;
    /** HTTP status answered to /event; anything but 200 is a server error. */
    public volatile int eventStatus = 200;
    /** How long /event waits before it answers, as a slow network does. */
    public volatile long eventDelayMillis = 0;

    public CkServerStub(int port, String gamePropsKey) throws IOException {
        this.gamePropsKey = gamePropsKey;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public CkServerStub start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public List<String> bodies(String path) {
        List<String> list = received.get(path);
        return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        synchronized (received) {
            received.computeIfAbsent(path, k -> new ArrayList<String>()).add(body);
        }
        int status = 200;
        String reply;
        try {
            switch (path) {
                case "/event":
                    Thread.sleep(eventDelayMillis);
                    JSONArray array = new JSONArray(body);
                    if (eventStatus != 200) {
                        status = eventStatus;
                        reply = "server error";
                        break;
                    }
                    for (int i = 0; i < array.length(); i++) {
                        events.add(array.getJSONObject(i));
                    }
                    reply = ok(new JSONObject().put("time", eventInterval));
                    break;
                case "/ck/app/getCfgparam":
                    reply = cfgparam(new JSONObject(body));
                    break;
                case "/ck/app/appversion/version":
                    reply = version(form(body));
                    break;
                case "/ck/online/app/login":
                    reply = login(new JSONObject(body));
                    break;
                case "/ck/online/app/pay":
                    reply = order(new JSONObject(body));
                    break;
                case "/ck/online/app/extradata":
                    JSONObject role = new JSONObject(body);
                    reply = role.optString("roleID").isEmpty() ? fail("缺少角色") : ok(new JSONObject());
                    break;
                case GAME_PROPS_PATH:
                    status = signOk(new JSONObject(body)) ? 200 : 400;
                    reply = status == 200 ? "ok" : "bad sign";
                    break;
                default:
                    status = 404;
                    reply = "not found";
            }
        } catch (JSONException | InterruptedException e) {
            status = 400;
            reply = "bad request";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String cfgparam(JSONObject request) throws JSONException {
        JSONObject reply = new JSONObject().put("resultCode", 0);
        for (String type : request.optString("rqType").split(",")) {
            JSONObject section = cfgSections.get(type);
            reply.put(type, section != null ? section : new JSONObject().put("resultCode", -1));
        }
        return reply.toString();
    }

    private String version(Map<String, String> form) throws JSONException {
        if (!form.containsKey("ckAppId")) {
            return fail("缺少应用id");
        }
        JSONObject result = new JSONObject().put("URL", downloadUrl);
        for (Map.Entry<String, String> entry : versions.entrySet()) {
            result.put(entry.getKey() + "_VERSION", entry.getValue());
        }
        return ok(result);
    }

    private String login(JSONObject request) throws JSONException {
        String userId = request.optString("userId");
        if (userId.isEmpty()) {
            return fail("缺少用户id");
        }
        return ok(new JSONObject().put("uid", uidOf(userId)).put("token", md5(userId + request.optString("ckAppId"))));
    }

    /** The CK uid that this server gives a channel user id. */
    public static String uidOf(String userId) {
        return "ck" + userId;
    }

    private String order(JSONObject request) throws JSONException {
        String productId = request.optString("productId");
        if (productId.isEmpty()) {
            return fail("缺少商品");
        }
        String orderId = "CK" + System.currentTimeMillis() + "-" + orderNumber.incrementAndGet();
        return ok(new JSONObject().put("orderId", orderId).put("productId", productId));
    }

    private boolean signOk(JSONObject props) {
        String expected = md5(props.optString("uid") + props.optString("channelId") + props.optString("gameId")
                + props.optString("orderId") + props.optString("productId") + gamePropsKey);
        return expected.equals(props.optString("sign"));
    }

    private static String ok(JSONObject result) throws JSONException {
        return new JSONObject().put("resultCode", 0).put("result", result).toString();
    }

    private static String fail(String message) throws JSONException {
        return new JSONObject().put("resultCode", -1).put("errMsg", message).toString();
    }

    private static Map<String, String> form(String body) {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
