// Stand-in for the app server's group endpoints: groups, members and roles, applications, group notes, messages and the feed.
package com.dravinix.up.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.dravinix.up.server.UpServer.Fail;
import static com.dravinix.up.server.UpServer.arr;
import static com.dravinix.up.server.UpServer.before;
import static com.dravinix.up.server.UpServer.integer;
import static com.dravinix.up.server.UpServer.json;
import static com.dravinix.up.server.UpServer.obj;
import static com.dravinix.up.server.UpServer.page;
import static com.dravinix.up.server.UpServer.str;
import static com.dravinix.up.server.UpServer.strings;

/** identity: 0 member, 1 admin, 2 owner. */
class GroupRoutes {

    private static final String[] GROUP_KEYS = {"avatar", "title", "tag", "about", "need_validate"};

    static void register(UpServer s) {
        final Store st = s.store;

        s.get("user/groups", r -> {
            String uid = r.uid();
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject g : st.groups.values()) {
                if (st.identity(g, uid) >= 0) list.add(st.groupView(g, uid));
            }
            return arr(list);
        });

        s.post("groups", r -> {
            String uid = r.uid();
            JsonObject b = r.body();
            if (str(b, "title") == null || str(b, "title").trim().isEmpty()) throw new Fail(400, 4000, "群组名称不能为空");
            int code = 100001;
            for (JsonObject g : st.groups.values()) code = Math.max(code, integer(g, "code", 0) + 1);
            JsonObject g = obj("gid", st.nextId(), "code", code, "title", "", "avatar", "", "tag", "", "about", "",
                    "need_validate", 0, "created_at", Store.now(), "members", obj(uid, 2),
                    "stuck", new JsonArray(), "refused", new JsonArray());
            update(g, b);
            st.groups.put(str(g, "gid"), g);
            return st.groupView(g, uid);
        });

        s.put("groups/{gid}", r -> {
            JsonObject g = managed(st, r, 1);
            update(g, r.body());
            return st.groupView(g, r.uid());
        });

        s.get("groups/{gid}", r -> st.groupView(group(st, r.param("gid")), r.viewer()));

        s.get("groups/by-code/{code}", r -> {
            for (JsonObject g : st.groups.values()) {
                if (r.param("code").equals(str(g, "code"))) return st.groupView(g, r.viewer());
            }
            return null;
        });

        s.post("groups/{gid}/join", r -> {
            String uid = r.uid();
            JsonObject g = group(st, r.param("gid"));
            if (st.identity(g, uid) >= 0) throw new Fail(400, 4001, "已经是群成员");
            if (g.getAsJsonArray("refused").contains(json(uid))) throw new Fail(400, 4003, "无法加入该群组");
            if (integer(g, "need_validate", 0) == 1) throw new Fail(400, 4000, "加入该群组需要申请");
            g.getAsJsonObject("members").addProperty(uid, 0);
            return st.groupView(g, uid);
        });

        s.post("groups/{gid}/apply", r -> {
            String uid = r.uid();
            JsonObject g = group(st, r.param("gid"));
            if (st.identity(g, uid) >= 0) throw new Fail(400, 4001, "已经是群成员");
            if (g.getAsJsonArray("refused").contains(json(uid))) throw new Fail(400, 4003, "无法加入该群组");
            JsonObject apply = obj("id", st.nextId(), "gid", str(g, "gid"), "uid", uid, "reason", str(r.body(), "reason"),
                    "status", 0, "created_at", Store.now());
            st.applies.put(str(apply, "id"), apply);
            for (Map.Entry<String, JsonElement> m : g.getAsJsonObject("members").entrySet()) {
                if (m.getValue().getAsInt() >= 1) {
                    st.addMessage(g, m.getKey(), 1, str(r.user(), "username") + " 申请加入 " + str(g, "title"),
                            str(apply, "id"), uid);
                }
            }
            return json(true);
        });

        s.get("group-applies/{id}", r -> {
            JsonObject apply = apply(st, r);
            JsonObject o = apply.deepCopy();
            o.add("user", st.userEmbed(str(apply, "uid")));
            return o;
        });

        s.post("group-applies/{id}/agree", r -> {
            JsonObject apply = apply(st, r);
            JsonObject g = group(st, str(apply, "gid"));
            if (st.identity(g, r.uid()) < 1) throw new Fail(400, 4003, "没有权限");
            if (integer(apply, "status", 0) != 0) throw new Fail(400, 4001, "申请已处理");
            apply.addProperty("status", 1);
            if (st.identity(g, str(apply, "uid")) < 0) g.getAsJsonObject("members").addProperty(str(apply, "uid"), 0);
            return json(true);
        });

