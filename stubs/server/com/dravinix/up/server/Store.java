// Stand-in for the app server's data: the seed catalogue plus accounts, learning, cards, notes, groups and orders of one run.
package com.dravinix.up.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dravinix.up.server.UpServer.arr;
import static com.dravinix.up.server.UpServer.integer;
import static com.dravinix.up.server.UpServer.obj;
import static com.dravinix.up.server.UpServer.str;

/**
 * All state of a run, in memory. Records are Gson objects; ids are increasing numeric strings, so
 * the app's "last id" cursors work. Callers hold the lock (UpServer synchronizes on the store).
 */
class Store {

    private final SecureRandom random = new SecureRandom();
    private long seq = 100000;

    final byte[] audio = com.dravinix.up.server.Files.makeWav();

    /* catalogue (seed) */
    final List<JsonObject> courses = new ArrayList<>();
    final Map<String, JsonObject> courseByCid = new HashMap<>();
    final Map<String, JsonObject> courseByScid = new HashMap<>();
    final Map<String, JsonObject> courseByPuuid = new HashMap<>();
    final Map<String, JsonObject> sectionBySvid = new HashMap<>();
    final Map<String, JsonObject> sectionBySnid = new HashMap<>();
    final Map<String, JsonObject> cardByCvuuid = new HashMap<>();
    final Map<String, JsonObject> methods = new LinkedHashMap<>();
    final List<JsonObject> dailyAudio = new ArrayList<>();
    final Map<String, JsonObject> dailyCards = new HashMap<>();
    final Map<String, JsonObject> coupons = new HashMap<>();
    JsonObject guidePackage;
    JsonObject appVersion;

    /* accounts */
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, String> codes = new HashMap<>();
    final Map<String, String> sentCodes = new HashMap<>();
    final Map<String, String> identities = new HashMap<>();
    final List<JsonObject> reports = new ArrayList<>();
    final Map<String, List<JsonObject>> feedback = new HashMap<>();

    /* learning */
    final Map<String, Map<String, JsonObject>> sectionMemory = new HashMap<>();
    final List<JsonObject> audioRecords = new ArrayList<>();
    final Map<String, Set<String>> likes = new HashMap<>();
    final Map<String, JsonObject> comments = new LinkedHashMap<>();

    /* cards */
    final Map<String, JsonObject> packages = new LinkedHashMap<>();
    final Map<String, JsonObject> selfCards = new LinkedHashMap<>();
    final Map<String, Map<String, JsonObject>> cardMemory = new HashMap<>();

    /* notes and groups */
    final Map<String, JsonObject> notes = new LinkedHashMap<>();
    final Map<String, JsonObject> groups = new LinkedHashMap<>();
    final Map<String, JsonObject> applies = new LinkedHashMap<>();
    final Map<String, JsonObject> messages = new LinkedHashMap<>();
    final Map<String, JsonObject> dynamics = new LinkedHashMap<>();

    /* orders and files */
    final List<JsonObject> orders = new ArrayList<>();
    final Map<String, JsonObject> payments = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    /** The seed's own art (seed/files/), by file name. */
    final Map<String, byte[]> art = new HashMap<>();
    final Map<String, Long> uploadTokens = new HashMap<>();

