// Stand-in for the app server's account endpoints: login, SMS codes, profile, bindings, blacklist, reports, feedback, version, files.
package com.dravinix.up.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import static com.dravinix.up.server.UpServer.Fail;
import static com.dravinix.up.server.UpServer.arr;
import static com.dravinix.up.server.UpServer.json;
import static com.dravinix.up.server.UpServer.obj;
import static com.dravinix.up.server.UpServer.page;
import static com.dravinix.up.server.UpServer.str;
import static com.dravinix.up.server.UpServer.strings;

class AccountRoutes {

    private static final String[] PROFILE_KEYS = {"avatar", "gender", "birthday", "address", "education",
            "industry", "profession", "intro", "allowed_push"};

    static void register(UpServer s) {
        final Store st = s.store;

        s.post("auth/login", r -> {
            JsonObject b = r.body();
            JsonObject u = st.userByPhone(str(b, "phone"));
            if (u == null) throw new Fail(400, 4000, "phone is not registered");
            if (!st.checkPassword(u, str(b, "password"))) throw new Fail(400, 4000, "password is incorrect");
            return st.issueToken(u);
        });

        s.post("auth/social-login", r -> {
            JsonObject b = r.body();
            if (str(b, "platformName") == null || str(b, "usid") == null) {
                throw new Fail(400, 4000, "platformName and usid are required");
            }
            String key = str(b, "platformName") + ":" + str(b, "usid");
            JsonObject u = st.users.get(st.identities.get(key));
            if (u == null) {
                u = st.newUser(null, null, str(b, "userName"), false);
                u.getAsJsonObject("detail").addProperty("avatar", str(b, "iconURL"));
                bind(st, u, b);
            }
            return st.issueToken(u);
        });

        s.get("user/info", r -> st.profile(r.user()));

        s.post("auth/tourist", r -> {
            String serial = r.query("serial");
            JsonObject tourist = null;
            for (JsonObject u : st.users.values()) {
                if (u.get("tourist").getAsBoolean() && serial != null && serial.equals(str(u, "serial"))) tourist = u;
            }
            if (tourist == null) {
                tourist = st.newUser(null, null, "游客", true);
                tourist.addProperty("serial", serial);
            }
            return st.issueToken(tourist);
        });

        s.get("auth/phone-state", r -> json(st.userByPhone(r.query("phone")) == null));

        s.post("auth/send-code", r -> sendCode(st, str(r.body(), "receiver")));

        s.post("auth/code-login", r -> {
            JsonObject b = r.body();
            JsonObject u = st.userByPhone(str(b, "receiver"));
            if (u == null) throw new Fail(400, 4000, "phone is not registered");
            useCode(st, b);
            return st.issueToken(u);
        });

        s.post("auth/register", r -> {
            JsonObject b = r.body();
            if (st.userByPhone(str(b, "receiver")) != null) throw new Fail(400, 4000, "39 该账号已注册");
            if (str(b, "password") == null || str(b, "password").length() < 6) {
                throw new Fail(400, 4000, "password is too short");
            }
            useCode(st, b);
            String phone = Store.normalizePhone(str(b, "receiver"));
            JsonObject u = st.newUser(null, phone, "用户" + phone.substring(Math.max(0, phone.length() - 4)), false);
            st.setPassword(u, str(b, "password"));
            return st.issueToken(u);
        });

        s.post("user/send-code", r -> {
            r.user();
            return sendCode(st, str(r.body(), "receiver"));
        });

        s.put("user/phone", r -> {
            JsonObject u = r.user();
            JsonObject b = r.body();
            JsonObject other = st.userByPhone(str(b, "receiver"));
            if (other != null && other != u) throw new Fail(400, 4000, "39 该手机号已绑定其他账号");
            useCode(st, b);
            u.addProperty("phone", Store.normalizePhone(str(b, "receiver")));
            return st.profile(u);
        });

        s.post("user/check-password", r -> json(st.checkPassword(r.user(), str(r.body(), "password"))));

        s.put("user/password", r -> {
            JsonObject u = r.user();
            String password = str(r.body(), "password");
            if (password == null || password.length() < 6) throw new Fail(400, 4000, "password is too short");
            if (st.checkPassword(u, password)) throw new Fail(400, 40040, "新密码不能与旧密码相同");
            st.setPassword(u, password);
            return json(true);
        });

        s.get("user/profile", r -> st.profile(r.user()));

        s.put("user/profile", r -> {
            JsonObject u = r.user();
            JsonObject b = r.body();
            if (str(b, "username") != null) u.addProperty("username", str(b, "username"));
            for (String key : PROFILE_KEYS) {
                if (b.has(key) && !b.get(key).isJsonNull()) u.getAsJsonObject("detail").add(key, b.get(key));
            }
            return st.profile(u);
        });

        s.get("user/bindings", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (Map.Entry<String, JsonElement> e : r.user().getAsJsonObject("bindings").entrySet()) {
                list.add(obj("platform", "qq".equals(e.getKey()) ? 1 : 3, "platformName", e.getKey(),
                        "usid", e.getValue().getAsString()));
            }
            return arr(list);
        });

