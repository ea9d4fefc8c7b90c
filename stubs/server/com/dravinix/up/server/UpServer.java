// Stand-in for the app's server (HttpConstant.BASE_URL), its file hosts and Qiniu-style uploads, on 127.0.0.1.
package com.dravinix.up.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One HTTP server: the JSON API under /v1/ (routes registered by the *Routes classes), audio under
 * /media/, images under /images/, /static/ and /assets/, a Qiniu-style form upload on POST /, and
 * plain pages for everything else. Every API answer is HTTP 200 with the envelope
 * {status, success, data, errors, code}; the access token comes in the header "access-token".
 * <p>
 * Tests: {@code UpServer server = UpServer.start(); System.setProperty("up.server", server.baseUrl());}
 */
public class UpServer {

    /** A route's work: returns the envelope's data, or throws {@link Fail}. */
    interface Handler {
        JsonElement handle(Req r) throws Exception;
    }

    /** A failure answered as {status, success:false, errors, code}. */
    static class Fail extends Exception {
        final int status;
        final int code;

        Fail(int status, int code, String errors) {
            super(errors);
            this.status = status;
            this.code = code;
        }
    }

    private static class Route {
        final String method;
        final String[] parts;
        final int literals;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = pattern.split("/", -1);
            int n = 0;
            for (String p : parts) {
                if (!p.startsWith("{")) n++;
            }
            this.literals = n;
            this.handler = handler;
        }

