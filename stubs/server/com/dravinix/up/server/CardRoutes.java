// Stand-in for the app server's card endpoints: course packages and cards, the guide package, self-built packages and card sync.
package com.dravinix.up.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import static com.dravinix.up.server.UpServer.Fail;
import static com.dravinix.up.server.UpServer.arr;
import static com.dravinix.up.server.UpServer.integer;
import static com.dravinix.up.server.UpServer.json;
import static com.dravinix.up.server.UpServer.obj;
import static com.dravinix.up.server.UpServer.page;
import static com.dravinix.up.server.UpServer.str;
import static com.dravinix.up.server.UpServer.strings;

class CardRoutes {

    private static final String[] CARD_KEYS = {"title", "content", "image", "back_image", "refer_url", "rank"};

    static void register(UpServer s) {
        final Store st = s.store;

        s.get("courses/{cid}/package", r -> {
            JsonObject c = st.courseByCid.get(r.param("cid"));
            if (c == null) throw new Fail(400, 4004, "课程不存在");
            JsonObject p = c.getAsJsonObject("package");
            return obj("puuid", str(p, "puuid"), "uuid", str(p, "puuid"), "title", str(p, "title"),
                    "updated_at", p.get("updated_at"), "banner", "", "expired_at", 0, "notice", "");
        });

        s.get("packages/{puuid}/course-cards", r -> {
            JsonObject c = st.courseByPuuid.get(r.param("puuid"));
            if (c == null) throw new Fail(400, 4004, "卡包不存在");
            List<JsonObject> courseCards = new ArrayList<>();
            JsonObject sectionCards = new JsonObject();
            for (JsonObject sec : st.sections(c)) sectionCards.add(str(sec, "snid"), new JsonArray());
            for (JsonObject k : st.cards(c)) {
                JsonObject card = st.shopCard(k, r.viewer());
                if (sectionCards.has(str(k, "snid"))) {
                    sectionCards.getAsJsonArray(str(k, "snid")).add(card);
                } else {
                    courseCards.add(card);
                }
            }
            return obj("courseCards", arr(courseCards), "sectionCards", sectionCards);
        });

        s.post("cards/batch", r -> {
            JsonObject data = new JsonObject();
            for (String cvuuid : strings(r.body(), "cvuuid")) {
                JsonObject k = st.cardByCvuuid.get(cvuuid.trim());
                if (k != null) data.add(cvuuid.trim(), st.shopCard(k, r.viewer()));
            }
            return data;
        });

        s.get("sync/packages", r -> {
            String uid = r.uid();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject p : st.packages.values()) {
                if (uid.equals(str(p, "uid"))) {
                    list.add(obj("puuid", str(p, "puuid"), "title", str(p, "title"), "created_at", p.get("created_at")));
                }
            }
            return obj("list", arr(list));
        });

