// Stand-in for the app server's note endpoints: notes of a user or section, note detail, likes and comments.
package com.dravinix.up.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.dravinix.up.server.UpServer.Fail;
import static com.dravinix.up.server.UpServer.arr;
import static com.dravinix.up.server.UpServer.before;
import static com.dravinix.up.server.UpServer.integer;
import static com.dravinix.up.server.UpServer.json;
import static com.dravinix.up.server.UpServer.obj;
import static com.dravinix.up.server.UpServer.page;
import static com.dravinix.up.server.UpServer.str;
import static com.dravinix.up.server.UpServer.strings;

class NoteRoutes {

    static void register(UpServer s) {
        final Store st = s.store;

        s.get("users/{uid}/notes", r -> page(views(st, visible(st.notesWhere(Collections.singleton(r.param("uid")), null),
                r.viewer()), r.viewer()), r.queryInt("page", 1), r.queryInt("per-page", 20)));

        s.get("notes/{id}", r -> {
            JsonObject n = note(st, r.param("id"));
            if (visible(Collections.singletonList(n), r.viewer()).isEmpty()) throw new Fail(400, 4004, "笔记不存在");
            return st.noteView(n, r.viewer());
        });

        s.post("notes/batch", r -> {
            JsonObject data = new JsonObject();
            for (String id : strings(r.body(), "ids")) {
                JsonObject n = st.notes.get(id);
                if (n != null) data.add(id, st.noteView(n, r.viewer()));
            }
            return data;
        });

        s.post("notes", r -> {
            String uid = r.uid();
            JsonObject n = obj("id", st.nextId(), "uid", uid, "created_at", Store.now());
            fill(n, r.body());
            n.addProperty("updated_at", 0);   // a note not yet edited has no update time
            st.notes.put(str(n, "id"), n);
            st.addDynamic(uid, 1, str(n, "id"), "写了笔记：" + str(n, "title"));
            return st.noteView(n, uid);
        });

        s.put("notes/{id}", r -> {
            JsonObject n = own(st, r);
            fill(n, r.body());
            return st.noteView(n, r.uid());
        });

        s.delete("notes/{id}", r -> {
            JsonObject n = own(st, r);
            st.notes.remove(str(n, "id"));
            for (JsonObject c : st.commentsOn(str(n, "id"), false, "note")) st.comments.remove(str(c, "id"));
            return json(true);
        });

        s.post("notes/{id}/like", r -> {
            st.likesOf("note", str(note(st, r.param("id")), "id")).add(r.uid());
            return json(true);
        });

        s.delete("notes/{id}/like", r -> {
            st.likesOf("note", str(note(st, r.param("id")), "id")).remove(r.uid());
            return json(true);
        });

        s.get("notes/{id}/comments", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : before(st.commentsOn(r.param("id"), false, "note"), r.query("max"), r.queryInt("limit", 20))) {
                list.add(st.commentView(c, r.viewer()));
            }
            return arr(list);
        });

        s.post("notes/comments", r -> {
            JsonObject b = r.body();
            String text = str(b, "comment");
            if (text == null || text.trim().isEmpty()) throw new Fail(400, 4000, "评论内容不能为空");
            note(st, str(b, "entity_id"));
            return st.commentView(st.addComment("note", str(b, "entity_id"), r.uid(), text, null, null), r.viewer());
        });

        s.get("sections/{snid}/notes", r -> arr(views(st, before(visible(st.notesWhere(null, r.param("snid")), r.viewer()),
                r.query("max"), r.queryInt("limit", 20)), r.viewer())));
    }

    static List<JsonObject> views(Store st, List<JsonObject> notes, String viewer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : notes) list.add(st.noteView(n, viewer));
        return list;
    }

    /** The notes a viewer may see: public ones (privacy 0) and the viewer's own. */
    private static List<JsonObject> visible(List<JsonObject> notes, String viewer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject n : notes) {
            if (integer(n, "privacy", 0) == 0 || str(n, "uid").equals(viewer)) list.add(n);
        }
        return list;
    }

    private static void fill(JsonObject n, JsonObject b) throws Fail {
        String title = str(b, "title");
        if (title == null || title.trim().isEmpty()) throw new Fail(400, 4000, "标题不能为空");
        n.addProperty("title", title);
        n.addProperty("content", str(b, "content") == null ? "" : str(b, "content"));
        n.addProperty("privacy", integer(b, "privacy", 0));
        n.addProperty("snid", str(b, "snid"));
        n.addProperty("status", integer(b, "status", 1));
        n.addProperty("updated_at", Store.now());
    }

    static JsonObject note(Store st, String id) throws Fail {
        JsonObject n = st.notes.get(id);
        if (n == null) throw new Fail(400, 4004, "笔记不存在");
        return n;
    }

    private static JsonObject own(Store st, UpServer.Req r) throws Fail {
        JsonObject n = note(st, r.param("id"));
        if (!r.uid().equals(str(n, "uid"))) throw new Fail(400, 4003, "只能修改自己的笔记");
        return n;
    }

    private NoteRoutes() {
    }
}