        s.post("group-applies/{id}/refuse", r -> {
            JsonObject apply = apply(st, r);
            JsonObject g = group(st, str(apply, "gid"));
            if (st.identity(g, r.uid()) < 1) throw new Fail(400, 4003, "没有权限");
            if (integer(apply, "status", 0) != 0) throw new Fail(400, 4001, "申请已处理");
            JsonObject b = r.body();
            apply.addProperty("status", 2);
            apply.addProperty("accden", str(b, "accden"));
            if ("true".equals(str(b, "blacklist"))) g.getAsJsonArray("refused").add(str(apply, "uid"));
            return json(true);
        });

        s.delete("groups/{gid}", r -> {
            JsonObject g = managed(st, r, 2);
            st.groups.remove(str(g, "gid"));
            return json(true);
        });

        s.post("groups/{gid}/quit", r -> {
            String uid = r.uid();
            JsonObject g = group(st, r.param("gid"));
            int identity = st.identity(g, uid);
            if (identity < 0) throw new Fail(400, 4003, "不是群成员");
            if (identity == 2) throw new Fail(400, 4003, "群主不能退出群组");
            g.getAsJsonObject("members").remove(uid);
            return json(true);
        });

        s.get("groups/{gid}/members", r -> {
            JsonObject g = group(st, r.param("gid"));
            List<JsonObject> list = new ArrayList<>();
            for (int identity = 2; identity >= 0; identity--) {
                for (Map.Entry<String, JsonElement> m : g.getAsJsonObject("members").entrySet()) {
                    if (m.getValue().getAsInt() == identity) {
                        list.add(obj("id", str(g, "gid") + "-" + m.getKey(), "gid", str(g, "gid"), "uid", m.getKey(),
                                "identity", identity, "user", st.userEmbed(m.getKey())));
                    }
                }
            }
            return page(list, r.queryInt("page", 1), r.queryInt("per-page", 20));
        });

        s.post("groups/{gid}/admins", r -> setIdentity(st, managed(st, r, 2), strings(r.body(), "uids"), 0, 1));

        s.post("groups/{gid}/admins/remove", r -> setIdentity(st, managed(st, r, 2), strings(r.body(), "uids"), 1, 0));

        s.post("groups/{gid}/members/remove", r -> {
            JsonObject g = managed(st, r, 1);
            int mine = st.identity(g, r.uid());
            List<String> uids = strings(r.body(), "uids");
            for (String uid : uids) {
                if (st.identity(g, uid) >= mine) throw new Fail(400, 4003, "没有权限");
            }
            for (String uid : uids) g.getAsJsonObject("members").remove(uid);
            return json(true);
        });

        s.post("groups/{gid}/transfer/{uid}", r -> {
            JsonObject g = managed(st, r, 2);
            String to = r.param("uid");
            if (st.identity(g, to) < 0) throw new Fail(400, 4000, "对方不是群成员");
            g.getAsJsonObject("members").addProperty(r.uid(), 0);
            g.getAsJsonObject("members").addProperty(to, 2);
            return json(true);
        });

        s.get("groups/{gid}/notes", r -> {
            JsonObject g = group(st, r.param("gid"));
            List<JsonObject> shared = new ArrayList<>();
            for (JsonObject n : st.notesWhere(members(g), null)) {
                if (integer(n, "privacy", 0) == 0 || str(n, "uid").equals(r.viewer())) shared.add(n);
            }
            return arr(NoteRoutes.views(st, before(shared, r.query("max"), r.queryInt("limit", 20)), r.viewer()));
        });

        s.post("groups/{gid}/notes/{id}/stick", r -> {
            JsonObject g = managed(st, r, 1);
            JsonObject n = NoteRoutes.note(st, r.param("id"));
            JsonArray stuck = g.getAsJsonArray("stuck");
            if (!stuck.contains(json(str(n, "id")))) {
                stuck.add(str(n, "id"));
                while (stuck.size() > 3) stuck.remove(0);
                for (String uid : members(g)) {
                    st.addMessage(g, uid, 2, "推荐了笔记：" + str(n, "title"), str(n, "id"), r.uid());
                }
            }
            return json(true);
        });

        s.get("group-messages", r -> messages(st, r, false));

        s.get("group-messages/unread", r -> messages(st, r, true));

        s.post("group-messages/read", r -> {
            String uid = r.uid();
            for (String id : strings(r.body(), "ids")) {
                JsonObject m = st.messages.get(id);
                if (m != null && uid.equals(str(m, "to"))) m.addProperty("is_read", 1);
            }
            return json(true);
        });