    Store(File seedDir) throws IOException {
        JsonObject c = read(new File(seedDir, "courses.json"));
        for (JsonElement e : c.getAsJsonArray("courses")) {
            JsonObject course = e.getAsJsonObject();
            courses.add(course);
            courseByCid.put(str(course, "cid"), course);
            courseByScid.put(str(course, "scid"), course);
            courseByPuuid.put(str(course.getAsJsonObject("package"), "puuid"), course);
            for (JsonElement s : course.getAsJsonArray("sections")) {
                JsonObject section = s.getAsJsonObject();
                section.addProperty("cid", str(course, "cid"));
                section.addProperty("size", audio.length);
                sectionBySvid.put(str(section, "svid"), section);
                sectionBySnid.put(str(section, "snid"), section);
            }
            for (JsonElement k : course.getAsJsonArray("cards")) {
                JsonObject card = k.getAsJsonObject();
                card.addProperty("cid", str(course, "cid"));
                cardByCvuuid.put(str(card, "cvuuid"), card);
            }
            for (JsonElement m : course.getAsJsonArray("methods")) {
                JsonObject method = m.getAsJsonObject();
                method.addProperty("cid", str(course, "cid"));
                methods.put(str(method, "id"), method);
            }
        }
        for (JsonElement e : c.getAsJsonArray("coupons")) {
            coupons.put(str(e.getAsJsonObject(), "code"), e.getAsJsonObject());
        }
        JsonObject d = read(new File(seedDir, "daily_audio.json"));
        for (JsonElement e : d.getAsJsonArray("daily_audio")) {
            dailyAudio.add(e.getAsJsonObject());
            for (JsonElement k : e.getAsJsonObject().getAsJsonArray("cards")) {
                dailyCards.put(str(k.getAsJsonObject(), "cuuid"), k.getAsJsonObject());
            }
        }
        guidePackage = d.getAsJsonObject("guide_package");
        JsonObject a = read(new File(seedDir, "accounts.json"));
        for (JsonElement e : a.getAsJsonArray("users")) {
            JsonObject seed = e.getAsJsonObject();
            JsonObject u = newUser(str(seed, "uid"), str(seed, "phone"), str(seed, "username"), false);
            setPassword(u, str(seed, "password"));
            for (Map.Entry<String, JsonElement> kv : seed.getAsJsonObject("detail").entrySet()) {
                u.getAsJsonObject("detail").add(kv.getKey(), kv.getValue());
            }
        }
        for (JsonElement e : a.getAsJsonArray("groups")) {
            JsonObject g = e.getAsJsonObject();
            g.addProperty("created_at", now());
            g.add("members", obj(str(g, "owner"), 2));
            g.add("stuck", new JsonArray());
            g.add("refused", new JsonArray());
            g.remove("owner");
            groups.put(str(g, "gid"), g);
        }
        appVersion = a.getAsJsonObject("app_version");
        for (File f : new File(seedDir, "files").listFiles()) {
            art.put(f.getName(), Files.readAllBytes(f.toPath()));
        }
    }