        s.get("sync/packages/{puuid}/cards", r -> {
            String uid = r.uid();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject k : st.selfCards.values()) {
                if (r.param("puuid").equals(str(k, "puuid")) && uid.equals(str(k, "uid"))) {
                    JsonObject card = k.deepCopy();
                    card.remove("uid");
                    card.add("latestMemory", json(st.latestMemory(uid, str(k, "cuuid"))));
                    list.add(card);
                }
            }
            return page(list, r.queryInt("page", 1), 20);
        });

        s.get("sync/course-packages", r -> {
            String uid = r.uid();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : st.orders) {
                if (uid.equals(str(o, "uid")) && !o.get("refunded").getAsBoolean()) {
                    JsonObject p = st.courseByCid.get(str(o, "cid")).getAsJsonObject("package");
                    list.add(obj("puuid", str(p, "puuid"), "client_id", str(o, "cid"), "title", str(p, "title"),
                            "created_at", o.get("created_at")));
                }
            }
            return obj("list", arr(list));
        });

        s.get("guide-package", r -> {
            String viewer = r.viewer();
            JsonObject u = viewer == null ? null : st.users.get(viewer);
            if (u != null && u.get("guide_deleted").getAsBoolean()) return new JsonObject();
            JsonObject p = st.guidePackage.deepCopy();
            for (JsonElement e : p.getAsJsonArray("cards")) {
                JsonObject card = e.getAsJsonObject();
                for (String key : new String[]{"image", "back_image", "refer_url"}) {
                    if (!card.has(key)) card.addProperty(key, "");
                }
                card.add("latestMemory", json(st.latestMemory(viewer, str(card, "cuuid"))));
            }
            return p;
        });

        s.delete("guide-package", r -> {
            r.user().addProperty("guide_deleted", true);
            return json(true);
        });

        s.post("sync/diy", r -> {
            String uid = r.uid();
            JsonObject result = new JsonObject();
            for (Map.Entry<String, JsonElement> e : r.value().entrySet()) {
                result.add(e.getKey(), diy(st, uid, e.getValue().getAsJsonObject()));
            }
            return obj("code", 0, "packages", result);
        });

        s.post("sync/card-move", r -> {
            String uid = r.uid();
            JsonObject result = new JsonObject();
            for (Map.Entry<String, JsonElement> e : r.value().entrySet()) {
                JsonObject v = e.getValue().getAsJsonObject();
                JsonObject card = st.selfCards.get(str(v, "cuuid"));
                JsonObject target = st.packages.get(str(v, "puuid"));
                boolean ok = card != null && target != null && uid.equals(str(card, "uid")) && uid.equals(str(target, "uid"));
                if (ok) card.addProperty("puuid", str(target, "puuid"));
                result.add(e.getKey(), obj("code", ok ? 0 : 1));
            }
            return obj("code", 0, "result", result);
        });

        s.post("sync/card-quit", r -> {
            String uid = r.uid();
            JsonObject result = new JsonObject();
            for (Map.Entry<String, JsonElement> e : r.value().entrySet()) {
                String cuuid = str(e.getValue().getAsJsonObject(), "cuuid");
                Map<String, JsonObject> memory = st.cardMemory.get(uid);
                if (memory != null) memory.remove(cuuid);
                result.add(e.getKey(), obj("code", 0));
            }
            return obj("code", 0, "result", result);
        });

        s.post("sync/card-memory", r -> {
            String uid = r.uid();
            Map<String, JsonObject> memory = st.cardMemory.get(uid);
            if (memory == null) st.cardMemory.put(uid, memory = new HashMap<>());
            JsonObject result = new JsonObject();
            for (Map.Entry<String, JsonElement> e : r.value().entrySet()) {
                JsonObject v = e.getValue().getAsJsonObject();
                memory.put(str(v, "cuuid"), obj("cuuid", str(v, "cuuid"), "puuid", str(v, "puuid"),
                        "finished_period", integer(v, "finished_period", 0), "finished_at", integer(v, "finished_at", 0),
                        "is_finish", integer(v, "is_finish", 0)));
                result.add(e.getKey(), obj("code", 0));
            }
            return obj("code", 0, "result", result);
        });
    }

    /** One package entry of sync/diy: create, update, delete or only-cards. Client ids are kept as server ids. */
    private static JsonObject diy(Store st, String uid, JsonObject v) {
        String id = str(v, "id");
        String action = str(v, "action");
        JsonObject p = st.packages.get(id);
        boolean mine = p != null && uid.equals(str(p, "uid"));
        JsonObject attrs = v.has("attrs") && v.get("attrs").isJsonObject() ? v.getAsJsonObject("attrs") : new JsonObject();
        if ("create".equals(action)) {
            if (p != null && !mine) return obj("code", 1);
            st.packages.put(id, obj("puuid", id, "uid", uid, "title", str(attrs, "title"), "created_at", Store.now()));
            return obj("code", 0, "uuid", id);
        }
        if (!mine) return obj("code", 1);
        if ("update".equals(action)) {
            if (str(attrs, "title") != null) p.addProperty("title", str(attrs, "title"));
            return obj("code", 0, "uuid", id);
        }
        if ("delete".equals(action)) {
            st.packages.remove(id);
            for (Iterator<JsonObject> it = st.selfCards.values().iterator(); it.hasNext(); ) {
                if (id.equals(str(it.next(), "puuid"))) it.remove();
            }
            return obj("code", 0);
        }
        JsonObject cards = new JsonObject();
        if ("only-cards".equals(action) && v.has("cards") && v.get("cards").isJsonObject()) {
            for (Map.Entry<String, JsonElement> e : v.getAsJsonObject("cards").entrySet()) {
                cards.add(e.getKey(), card(st, uid, id, e.getValue().getAsJsonObject()));
            }
        }
        return obj("code", 0, "uuid", id, "cards", cards);
    }

    private static JsonObject card(Store st, String uid, String puuid, JsonObject v) {
        String id = str(v, "id");
        String action = str(v, "action");
        JsonObject card = st.selfCards.get(id);
        JsonObject attrs = v.has("attrs") && v.get("attrs").isJsonObject() ? v.getAsJsonObject("attrs") : new JsonObject();
        if ("create".equals(action)) {
            if (card != null && !uid.equals(str(card, "uid"))) return obj("code", 1);
            card = obj("cuuid", id, "puuid", puuid, "uid", uid, "cid", "", "snid", "", "title", "", "content", "",
                    "image", "", "back_image", "", "refer_url", "", "rank", 0);
            st.selfCards.put(id, card);
        } else if (card == null || !uid.equals(str(card, "uid"))) {
            return obj("code", 1);
        } else if ("delete".equals(action)) {
            st.selfCards.remove(id);
            return obj("code", 0);
        }
        for (String key : CARD_KEYS) {
            if (attrs.has(key) && !attrs.get(key).isJsonNull()) card.add(key, attrs.get(key));
        }
        return obj("code", 0, "uuid", id);
    }

    private CardRoutes() {
    }
}