        s.get("groups/{gid}/dynamics/pinned", r -> {
            JsonObject g = group(st, r.param("gid"));
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement id : g.getAsJsonArray("stuck")) {
                JsonObject n = st.notes.get(id.getAsString());
                if (n == null) continue;
                JsonObject d = obj("id", str(n, "id"), "gid", str(g, "gid"), "type", 2, "message", "推荐笔记",
                        "entity_type", 1, "entity_id", str(n, "id"), "created_by", str(n, "uid"), "created_at", n.get("created_at"));
                list.add(0, dynamicView(st, d, r.viewer()));
            }
            return arr(list);
        });

        s.get("groups/{gid}/dynamics", r -> {
            String gid = group(st, r.param("gid")).get("gid").getAsString();
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject d : st.dynamics.values()) {
                JsonObject view = gid.equals(str(d, "gid")) ? dynamicView(st, d, r.viewer()) : null;
                if (view != null) all.add(view);
            }
            Collections.reverse(all);
            return arr(before(all, r.query("max"), r.queryInt("limit", 20)));
        });

        s.get("groups/{gid}/learning", r -> {
            JsonObject g = group(st, r.param("gid"));
            List<JsonObject> list = new ArrayList<>();
            for (String uid : members(g)) {
                List<JsonObject> courses = new ArrayList<>();
                for (JsonObject o : st.orders) {
                    if (!uid.equals(str(o, "uid")) || o.get("refunded").getAsBoolean()) continue;
                    JsonObject c = st.courseByCid.get(str(o, "cid"));
                    Map<String, JsonObject> memory = st.sectionMemory.get(uid);
                    int complete = 0;
                    for (JsonObject sec : st.sections(c)) {
                        JsonObject m = memory == null ? null : memory.get(str(sec, "snid"));
                        if (m != null && integer(m, "status", 0) == 1) complete++;
                    }
                    courses.add(obj("cid", str(c, "cid"), "title", str(c, "title"),
                            "sectionCount", st.sections(c).size(), "completeCount", complete));
                }
                list.add(obj("user", st.userEmbed(uid), "courses", arr(courses)));
            }
            // the ranking: most completed sections first
            list.sort((a, b) -> completed(b) - completed(a));
            return page(list, r.queryInt("page", 1), 20);
        });
    }

    private static JsonObject group(Store st, String gid) throws Fail {
        JsonObject g = st.groups.get(gid);
        if (g == null) throw new Fail(400, 4004, "群组不存在");
        return g;
    }

    /** The group of the path, if the user's identity there is at least minIdentity. */
    private static JsonObject managed(Store st, UpServer.Req r, int minIdentity) throws Fail {
        JsonObject g = group(st, r.param("gid"));
        if (st.identity(g, r.uid()) < minIdentity) throw new Fail(400, 4003, "没有权限");
        return g;
    }

    private static JsonObject apply(Store st, UpServer.Req r) throws Fail {
        JsonObject apply = st.applies.get(r.param("id"));
        if (apply == null) throw new Fail(400, 4004, "申请不存在");
        return apply;
    }

    private static void update(JsonObject g, JsonObject b) {
        for (String key : GROUP_KEYS) {
            if (b.has(key) && !b.get(key).isJsonNull()) g.add(key, b.get(key));
        }
    }

    private static Set<String> members(JsonObject g) {
        return new HashSet<>(g.getAsJsonObject("members").keySet());
    }

    private static JsonElement setIdentity(Store st, JsonObject g, List<String> uids, int from, int to) {
        for (String uid : uids) {
            if (st.identity(g, uid) == from) g.getAsJsonObject("members").addProperty(uid, to);
        }
        return json(true);
    }

    private static int completed(JsonObject row) {
        int n = 0;
        for (JsonElement c : row.getAsJsonArray("courses")) n += integer(c.getAsJsonObject(), "completeCount", 0);
        return n;
    }

    private static JsonElement messages(Store st, UpServer.Req r, boolean unreadOnly) throws Fail {
        String uid = r.uid();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject m : st.messages.values()) {
            if (uid.equals(str(m, "to")) && (!unreadOnly || integer(m, "is_read", 0) == 0)) list.add(0, m);
        }
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject m : before(list, r.query("max"), r.queryInt("limit", 20))) views.add(st.messageView(m));
        return arr(views);
    }

    /**
     * A feed item with its note (entity_type 1) or method (2); null when the entity is gone or is another's
     * private note. A note carries no read or complete count: nothing records those of notes.
     */
    private static JsonObject dynamicView(Store st, JsonObject d, String viewer) {
        JsonObject entity;
        if (integer(d, "entity_type", 1) == 2) {
            JsonObject m = st.methods.get(str(d, "entity_id"));
            if (m == null) return null;
            entity = st.methodView(m, viewer);
        } else {
            JsonObject n = st.notes.get(str(d, "entity_id"));
            if (n == null || integer(n, "privacy", 0) != 0 && !str(n, "uid").equals(viewer)) return null;
            entity = st.noteView(n, viewer);
            if (!entity.has("course")) entity.add("course", obj("title", "", "cover", ""));
        }
        JsonObject o = d.deepCopy();
        o.add("createdBy", st.userEmbed(str(d, "created_by")));
        o.add("entity", entity);
        return o;
    }

    private GroupRoutes() {
    }
}
