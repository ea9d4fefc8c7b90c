// Stand-in for the app server's course endpoints: shop, owned courses, search, sections, progress, comments, methods, daily audio, payments.
package com.dravinix.up.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.dravinix.up.server.UpServer.Fail;
import static com.dravinix.up.server.UpServer.arr;
import static com.dravinix.up.server.UpServer.before;
import static com.dravinix.up.server.UpServer.integer;
import static com.dravinix.up.server.UpServer.json;
import static com.dravinix.up.server.UpServer.obj;
import static com.dravinix.up.server.UpServer.page;
import static com.dravinix.up.server.UpServer.str;
import static com.dravinix.up.server.UpServer.strings;

class CourseRoutes {

    static void register(UpServer s) {
        final Store st = s.store;

        /* shop and owned courses */

        s.get("shop/courses/newest", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : st.courses) list.add(st.shopCourse(c, r.viewer()));
            return arr(list);
        });

        s.get("shop/courses/{cid}", r -> st.shopCourse(course(st, r.param("cid")), r.viewer()));

        s.get("courses/{cid}/upgrade", r -> {
            JsonObject c = course(st, r.param("cid"));
            if (r.queryInt("no", 0) >= integer(c, "no", 1)) return json(false);
            // The catalogue keeps only the newest version: an older one gets every section and card as updated.
            List<JsonObject> updates = new ArrayList<>();
            for (JsonObject sec : st.sections(c)) {
                List<JsonObject> cards = new ArrayList<>();
                for (JsonObject k : st.cards(c)) {
                    if (str(sec, "snid").equals(str(k, "snid"))) {
                        cards.add(obj("cuuid", str(k, "cuuid"), "cvuuid", str(k, "cvuuid")));
                    }
                }
                updates.add(obj("snid", str(sec, "snid"), "svid", str(sec, "svid"), "cardDiff", diff(cards)));
            }
            return obj("sectionDiff", diff(updates), "cardDiff", diff(new ArrayList<JsonObject>()),
                    "courseVersion", st.courseVersion(c));
        });

        s.get("user/courses", r -> ownedList(st, r.uid(), false, r.viewer()));

        s.get("user/courses/refunded", r -> ownedList(st, r.uid(), true, r.viewer()));

        s.get("users/{uid}/recent-learning", r -> {
            Map<String, JsonObject> latest = new HashMap<>();
            Map<String, JsonObject> memory = st.sectionMemory.get(r.param("uid"));
            if (memory != null) {
                for (JsonObject m : memory.values()) {
                    JsonObject last = latest.get(str(m, "cid"));
                    if (last == null || integer(m, "end_at", 0) >= integer(last, "end_at", 0)) latest.put(str(m, "cid"), m);
                }
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : latest.values()) {
                JsonObject c = st.courseByCid.get(str(m, "cid"));
                JsonObject sec = st.sectionBySnid.get(str(m, "snid"));
                if (c == null || sec == null) continue;
                list.add(obj("cid", str(c, "cid"), "end_at", m.get("end_at"), "shopCourse", st.shopCourse(c, r.viewer()),
                        "sectionVersion", st.sectionEntry(sec)));
            }
            return obj("list", arr(list));
        });

        s.get("users/{uid}/courses", r -> {
            String uid = r.param("uid");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject o : st.orders) {
                if (!uid.equals(str(o, "uid")) || o.get("refunded").getAsBoolean()) continue;
                JsonObject c = st.courseByCid.get(str(o, "cid"));
                int total = 0;
                for (JsonObject sec : st.sections(c)) total += progress(st, uid, str(sec, "snid"));
                list.add(obj("cid", str(c, "cid"), "progress", total / Math.max(1, st.sections(c).size()),
                        "shopCourse", st.shopCourse(c, r.viewer())));
            }
            return obj("list", arr(list));
        });

        s.get("users/{uid}/courses/{cid}/sections", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject sec : st.sections(course(st, r.param("cid")))) {
                list.add(obj("snid", str(sec, "snid"), "data", obj("title", str(sec, "title")),
                        "percent", progress(st, r.param("uid"), str(sec, "snid"))));
            }
            return arr(list);
        });

        s.post("shop/courses/like", r -> {
            String uid = r.uid();
            JsonObject c = shop(st, str(r.body(), "scid"));
            if (!st.likesOf("course", str(c, "scid")).add(uid)) throw new Fail(400, 40046, "已经赞过了");
            return json(true);
        });

        s.post("shop/courses/unlike", r -> {
            String uid = r.uid();
            st.likesOf("course", str(shop(st, str(r.body(), "scid")), "scid")).remove(uid);
            return json(true);
        });

        /* search */

        s.get("search", r -> obj("section", arr(sectionHits(st, r)), "dailyAudio", arr(dailyHits(st, r))));

        s.get("search/sections", r -> arr(sectionHits(st, r)));

        s.get("search/daily-audio", r -> arr(dailyHits(st, r)));

        /* sections and listening progress */

        s.post("sections/batch", r -> {
            JsonObject data = new JsonObject();
            for (String svid : strings(r.body(), "svid")) {
                JsonObject sec = st.sectionBySvid.get(svid);
                if (sec != null) data.add(svid, st.sectionEntry(sec));
            }
            return data;
        });

        s.get("courses/{cid}/study", r -> {
            List<JsonObject> list = new ArrayList<>();
            Map<String, JsonObject> memory = st.sectionMemory.get(r.viewer());
            if (memory != null) {
                for (JsonObject m : memory.values()) {
                    if (r.param("cid").equals(str(m, "cid"))) list.add(m.deepCopy());
                }
            }
            return arr(list);
        });

        s.post("sync/section-memory", r -> {
            String uid = r.uid();
            Map<String, JsonObject> memory = st.sectionMemory.get(uid);
            if (memory == null) st.sectionMemory.put(uid, memory = new HashMap<>());
            JsonObject result = new JsonObject();
            for (Map.Entry<String, JsonElement> e : r.value().entrySet()) {
                JsonObject v = e.getValue().getAsJsonObject();
                int progress = integer(v, "progress", 0);
                memory.put(str(v, "snid"), obj("uuid", e.getKey(), "cid", str(v, "cid"), "snid", str(v, "snid"),
                        "progress", progress, "end_at", integer(v, "end_at", 0), "status", progress >= 100 ? 1 : 0));
                result.add(e.getKey(), obj("code", 0));
            }
            return obj("code", 0, "result", result);
        });

        s.post("sync/audio-records", r -> {
            String uid = r.uid();
            for (Map.Entry<String, JsonElement> e : r.value().entrySet()) {
                JsonObject record = e.getValue().getAsJsonObject().deepCopy();
                record.addProperty("uid", uid);
                st.audioRecords.add(record);
            }
            return obj("code", 0);
        });

        /* comments on courses, sections and daily audio */

        s.get("courses/{cid}/comments/hot", r -> {
            List<JsonObject> list = st.commentsOn(r.param("cid"), true, "course");
            list.sort((a, b) -> st.likesOf("comment", str(b, "id")).size() - st.likesOf("comment", str(a, "id")).size());
            return arr(views(st, list.subList(0, Math.min(list.size(), r.queryInt("limit", 5))), r.viewer()));
        });

        s.get("courses/{cid}/comments", r -> arr(views(st, before(st.commentsOn(r.param("cid"), true, "course"),
                r.query("max"), r.queryInt("limit", 10)), r.viewer())));

        s.get("sections/{snid}/comments", r -> arr(views(st, before(st.commentsOn(r.param("snid"), true, "section",
                "daily"), r.query("max"), r.queryInt("limit", 10)), r.viewer())));

        s.post("courses/comments", r -> comment(st, r, "course"));

        s.post("sections/comments", r -> comment(st, r, "section"));

        s.post("daily-audio/comments", r -> comment(st, r, "daily"));

        s.post("comments/like", r -> {
            String uid = r.uid();
            st.likesOf("comment", str(commentById(st, r), "id")).add(uid);
            return json(true);
        });

        s.post("comments/unlike", r -> {
            String uid = r.uid();
            st.likesOf("comment", str(commentById(st, r), "id")).remove(uid);
            return json(true);
        });

        s.post("comments/delete", r -> {
            String uid = r.uid();
            JsonObject c = commentById(st, r);
            if (!uid.equals(str(c, "created_by"))) throw new Fail(400, 4003, "只能删除自己的评论");
            st.comments.remove(str(c, "id"));
            for (JsonObject reply : st.replies(str(c, "id"))) st.comments.remove(str(reply, "id"));
            return json(true);
        });

        /* methods */

        s.get("sections/{snid}/methods", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject m : st.methods.values()) {
                if (r.param("snid").equals(str(m, "snid"))) list.add(st.methodView(m, r.viewer()));
            }
            return arr(list);
        });

        s.post("methods/{id}/like", r -> {
            st.likesOf("method", str(method(st, r), "id")).add(r.uid());
            return json(true);
        });

        s.delete("methods/{id}/like", r -> {
            st.likesOf("method", str(method(st, r), "id")).remove(r.uid());
            return json(true);
        });

        s.post("methods/{id}/finish", r -> {
            JsonObject m = method(st, r);
            if (st.likesOf("method-done", str(m, "id")).add(r.uid())) {
                st.addDynamic(r.uid(), 2, str(m, "id"), "完成了方法：" + str(m, "title"));
            }
            return json(true);
        });

        s.post("methods/{id}/unfinish", r -> {
            st.likesOf("method-done", str(method(st, r), "id")).remove(r.uid());
            return json(true);
        });

        s.get("methods/{id}/comments", r -> page(views(st, st.commentsOn(r.param("id"), true, "method"), r.viewer()),
                r.queryInt("page", 1), r.queryInt("per-page", 20)));

        s.get("comments/{id}/replies", r -> {
            String since = r.query("since");
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : st.replies(r.param("id"))) {
                if (since != null && !since.isEmpty() && Long.parseLong(str(c, "id")) <= Long.parseLong(since)) continue;
                if (list.size() < r.queryInt("limit", 20)) list.add(st.commentView(c, r.viewer()));
            }
            return arr(list);
        });

        s.post("methods/comments", r -> {
            JsonObject b = r.body();
            String text = str(b, "comment");
            if (text == null || text.trim().isEmpty()) throw new Fail(400, 4000, "评论内容不能为空");
            if (!st.methods.containsKey(str(b, "entity_id"))) throw new Fail(400, 4004, "方法不存在");
            JsonObject c = st.addComment("method", str(b, "entity_id"), r.uid(), text, str(b, "parent"), str(b, "main_parent"));
            return st.commentView(c, r.viewer());
        });

        /* daily audio */

        s.get("daily-audio", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject d : st.dailyAudio) {
                JsonObject o = d.deepCopy();
                o.remove("cards");
                list.add(0, o);
            }
            return arr(list);
        });

        s.get("daily-audio/{id}/cards", r -> {
            for (JsonObject d : st.dailyAudio) {
                if (r.param("id").equals(str(d, "id"))) return dailyCards(d.getAsJsonArray("cards"));
            }
            throw new Fail(400, 4004, "音频不存在");
        });

        s.get("user/daily-audio-package", r -> {
            // {list:[{cuuid, puuid, card{...}, latestMemory}]}: the shape SyncDownData.saveCardListInDb reads
            List<JsonObject> list = new ArrayList<>();
            List<String> cuuids = strings(r.user(), "daily_cards");
            for (int i = 0; i < cuuids.size(); i++) {
                JsonObject k = st.dailyCards.get(cuuids.get(i));
                if (k == null) continue;
                list.add(obj("cuuid", str(k, "cuuid"), "puuid", "daily_audio",
                        "card", obj("snid", dailyIdOf(st, str(k, "cuuid")), "title", str(k, "title_pure"),
                                "content", str(k, "content_pure"), "image", "", "back_image", "", "refer_url", "",
                                "rank", cuuids.size() - i),
                        "latestMemory", st.latestMemory(r.uid(), str(k, "cuuid"))));
            }
            return obj("list", arr(list));
        });

        s.post("user/daily-audio-package", r -> {
            r.user().add("daily_cards", arr(strings(r.body(), "cuuids")));
            return json(true);
        });

        /* payments, coupons, refunds */

        s.post("orders/free", r -> {
            String uid = r.uid();
            JsonObject c = shop(st, str(r.body(), "scid"));
            if (st.ownedOrder(uid, str(c, "cid")) != null) throw new Fail(400, 4001, "已拥有该课程");
            if (Double.parseDouble(str(c, "price")) != 0) throw new Fail(400, 40056, "该课程不是免费课程");
            return st.orderEntry(st.addOrder(uid, c, "0"), uid);
        });

        s.post("pay/wechat", r -> {
            JsonObject p = payment(st, r, "wechat");
            // The sign and noncestr in send_data are random hex and the appid and partnerid are
            // fixed, unlike WeChat Pay, where sign is a signature computed over the other fields.
            return obj("payment", obj("id", str(p, "id"), "out_trade_no", str(p, "out_trade_no"), "status", 0),
                    "send_data", obj("appid", "wx0000000000000000", "partnerid", "1000000000",
                            "prepayid", "wx" + str(p, "out_trade_no"), "package", "Sign=WXPay",
                            "noncestr", st.randomHex(8), "timestamp", String.valueOf(Store.now()), "sign", st.randomHex(16)));
        });

        s.post("pay/alipay", r -> {
            JsonObject p = payment(st, r, "alipay");
            JsonObject c = st.courseByScid.get(str(p, "scid"));
            // The string carries no sign parameter and puts out_trade_no, total_amount and subject
            // at the top level, unlike an Alipay app payment string, which is signed and carries
            // these inside biz_content.
            return json("app_id=2018000000000000&method=alipay.trade.app.pay&out_trade_no=" + str(p, "out_trade_no")
                    + "&total_amount=" + str(c, "price") + "&subject=" + str(c, "title"));
        });

        s.get("payments/{id}", r -> paymentView(st, r));

        s.get("pay/wechat/{id}", r -> paymentView(st, r));

        s.post("coupons/use", r -> {
            String uid = r.uid();
            JsonObject coupon = st.coupons.get(str(r.body(), "code"));
            if (coupon == null || str(coupon, "used_by") != null) throw new Fail(400, 40015, "兑换码无效");
            JsonObject c = st.courseByScid.get(str(coupon, "scid"));
            if (st.ownedOrder(uid, str(c, "cid")) != null) throw new Fail(400, 4001, "已拥有该课程");
            coupon.addProperty("used_by", uid);
            return st.orderEntry(st.addOrder(uid, c, "3"), uid);
        });

        s.get("coupons/{code}", r -> {
            JsonObject coupon = st.coupons.get(r.param("code"));
            if (coupon == null) throw new Fail(400, 40015, "兑换码无效");
            return obj("code", str(coupon, "code"), "used", str(coupon, "used_by") != null,
                    "shopCourse", st.shopCourse(st.courseByScid.get(str(coupon, "scid")), r.viewer()));
        });

        s.post("orders/{id}/refund", r -> {
            String uid = r.uid();
            JsonObject order = null;
            for (JsonObject o : st.orders) {
                if (r.param("id").equals(str(o, "journal_id")) && uid.equals(str(o, "uid"))) order = o;
            }
            if (order == null) throw new Fail(400, 4004, "订单不存在");
            boolean refundable = "2".equals(str(order, "pay_type")) && !order.get("refunded").getAsBoolean()
                    && Store.now() - order.get("created_at").getAsLong() <= 30L * 24 * 3600;
            if (refundable) {
                order.addProperty("refunded", true);
                order.addProperty("survey", r.form().get("survey"));
            }
            return json(refundable);
        });

        s.get("misc/timestamp", r -> obj("timestamp", Store.now()));
    }

    private static JsonObject course(Store st, String cid) throws Fail {
        JsonObject c = st.courseByCid.get(cid);
        if (c == null) throw new Fail(400, 4004, "课程不存在");
        return c;
    }

    private static JsonObject shop(Store st, String scid) throws Fail {
        JsonObject c = st.courseByScid.get(scid);
        if (c == null) throw new Fail(400, 4004, "课程不存在");
        return c;
    }

    private static JsonObject diff(List<JsonObject> update) {
        return obj("del", new JsonArray(), "add", new JsonArray(), "update", arr(update));
    }

    private static JsonObject ownedList(Store st, String uid, boolean refunded, String viewer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : st.orders) {
            if (uid.equals(str(o, "uid")) && o.get("refunded").getAsBoolean() == refunded) {
                list.add(0, st.orderEntry(o, viewer));
            }
        }
        return obj("list", arr(list));
    }

    private static int progress(Store st, String uid, String snid) {
        Map<String, JsonObject> memory = st.sectionMemory.get(uid);
        JsonObject m = memory == null ? null : memory.get(snid);
        return m == null ? 0 : integer(m, "status", 0) == 1 ? 100 : integer(m, "progress", 0);
    }

    private static List<JsonObject> sectionHits(Store st, UpServer.Req r) {
        String keyword = r.query("keyword") == null ? "" : r.query("keyword").trim();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : st.courses) {
            for (JsonObject sec : st.sections(c)) {
                if (!keyword.isEmpty() && (str(sec, "title").contains(keyword) || str(c, "title").contains(keyword))
                        && list.size() < r.queryInt("limit", 50)) {
                    list.add(obj("title", str(sec, "title"), "snid", str(sec, "snid"),
                            "lastVersion", obj("snid", str(sec, "snid"), "svid", str(sec, "svid")),
                            "shopCourse", st.shopCourse(c, r.viewer())));
                }
            }
        }
        return list;
    }

    private static List<JsonObject> dailyHits(Store st, UpServer.Req r) {
        String keyword = r.query("keyword") == null ? "" : r.query("keyword").trim();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject d : st.dailyAudio) {
            if (!keyword.isEmpty() && str(d, "title").contains(keyword) && list.size() < r.queryInt("limit", 50)) {
                list.add(obj("id", str(d, "id"), "cover", str(d, "cover"), "title", str(d, "title")));
            }
        }
        return list;
    }

    private static List<JsonObject> views(Store st, List<JsonObject> comments, String viewer) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : comments) list.add(st.commentView(c, viewer));
        return list;
    }

    private static JsonObject comment(Store st, UpServer.Req r, String kind) throws Fail {
        JsonObject b = r.body();
        String text = str(b, "comment");
        if (text == null || text.trim().isEmpty()) throw new Fail(400, 4000, "评论内容不能为空");
        JsonObject c = st.addComment(kind, str(b, "entity_id"), r.uid(), text, null, null);
        return st.commentView(c, r.viewer());
    }

    private static JsonObject commentById(Store st, UpServer.Req r) throws Fail {
        JsonObject c = st.comments.get(str(r.body(), "id"));
        if (c == null) throw new Fail(400, 4004, "评论不存在");
        return c;
    }

    private static JsonObject method(Store st, UpServer.Req r) throws Fail {
        JsonObject m = st.methods.get(r.param("id"));
        if (m == null) throw new Fail(400, 4004, "方法不存在");
        return m;
    }

    private static String dailyIdOf(Store st, String cuuid) {
        for (JsonObject d : st.dailyAudio) {
            for (JsonElement e : d.getAsJsonArray("cards")) {
                if (cuuid.equals(str(e.getAsJsonObject(), "cuuid"))) return str(d, "id");
            }
        }
        return "";
    }

    private static JsonArray dailyCards(JsonArray cards) {
        JsonArray out = new JsonArray();
        for (JsonElement e : cards) {
            JsonObject k = e.getAsJsonObject();
            out.add(obj("cuuid", str(k, "cuuid"), "title_pure", str(k, "title_pure"), "content_pure", str(k, "content_pure"),
                    "refer_url", "", "image", "", "back_image", ""));
        }
        return out;
    }

    /** A waiting payment; only test code (UpServer.markPaid) can make it paid. */
    private static JsonObject payment(Store st, UpServer.Req r, String channel) throws Fail {
        String uid = r.uid();
        JsonObject c = shop(st, str(r.body(), "goods_code"));
        if (st.ownedOrder(uid, str(c, "cid")) != null) throw new Fail(400, 4001, "已拥有该课程");
        JsonObject p = obj("id", st.nextId(), "out_trade_no", st.randomHex(12), "uid", uid, "scid", str(c, "scid"),
                "channel", channel, "amount", str(c, "price"), "status", 0, "created_at", Store.now());
        st.payments.put(str(p, "id"), p);
        return p;
    }

    private static JsonObject paymentView(Store st, UpServer.Req r) throws Fail {
        String uid = r.uid();
        for (JsonObject p : st.payments.values()) {
            if ((r.param("id").equals(str(p, "id")) || r.param("id").equals(str(p, "out_trade_no")))
                    && uid.equals(str(p, "uid"))) {
                return obj("id", str(p, "id"), "out_trade_no", str(p, "out_trade_no"), "status", integer(p, "status", 0));
            }
        }
        throw new Fail(400, 4004, "订单不存在");
    }

    private CourseRoutes() {
    }
}