        Map<String, String> match(String method, String[] segments) {
            if (!this.method.equals(method) || segments.length != parts.length) return null;
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) {
                    params.put(parts[i].substring(1, parts[i].length() - 1), segments[i]);
                } else if (!parts[i].equals(segments[i])) {
                    return null;
                }
            }
            return params;
        }
    }

    final Store store;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Route> routes = new ArrayList<>();

    private UpServer(Store store, int port) throws IOException {
        this.store = store;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(executor);
        http.createContext("/", this::exchange);
        AudioRoutes.register(this);
        AccountRoutes.register(this);
        CourseRoutes.register(this);
        CardRoutes.register(this);
        NoteRoutes.register(this);
        GroupRoutes.register(this);
    }

    /** Starts on a free port with the seed files of stubs/server/seed (or -Dup.server.seed=dir). */
    public static UpServer start() throws IOException {
        return start(0);
    }

    public static UpServer start(int port) throws IOException {
        File seed = new File(System.getProperty("up.server.seed", "stubs/server/seed"));
        UpServer server = new UpServer(new Store(seed), port);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** "http://127.0.0.1:port/" */
    public String origin() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** The API root for the app's RetrofitFactory (system property up.server): origin + "v1/". */
    public String baseUrl() {
        return origin() + "v1/";
    }

    /** The SMS code last "sent" to this phone (any form: "+86138…" or "138…"), or null. */
    public String lastCode(String phone) {
        synchronized (store) {
            return store.sentCodes.get(Store.normalizePhone(phone));
        }
    }

    /** Test only: the payment (its id or out_trade_no) is paid and the course becomes the buyer's. */
    public void markPaid(String paymentId) {
        synchronized (store) {
            store.markPaid(paymentId);
        }
    }

    /** Test only: a new Android release of the app (is_force 0 no prompt, 1 optional, 2 forced). */
    public void publishVersion(String version, int isForce) {
        synchronized (store) {
            SyncRoutes.publish(store, version, isForce);
        }
    }

    /** Test only: a new version of the section's course, in which the section has this title. */
    public void reviseSection(String snid, String title) {
        synchronized (store) {
            SyncRoutes.revise(store, snid, title);
        }
    }

    /** Staff reply in the feedback thread of the user with this uid. */
    public void replyFeedback(String uid, String text) {
        synchronized (store) {
            store.addFeedback(uid, text, 1);
        }
    }

    public static void main(String[] args) throws IOException {
        UpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("up.server=" + server.baseUrl());
    }

    /* ---------------- routing ---------------- */

    void get(String pattern, Handler h) {
        routes.add(new Route("GET", pattern, h));
    }

    void post(String pattern, Handler h) {
        routes.add(new Route("POST", pattern, h));
    }

    void put(String pattern, Handler h) {
        routes.add(new Route("PUT", pattern, h));
    }

    void delete(String pattern, Handler h) {
        routes.add(new Route("DELETE", pattern, h));
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            if (path.matches(".*/misc/(license|service-pact)")) {
                Files.page(ex, path);
            } else if (path.startsWith("/v1/")) {
                api(ex, path.substring(4));
            } else if (path.startsWith("/media/")) {
                AudioRoutes.media(ex, store);
            } else if (path.startsWith("/s/display/") && path.contains("article")) {
                AudioRoutes.article(ex, store);
            } else if (path.matches("/download/.+\\.apk")) {
                SyncRoutes.apk(ex, store);
            } else if (path.matches("/(images|static|assets)/.+")) {
                Files.image(ex, store, decode(path.substring(path.indexOf('/', 1) + 1)));
            } else if ("POST".equals(ex.getRequestMethod())) {
                Files.upload(ex, store);
            } else {
                Files.page(ex, path);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path) throws Exception {
        String[] segments = path.split("/", -1);
        for (int i = 0; i < segments.length; i++) segments[i] = decode(segments[i]);
        Route best = null;
        Map<String, String> params = null;
        for (Route route : routes) {
            Map<String, String> m = route.match(ex.getRequestMethod(), segments);
            if (m != null && (best == null || route.literals > best.literals)) {
                best = route;
                params = m;
            }
        }
        if (best == null) {
            send(ex, 404, "application/json", fail(404, 404, "no route " + path).toString().getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject answer;
        synchronized (store) {
            try {
                Req r = new Req(ex, store, params, readAll(ex.getRequestBody()));
                String token = r.token();
                if (token != null && !token.isEmpty() && !store.tokens.containsKey(token)) {
                    throw new Fail(403, 403, "invalid access-token");
                }
                answer = ok(best.handler.handle(r));
            } catch (Fail f) {
                answer = fail(f.status, f.code, f.getMessage());
            }
        }
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.getResponseHeaders().set("Vary", "access-token");
        send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    /* ---------------- envelope and JSON helpers ---------------- */

    static JsonObject ok(JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 200);
        o.addProperty("success", true);
        o.add("data", data == null ? JsonNull.INSTANCE : data);
        return o;
    }

    static JsonObject fail(int status, int code, String errors) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("success", false);
        o.add("data", JsonNull.INSTANCE);
        o.addProperty("errors", errors);
        o.addProperty("code", code);
        return o;
    }

    /** obj("a", 1, "b", "x", "c", someJson, "d", null) */
    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], json(kv[i + 1]));
        return o;
    }

    static JsonArray arr(Iterable<?> items) {
        JsonArray a = new JsonArray();
        for (Object item : items) a.add(json(item));
        return a;
    }

    static JsonElement json(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        return new JsonPrimitive(String.valueOf(v));
    }

    /** A string member, or null when absent or JSON null. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static int integer(JsonObject o, String key, int def) {
        try {
            String s = str(o, key);
            return s == null ? def : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    static List<String> strings(JsonObject o, String key) {
        List<String> list = new ArrayList<>();
        JsonElement e = o == null ? null : o.get(key);
        if (e != null && e.isJsonArray()) {
            for (JsonElement item : e.getAsJsonArray()) list.add(item.getAsString());
        }
        return list;
    }

    /** {list, _meta{currentPage, pageCount, perPage, totalCount, hasMore}} of a 1-based page. */
    static JsonObject page(List<? extends JsonElement> all, int page, int perPage) {
        if (perPage <= 0) perPage = 20;
        int from = Math.max(0, (page - 1) * perPage);
        List<? extends JsonElement> slice = from >= all.size() ? new ArrayList<JsonElement>()
                : all.subList(from, Math.min(all.size(), from + perPage));
        int pageCount = (all.size() + perPage - 1) / perPage;
        return obj("list", arr(slice), "_meta", obj("currentPage", page, "pageCount", pageCount,
                "perPage", perPage, "totalCount", all.size(), "hasMore", from + perPage < all.size()));
    }

    /** Items newest first (by numeric id) older than max, at most limit of them. */
    static List<JsonObject> before(List<JsonObject> newestFirst, String max, int limit) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : newestFirst) {
            if (max != null && !max.isEmpty() && Long.parseLong(str(o, "id")) >= Long.parseLong(max)) continue;
            if (out.size() >= limit) break;
            out.add(o);
        }
        return out;
    }

    /* ---------------- request ---------------- */

    static class Req {
        final HttpExchange ex;
        final Store store;
        final Map<String, String> params;
        final Map<String, String> query = new LinkedHashMap<>();
        final byte[] body;

        Req(HttpExchange ex, Store store, Map<String, String> params, byte[] body) {
            this.ex = ex;
            this.store = store;
            this.params = params;
            this.body = body;
            parseForm(ex.getRequestURI().getRawQuery(), query);
        }

        String param(String name) {
            return params.get(name);
        }

        String query(String name) {
            return query.get(name);
        }

        int queryInt(String name, int def) {
            try {
                return Integer.parseInt(query.get(name));
            } catch (Exception e) {
                return def;
            }
        }

        JsonObject body() throws Fail {
            JsonElement e = bodyJson();
            if (!e.isJsonObject()) throw new Fail(400, 4000, "body must be a JSON object");
            return e.getAsJsonObject();
        }

        /** The "value" object of the sync bodies: {"value":{"<local id>":{...}}} */
        JsonObject value() throws Fail {
            JsonElement v = body().get("value");
            if (v == null || !v.isJsonObject()) throw new Fail(400, 4000, "value must be an object");
            return v.getAsJsonObject();
        }

        JsonElement bodyJson() throws Fail {
            try {
                JsonElement e = new JsonParser().parse(new String(body, StandardCharsets.UTF_8));
                return e.isJsonNull() ? new JsonObject() : e;
            } catch (Exception e) {
                throw new Fail(400, 4000, "body is not JSON");
            }
        }

        /** application/x-www-form-urlencoded fields */
        Map<String, String> form() {
            Map<String, String> m = new HashMap<>();
            parseForm(new String(body, StandardCharsets.UTF_8), m);
            return m;
        }

        /** The access token, sent in the request header "access-token". */
        String token() {
            return ex.getRequestHeaders().getFirst("access-token");
        }

        /** The signed-in (non-tourist) user of the access token. */
        JsonObject user() throws Fail {
            JsonObject u = store.users.get(store.tokens.get(token()));
            if (u == null || u.get("tourist").getAsBoolean()) throw new Fail(400, 40100, "请先登录");
            return u;
        }

        String uid() throws Fail {
            return str(user(), "uid");
        }

        /** uid of the token's user or tourist; null without a token. */
        String viewer() {
            return store.tokens.get(token());
        }

        /** "http://host:port/" as the client reached us */
        String origin() {
            return "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
        }

        private static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) return;
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                try {
                    into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
                } catch (Exception ignored) {
                    into.put(k, v);
                }
            }
        }
    }
}