    private static JsonObject read(File f) throws IOException {
        return new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    String nextId() {
        return String.valueOf(++seq);
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }

    /** "+86 138-0013-8000", "8613800138000" and "13800138000" all become "13800138000". */
    static String normalizePhone(String phone) {
        if (phone == null) return null;
        String digits = phone.replaceAll("\\D", "");
        return digits.length() == 13 && digits.startsWith("86") ? digits.substring(2) : digits;
    }

    /* ---------------- accounts ---------------- */

    JsonObject newUser(String uid, String phone, String username, boolean tourist) {
        if (uid == null) uid = nextId();
        JsonObject detail = obj("avatar", "", "gender", 0, "birthday", 0, "address", "", "education", 0,
                "industry", "", "profession", "", "intro", "", "allowed_push", 1);
        JsonObject u = obj("uid", uid, "phone", phone, "username", username, "email", "", "detail", detail,
                "tourist", tourist, "salt", null, "hash", null, "bindings", new JsonObject(),
                "blacklist", new JsonArray(), "guide_deleted", false, "daily_cards", new JsonArray(),
                "downloads", new JsonArray(), "created_at", now());
        users.put(uid, u);
        return u;
    }

    JsonObject userByPhone(String phone) {
        String p = normalizePhone(phone);
        for (JsonObject u : users.values()) {
            if (p != null && p.equals(str(u, "phone"))) return u;
        }
        return null;
    }

    void setPassword(JsonObject u, String password) {
        String salt = randomHex(8);
        u.addProperty("salt", salt);
        u.addProperty("hash", hash(salt, password));
    }

    boolean checkPassword(JsonObject u, String password) {
        return password != null && str(u, "hash") != null && str(u, "hash").equals(hash(str(u, "salt"), password));
    }

    private static String hash(String salt, String password) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest((salt + ":" + password).getBytes(StandardCharsets.UTF_8));
            StringBuilder s = new StringBuilder();
            for (byte x : d) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** {access_token, uid, expire_at} of a new token for the user; an account's login ends its older tokens. */
    JsonObject issueToken(JsonObject u) {
        if (!u.get("tourist").getAsBoolean()) tokens.values().removeIf(str(u, "uid")::equals);
        String token = randomHex(16);
        tokens.put(token, str(u, "uid"));
        return obj("access_token", token, "uid", str(u, "uid"), "expire_at", now() + 30L * 24 * 3600);
    }

    /** uid, username and detail{avatar, intro, uid}: the shape of user/createdBy/sendBy embeds. */
    JsonObject userEmbed(String uid) {
        JsonObject u = users.get(uid);
        JsonObject detail = u == null ? obj("avatar", "", "intro", "") : u.getAsJsonObject("detail");
        return obj("uid", uid, "username", u == null ? "" : str(u, "username"),
                "detail", obj("avatar", str(detail, "avatar"), "intro", str(detail, "intro"), "uid", uid));
    }

    JsonObject profile(JsonObject u) {
        String phone = str(u, "phone");
        return obj("uid", str(u, "uid"), "phone", phone == null ? null : "86" + phone, "username", str(u, "username"),
                "email", str(u, "email"), "detail", u.getAsJsonObject("detail").deepCopy());
    }

    void addFeedback(String uid, String text, int isReply) {
        List<JsonObject> list = feedback.get(uid);
        if (list == null) feedback.put(uid, list = new ArrayList<>());
        list.add(obj("id", nextId(), "text", text, "created_at", now(), "is_reply", isReply));
    }

    /* ---------------- likes ---------------- */

    Set<String> likesOf(String kind, String id) {
        Set<String> s = likes.get(kind + ":" + id);
        if (s == null) likes.put(kind + ":" + id, s = new HashSet<>());
        return s;
    }

    boolean liked(String kind, String id, String uid) {
        return uid != null && likesOf(kind, id).contains(uid);
    }

    /* ---------------- catalogue renders ---------------- */

    List<JsonObject> sections(JsonObject course) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : course.getAsJsonArray("sections")) list.add(e.getAsJsonObject());
        return list;
    }

    List<JsonObject> cards(JsonObject course) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : course.getAsJsonArray("cards")) list.add(e.getAsJsonObject());
        return list;
    }

    JsonObject courseVersion(JsonObject course) {
        List<String> svids = new ArrayList<>();
        for (JsonObject s : sections(course)) svids.add(str(s, "svid"));
        List<String> cvuuids = new ArrayList<>();
        for (JsonObject k : cards(course)) cvuuids.add(str(k, "cvuuid"));
        return obj("cid", str(course, "cid"), "cvid", str(course, "cvid"), "no", integer(course, "no", 1),
                "data", obj("svids", arr(svids), "cvuuids", arr(cvuuids)));
    }

    JsonObject shopCourse(JsonObject course, String viewer) {
        String scid = str(course, "scid");
        JsonObject o = new JsonObject();
        for (String key : new String[]{"scid", "cid", "no", "title", "title_en", "about", "intro", "cover", "price",
                "probation_type", "probation_count", "bgcolor", "tips", "authorship", "authorship_info"}) {
            o.add(key, course.get(key));
        }
        o.addProperty("like", integer(course, "like", 0) + likesOf("course", scid).size());
        o.addProperty("userIsLiked", liked("course", scid, viewer));
        o.add("courseVersion", courseVersion(course));
        return o;
    }

    JsonObject sectionEntry(JsonObject s) {
        List<String> cvuuids = new ArrayList<>();
        for (JsonObject k : cards(courseByCid.get(str(s, "cid")))) {
            if (str(s, "snid").equals(str(k, "snid"))) cvuuids.add(str(k, "cvuuid"));
        }
        return obj("svid", str(s, "svid"), "snid", str(s, "snid"), "cid", str(s, "cid"),
                "data", obj("title", str(s, "title"), "intro", str(s, "intro"), "cover", str(s, "cover"),
                        "audio", str(s, "audio"), "duration", integer(s, "duration", 0),
                        "rank", integer(s, "rank", 0), "size", integer(s, "size", 0), "cvuuids", arr(cvuuids)),
                "articleVersion", obj("avid", str(s, "avid"), "aid", str(s, "aid")));
    }

    JsonObject latestMemory(String uid, String cuuid) {
        Map<String, JsonObject> m = uid == null ? null : cardMemory.get(uid);
        return m == null || !m.containsKey(cuuid) ? null : m.get(cuuid).deepCopy();
    }

    JsonObject shopCard(JsonObject card, String viewer) {
        JsonObject section = sectionBySnid.get(str(card, "snid"));
        JsonObject relate = obj("snid", str(card, "snid"), "cid", str(card, "cid"), "rank", integer(card, "rank", 0),
                "auto_learn", integer(card, "auto_learn", 0),
                "section", section == null ? null : obj("title", str(section, "title")));
        JsonObject data = new JsonObject();
        for (String key : new String[]{"title_pure", "content_pure", "image", "back_image", "refer_url",
                "front_html", "back_html"}) {
            data.addProperty(key, str(card, key) == null ? "" : str(card, key));
        }
        JsonArray relates = new JsonArray();
        relates.add(relate);
        return obj("cuuid", str(card, "cuuid"), "cvuuid", str(card, "cvuuid"), "data", data,
                "cardRelates", relates, "latestMemory", latestMemory(viewer, str(card, "cuuid")));
    }

    /* ---------------- orders ---------------- */

    JsonObject ownedOrder(String uid, String cid) {
        for (JsonObject o : orders) {
            if (uid.equals(str(o, "uid")) && cid.equals(str(o, "cid")) && !o.get("refunded").getAsBoolean()) return o;
        }
        return null;
    }

    /** payType: "0" free, "2" paid on Android, "3" exchange code. */
    JsonObject addOrder(String uid, JsonObject course, String payType) {
        JsonObject o = obj("journal_id", nextId(), "uid", uid, "cid", str(course, "cid"), "scid", str(course, "scid"),
                "pay_type", payType, "created_at", now(), "refunded", false, "survey", null);
        orders.add(o);
        return o;
    }

    JsonObject orderEntry(JsonObject order, String viewer) {
        JsonObject course = courseByCid.get(str(order, "cid"));
        return obj("journal_id", str(order, "journal_id"), "cid", str(order, "cid"), "pay_type", str(order, "pay_type"),
                "created_at", order.get("created_at"), "shopCourse", shopCourse(course, viewer),
                "courseVersion", courseVersion(course));
    }

    void markPaid(String id) {
        for (JsonObject p : payments.values()) {
            if ((id.equals(str(p, "id")) || id.equals(str(p, "out_trade_no"))) && integer(p, "status", 0) != 1) {
                p.addProperty("status", 1);
                JsonObject course = courseByScid.get(str(p, "scid"));
                if (ownedOrder(str(p, "uid"), str(course, "cid")) == null) addOrder(str(p, "uid"), course, "2");
            }
        }
    }

    /* ---------------- comments ---------------- */

    JsonObject addComment(String kind, String entityId, String uid, String text, String parent, String mainParent) {
        JsonObject c = obj("id", nextId(), "kind", kind, "entity_id", entityId, "parent", parent == null ? "0" : parent,
                "main_parent", mainParent == null ? "0" : mainParent, "comment", text, "created_by", uid,
                "created_at", now());
        comments.put(str(c, "id"), c);
        return c;
    }

    /** Comments of these kinds on the entity, top level only when topLevel, newest first. */
    List<JsonObject> commentsOn(String entityId, boolean topLevel, String... kinds) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments.values()) {
            boolean kindOk = false;
            for (String k : kinds) kindOk |= k.equals(str(c, "kind"));
            if (kindOk && entityId != null && entityId.equals(str(c, "entity_id"))
                    && (!topLevel || "0".equals(str(c, "main_parent")))) {
                list.add(c);
            }
        }
        Collections.reverse(list);
        return list;
    }

    List<JsonObject> replies(String mainParent) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments.values()) {
            if (mainParent != null && mainParent.equals(str(c, "main_parent"))) list.add(c);
        }
        return list;
    }

    JsonObject commentView(JsonObject c, String viewer) {
        String id = str(c, "id");
        JsonObject o = obj("id", id, "entity_id", str(c, "entity_id"), "parent", str(c, "parent"),
                "main_parent", str(c, "main_parent"), "comment", str(c, "comment"), "like", likesOf("comment", id).size(),
                "created_at", c.get("created_at"), "created_by", str(c, "created_by"),
                "userIsLiked", liked("comment", id, viewer), "user", userEmbed(str(c, "created_by")));
        if ("method".equals(str(c, "kind")) && "0".equals(str(c, "main_parent"))) {
            List<JsonObject> replies = replies(id);
            o.addProperty("posterityCount", replies.size());
            o.add("posterity", replies.isEmpty() ? new JsonPrimitive("")
                    : commentView(replies.get(replies.size() - 1), viewer));
        }
        return o;
    }

    /* ---------------- notes ---------------- */

    JsonObject noteView(JsonObject n, String viewer) {
        String id = str(n, "id");
        JsonObject section = sectionBySnid.get(str(n, "snid"));
        JsonObject course = section == null ? null : courseByCid.get(str(section, "cid"));
        JsonObject o = obj("id", id, "title", str(n, "title"), "content", str(n, "content"), "snid", str(n, "snid"),
                "like", likesOf("note", id).size(), "created_at", n.get("created_at"), "updated_at", n.get("updated_at"),
                "comment_amount", commentsOn(id, false, "note").size(), "privacy", integer(n, "privacy", 0),
                "status", integer(n, "status", 1), "userIsLiked", liked("note", id, viewer),
                "createdBy", userEmbed(str(n, "uid")));
        if (course != null) {
            o.add("course", obj("cid", str(course, "cid"), "cover", str(course, "cover"), "title", str(course, "title")));
            o.add("section", obj("title", str(section, "title"), "snid", str(section, "snid"), "cid", str(course, "cid")));
        } else {
            o.add("section", obj("title", "", "snid", str(n, "snid"), "cid", ""));
        }
        return o;
    }

    /** Notes newest first, optionally only of these authors or this section. */
    List<JsonObject> notesWhere(Set<String> authors, String snid) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : notes.values()) {
            if ((authors == null || authors.contains(str(n, "uid"))) && (snid == null || snid.equals(str(n, "snid")))) {
                list.add(n);
            }
        }
        Collections.reverse(list);
        return list;
    }

    /* ---------------- groups ---------------- */

    int identity(JsonObject g, String uid) {
        JsonElement e = uid == null ? null : g.getAsJsonObject("members").get(uid);
        return e == null ? -1 : e.getAsInt();
    }

    JsonObject groupView(JsonObject g, String viewer) {
        return obj("gid", str(g, "gid"), "code", integer(g, "code", 0), "title", str(g, "title"),
                "avatar", str(g, "avatar"), "about", str(g, "about"), "tag", str(g, "tag"),
                "need_validate", integer(g, "need_validate", 0), "member", g.getAsJsonObject("members").size(),
                "created_at", g.get("created_at"), "identity", identity(g, viewer),
                "userHaveJoined", identity(g, viewer) >= 0);
    }

    /** A group message to one member. type 1 = join application, 2 = recommended note. */
    void addMessage(JsonObject g, String to, int type, String message, String entityId, String sendBy) {
        JsonObject m = obj("id", nextId(), "gid", str(g, "gid"), "to", to, "type", type, "message", message,
                "entity_id", entityId, "created_at", now(), "is_read", 0, "send_by", sendBy);
        messages.put(str(m, "id"), m);
    }

    JsonObject messageView(JsonObject m) {
        JsonObject g = groups.get(str(m, "gid"));
        JsonObject o = m.deepCopy();
        o.remove("to");
        o.add("group", obj("gid", str(m, "gid"), "title", g == null ? "" : str(g, "title"),
                "avatar", g == null ? "" : str(g, "avatar")));
        o.add("sendBy", userEmbed(str(m, "send_by")));
        return o;
    }

    /** A feed item in each group of the user. entityType 1 = note, 2 = method. */
    void addDynamic(String uid, int entityType, String entityId, String message) {
        for (JsonObject g : groups.values()) {
            if (identity(g, uid) >= 0) {
                JsonObject d = obj("id", nextId(), "gid", str(g, "gid"), "type", 1, "message", message,
                        "entity_type", entityType, "entity_id", entityId, "created_by", uid, "created_at", now());
                dynamics.put(str(d, "id"), d);
            }
        }
    }

    /* ---------------- methods ---------------- */

    JsonObject methodView(JsonObject m, String viewer) {
        String id = str(m, "id");
        boolean done = viewer != null && likesOf("method-done", id).contains(viewer);
        JsonObject part = m.getAsJsonObject("part");
        JsonObject course = courseByCid.get(str(m, "cid"));
        return obj("id", id, "cid", str(m, "cid"), "snid", str(m, "snid"), "part_id", integer(part, "id", 0),
                "title", str(m, "title"), "content", str(m, "content"),
                "like", integer(m, "like", 0) + likesOf("method", id).size(), "read", integer(m, "read", 0),
                "complete", likesOf("method-done", id).size(), "userIsLiked", liked("method", id, viewer),
                "part", part.deepCopy(),
                "userAssignment", done ? obj("uid", viewer, "status", 1) : new JsonPrimitive(""),
                "course", obj("title", str(course, "title"), "cover", str(course, "cover")));
    }
}
