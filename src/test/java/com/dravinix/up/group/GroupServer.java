package com.dravinix.up.group;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.server.UpServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/**
 * The other people of a group test (owner, manager, member, applicant): only one of them runs the app, the others
 * act straight through the server's routes, as their own phones would.
 */
public final class GroupServer {

    private GroupServer() {
    }

    /** A person with a session on the server. */
    public static final class Person {
        public final String phone;
        public final String uid;
        public final String token;

        Person(String phone, String uid, String token) {
            this.phone = phone;
            this.uid = uid;
            this.token = token;
        }

        /** The API's answer envelope; body is JSON or null. */
        public JsonObject call(String method, String path, String body) {
            return GroupServer.call(method, path, token, body);
        }

        public JsonElement data(String method, String path, String body) {
            return call(method, path, body).get("data");
        }
    }

    public static final String PASSWORD = "pass1234";

    /** Registers a new account with the phone (through the SMS code the server "sent"). */
    public static Person register(UpServer server, String phone) {
        call("POST", "auth/send-code", null, "{\"receiver\":\"" + phone + "\"}");
        String code = server.lastCode(phone);
        JsonObject data = call("POST", "auth/register", null,
                "{\"receiver\":\"" + phone + "\",\"code\":\"" + code + "\",\"password\":\"" + PASSWORD + "\"}")
                .getAsJsonObject("data");
        return new Person(phone, data.get("uid").getAsString(), data.get("access_token").getAsString());
    }

    public static Person logIn(String phone, String password) {
        JsonObject data = call("POST", "auth/login", null,
                "{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\"}").getAsJsonObject("data");
        return new Person(phone, data.get("uid").getAsString(), data.get("access_token").getAsString());
    }

    /** Registers a new account with the phone and joins the group with it. */
    public static Person joined(UpServer server, String phone, String gid) {
        Person p = register(server, phone);
        p.call("POST", "groups/" + gid + "/join", null);
        return p;
    }

    /** The person as the app on this phone is logged in (its stored token): a login ends the account's older ones. */
    public static Person onApp(Person p) {
        return new Person(p.phone, p.uid, GreenDaoUtil.getUser().getToken());
    }

    /** The demo user of the seed: owner of group 9001 (code 100001). */
    public static Person demo() {
        return logIn("13800138000", "up123456");
    }

    /** Logs in as a person would from a first launch and opens the Group tab; returns the main screen. */
    public static Activity groupTab(String phone, String password) {
        Activity main = Host.logIn(phone, password);
        main.findViewById(R.id.main_tv_group).performClick();
        Host.idle(Duration.ofSeconds(1));
        return main;
    }

    /** The person's identity in the group (2 owner, 1 manager, 0 member), -1 when not in it. */
    public static int identity(Person p, String gid) {
        for (JsonElement g : p.data("GET", "user/groups", null).getAsJsonArray()) {
            if (gid.equals(g.getAsJsonObject().get("gid").getAsString())) {
                return g.getAsJsonObject().get("identity").getAsInt();
            }
        }
        return -1;
    }

    /** The row at this position of a list, laid out as on a 1080x1920 screen. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The view with this id in the newest window that has one (dialogs and popups are windows of their own). */
    public static View inWindows(int id) {
        try {
            Field views = WindowManagerGlobal.class.getDeclaredField("mViews");
            views.setAccessible(true);
            List<?> roots = (List<?>) views.get(WindowManagerGlobal.getInstance());
            for (int i = roots.size() - 1; i >= 0; i--) {
                View found = ((View) roots.get(i)).findViewById(id);
                if (found != null) return found;
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static JsonObject call(String method, String path, String token, String body) {
        // okhttp sends no POST without a body: an empty one, as HttpURLConnection sent it
        return Host.api(method, path, token, body == null && !"GET".equals(method) ? "" : body);
    }
}