        s.post("user/bindings", r -> {
            JsonObject u = r.user();
            JsonObject b = r.body();
            String owner = st.identities.get(str(b, "platformName") + ":" + str(b, "usid"));
            if (owner != null && !owner.equals(str(u, "uid"))) throw new Fail(400, 40020, "该第三方账号已绑定其他用户");
            bind(st, u, b);
            return json(true);
        });

        s.post("user/agent", r -> {
            r.user().add("agent", r.body());
            return json(true);
        });

        /* blacklist and reports */

        s.get("user/blacklist", r -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : r.user().getAsJsonArray("blacklist")) list.add(st.userEmbed(e.getAsString()));
            return page(list, r.queryInt("page", 0) + 1, 20);
        });

        s.post("user/blacklist", r -> {
            JsonArray blacklist = r.user().getAsJsonArray("blacklist");
            for (String uid : strings(r.body(), "uids")) {
                if (!blacklist.contains(json(uid)) && !uid.equals(r.uid())) blacklist.add(uid);
            }
            return json(true);
        });

        s.post("user/blacklist/remove", r -> {
            JsonArray blacklist = r.user().getAsJsonArray("blacklist");
            for (String uid : strings(r.body(), "uids")) blacklist.remove(json(uid));
            return json(true);
        });

        for (final String kind : new String[]{"comment", "note", "user"}) {
            s.post("reports/" + kind, r -> {
                JsonObject b = r.body();
                st.reports.add(obj("kind", kind, "entity_id", str(b, "entity_id"), "evildoer", str(b, "evildoer"),
                        "note", str(b, "note"), "reporter", r.uid(), "created_at", Store.now()));
                return json(true);
            });
        }

        /* feedback and version */

        s.get("feedback", r -> {
            List<JsonObject> list = new ArrayList<>(st.feedback.containsKey(r.uid())
                    ? st.feedback.get(r.uid()) : Collections.<JsonObject>emptyList());
            Collections.reverse(list);
            return arr(list.subList(0, Math.min(list.size(), r.queryInt("limit", 20))));
        });

        s.post("feedback", r -> {
            String text = str(r.body(), "text");
            if (text == null || text.trim().isEmpty()) throw new Fail(400, 4000, "反馈内容不能为空");
            st.addFeedback(r.uid(), text, 0);
            List<JsonObject> list = st.feedback.get(r.uid());
            return list.get(list.size() - 1);
        });

        s.get("app/version", r -> {
            JsonObject v = st.appVersion.deepCopy();
            v.addProperty("url", r.origin() + str(v, "url"));
            return v;
        });

        /* files */

        s.get("upload/token", r -> {
            r.user();
            long deadline = Store.now() + 3600;
            String policy = b64(obj("scope", "up-images", "deadline", deadline).toString().getBytes(StandardCharsets.UTF_8));
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec("up-stand-in".getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            String token = "upstandin:" + b64(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8))) + ":" + policy;
            st.uploadTokens.put(token, deadline);
            return obj("upload_token", token, "expire_at", deadline);
        });

        s.get("media/private-url", r -> {
            String path = r.query("path") == null ? "" : r.query("path");
            return json(r.origin() + "media" + (path.startsWith("/") ? "" : "/") + path
                    + "?e=" + (Store.now() + r.queryInt("expires", 3600)));
        });

        s.get("user/downloads", r -> r.user().getAsJsonArray("downloads"));

        s.post("user/downloads", r -> {
            JsonObject u = r.user();
            JsonElement list = r.bodyJson();
            if (!list.isJsonArray()) throw new Fail(400, 4000, "body must be a JSON array");
            u.add("downloads", list);
            return json(true);
        });
    }

    private static JsonElement sendCode(Store st, String receiver) throws Fail {
        String phone = Store.normalizePhone(receiver);
        if (phone == null || phone.length() != 11) throw new Fail(400, 4000, "phone format is wrong");
        String code = String.format("%06d", (int) (Math.random() * 1000000));
        st.codes.put(phone, code);
        st.sentCodes.put(phone, code);
        return obj("is_new", st.userByPhone(phone) == null ? "true" : "false");
    }

    private static void useCode(Store st, JsonObject b) throws Fail {
        String phone = Store.normalizePhone(str(b, "receiver"));
        String code = st.codes.get(phone);
        if (code == null || !code.equals(str(b, "code"))) throw new Fail(400, 40010, "验证码错误");
        st.codes.remove(phone);
    }

    private static void bind(Store st, JsonObject u, JsonObject b) throws Fail {
        String platform = str(b, "platformName");
        if (platform == null || str(b, "usid") == null) throw new Fail(400, 4000, "platformName and usid are required");
        JsonObject bindings = u.getAsJsonObject("bindings");
        if (bindings.has(platform)) st.identities.remove(platform + ":" + str(bindings, platform));
        bindings.addProperty(platform, str(b, "usid"));
        st.identities.put(platform + ":" + str(b, "usid"), str(u, "uid"));
    }

    private static String b64(byte[] bytes) {
        return Base64.getUrlEncoder().encodeToString(bytes);
    }

    private AccountRoutes() {
    }
}
