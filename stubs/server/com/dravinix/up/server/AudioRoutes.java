// Stand-in for the app server's audio endpoints: signed, time-limited audio URLs, the audio host that checks them, and the article pages.
package com.dravinix.up.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static com.dravinix.up.server.UpServer.Fail;
import static com.dravinix.up.server.UpServer.json;
import static com.dravinix.up.server.UpServer.str;

/**
 * getPrivateUrl signs a section's or daily audio's path for a while ("e" = deadline in seconds, "sign" =
 * HMAC of path and deadline); a section of a course the listener has not bought is signed only within the
 * course's free trial sections (probation_count). The audio host (/media/) serves only such URLs.
 */
class AudioRoutes {

    private static final byte[] SECRET = "up-audio-stand-in".getBytes(StandardCharsets.UTF_8);

    static void register(UpServer s) {
        final Store st = s.store;

        s.get("media/private-url", r -> {
            String path = r.query("path") == null ? "" : r.query("path");
            if (!path.startsWith("/")) path = "/" + path;
            if (!isDailyAudio(st, path)) {
                JsonObject section = sectionByAudio(st, path);
                if (section == null) throw new Fail(400, 4004, "音频不存在");
                JsonObject course = st.courseByCid.get(str(section, "cid"));
                String viewer = r.viewer();
                boolean owned = viewer != null && st.ownedOrder(viewer, str(course, "cid")) != null;
                List<JsonObject> sections = st.sections(course);
                if (!owned && sections.indexOf(section) >= UpServer.integer(course, "probation_count", 0)) {
                    throw new Fail(400, 40057, "您还未购买该课程");
                }
            }
            long deadline = Store.now() + Math.max(1, r.queryInt("expires", 3600));
            return json(r.origin() + "media" + path + "?e=" + deadline + "&sign=" + sign(path, deadline));
        });
    }

    /**
     * GET /media/<path>?e=&sign= : the audio bytes (with Range) while the signature holds, else 403; 404 for a
     * path that names no section or daily audio of the catalogue.
     */
    static void media(HttpExchange ex, Store store) throws IOException {
        String path = ex.getRequestURI().getRawPath().substring("/media".length());
        boolean held;
        synchronized (store) {
            held = isDailyAudio(store, UpServer.decode(path)) || sectionByAudio(store, UpServer.decode(path)) != null;
        }
        if (!held) {
            UpServer.send(ex, 404, "text/plain", "no such audio".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        long deadline;
        try {
            deadline = Long.parseLong(q.get("e"));
        } catch (NumberFormatException e) {
            deadline = 0;
        }
        if (deadline < Store.now() || !sign(UpServer.decode(path), deadline).equals(q.get("sign"))) {
            UpServer.send(ex, 403, "text/plain", "bad or expired signature".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Files.audio(ex, store.audio);
    }

    /** /s/display/article?token=<avid>%<uid> and /s/display/daily-audio-article?token=<id>%<uid> */
    static void article(HttpExchange ex, Store store) throws IOException {
        // the token is "<id>%<uid>" with a plain '%', so it is read undecoded
        String raw = ex.getRequestURI().getRawQuery() == null ? "" : ex.getRequestURI().getRawQuery();
        int at = raw.indexOf("token=");
        String id = at < 0 ? "" : raw.substring(at + 6).split("[%&]", -1)[0];
        String title = null;
        String body = null;
        synchronized (store) {
            if (ex.getRequestURI().getPath().endsWith("/daily-audio-article")) {
                for (JsonObject d : store.dailyAudio) {
                    if (id.equals(str(d, "id"))) {
                        title = str(d, "title");
                        body = str(d, "content");
                    }
                }
            } else {
                for (JsonObject sec : store.sectionBySnid.values()) {
                    if (id.equals(str(sec, "avid"))) {
                        title = str(sec, "title");
                        body = str(sec, "intro");
                    }
                }
            }
        }
        if (title == null) {
            UpServer.send(ex, 404, "text/plain", "no such article".getBytes(StandardCharsets.UTF_8));
            return;
        }
        UpServer.send(ex, 200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"></head><body><h3>"
                + title + "</h3><p>" + body + "</p></body></html>").getBytes(StandardCharsets.UTF_8));
    }

    private static boolean isDailyAudio(Store st, String path) {
        for (JsonObject d : st.dailyAudio) {
            if (path.equals(str(d, "audio"))) return true;
        }
        return false;
    }

    private static JsonObject sectionByAudio(Store st, String path) {
        for (JsonObject sec : st.sectionBySnid.values()) {
            if (path.equals(str(sec, "audio"))) return sec;
        }
        return null;
    }

    private static String sign(String path, long deadline) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET, "HmacSHA1"));
            StringBuilder s = new StringBuilder();
            for (byte b : mac.doFinal((path + ":" + deadline).getBytes(StandardCharsets.UTF_8))) {
                s.append(String.format("%02x", b));
            }
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) m.put(pair.substring(0, eq), UpServer.decode(pair.substring(eq + 1)));
        }
        return m;
    }

    private AudioRoutes() {
    }
}
