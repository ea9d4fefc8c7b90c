/*
 * Exercises the settings screen against the test server, once on the success path and once on
 * refusals. The first test registers a fresh account and goes through About, the local reminder
 * switch and QQ binding. It then changes the password and moves the account to a new phone
 * confirmed with an SMS code, checking both the local user record and the server. Its direct
 * logins at the end show which phone and password pairs the server now accepts. The second test
 * sets up a conflict first, an existing account that already has QQ bound. It then checks that
 * wrong password input, a registered phone and the taken QQ account leave the account as it was.
 * The helpers open settings through the My tab, fill fields by setting text, and call the login
 * route directly.
 */
package com.dravinix.up.my.set;

import android.app.Activity;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.login.PasswordLoginActivity;
import com.dravinix.up.my.AboutActivity;
import com.dravinix.up.my.ComfirmPhoneActivity;
import com.dravinix.up.my.MyFragmentTest;
import com.dravinix.up.server.UpServer;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static com.dravinix.up.my.MyFragmentTest.click;
import static com.dravinix.up.my.MyFragmentTest.tap;
import static com.dravinix.up.my.MyFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    /** About, the reminder switch, binding QQ, a new password and a new bound phone (with an SMS code). */
    @Test
    public void changesTheAccountSettings() throws Exception {
        // The registered account's details are not needed here; only the phone and password are
        // used to log in.
        UpServer server = Host.server();
        MyFragmentTest.register(server, "13600136000");
        Activity settings = openSettings("13600136000", "pass1234");
        // The bound phone is masked: 13600136000 shows as 136****6000.
        assertEquals("136****6000", text(settings, R.id.settings_phone_text));

        Activity about = click(settings, R.id.settings_blacklist_about);
        assertEquals(AboutActivity.class, about.getClass());
        assertEquals("V 1.0.0", text(about, R.id.about_tv_version));

        // One tap turns the local reminder off, and the stored user's local_push drops to 0.
        tap(settings.findViewById(R.id.settings_local_push));
        assertEquals(0, GreenDaoUtil.getUser().getLocal_push());
        assertEquals(settings.getString(R.string.local_push_has_been_closeed), ShadowToast.getTextOfLatestToast());

        tap(settings.findViewById(R.id.settings_login_qq));
        assertEquals(settings.getString(R.string.bound), text(settings, R.id.settings_qq_text));
        // Binding stores platform 1 on the local user, and the server's bindings list now starts
        // with qq.
        assertEquals(1, GreenDaoUtil.getUser().getPlatform());
        assertEquals("qq", Host.api("GET", "user/bindings", GreenDaoUtil.getUser().getToken(), null)
                .getAsJsonArray("data").get(0).getAsJsonObject().get("platformName").getAsString());

        Activity password = click(settings, R.id.settings_modify_password);
        fill(password, R.id.modify_password_et_input, "pass1234");
        fill(password, R.id.modify_password_et_new_password, "newpass1");
        fill(password, R.id.modify_password_et_input_again, "newpass1");
        // fill sets the text as typing would, so the confirm button is enabled once all three
        // fields hold text.
        assertTrue(password.findViewById(R.id.modify_password_tv_comfirm).isEnabled());
        // A successful change closes the form; click returns the activity shown next, the settings
        // screen.
        assertEquals(SettingsActivity.class, click(password, R.id.modify_password_tv_comfirm).getClass());

        Activity phone = click(settings, R.id.settings_binding_phone);
        // The phone change asks for the current password, which is already the new one set just
        // above.
        fill(phone, R.id.modify_phone_et_input, "newpass1");
        Activity confirm = click(phone, R.id.modify_phone_tv_next);
        assertEquals(ComfirmPhoneActivity.class, confirm.getClass());
        fill(confirm, R.id.comfirm_phone_et_phone, "13700137000");
        // Sending asks the server for a code, and server.lastCode reads the code it recorded for
        // that number.
        tap(confirm.findViewById(R.id.comfirm_phone_send));
        fill(confirm, R.id.comfirm_phone_et_verification_code, server.lastCode("13700137000"));
        // Rebinding the phone ends the session and opens the password login screen.
        assertEquals(PasswordLoginActivity.class, click(confirm, R.id.comfirm_phone_tv).getClass());
        // the logins come last: one on another phone ends this phone's token
        assertEquals(200, login("13700137000", "newpass1").get("status").getAsInt());
        // The old password no longer works on the new phone.
        assertEquals(400, login("13700137000", "pass1234").get("status").getAsInt());
        // The old phone no longer logs in, even with the new password.
        assertEquals(400, login("13600136000", "newpass1").get("status").getAsInt());
    }

    /**
     * A wrong current password or two different new ones change nothing; a phone number that has
     * an account gets no code; a QQ account bound to another member is refused.
     */
    @Test
    public void refusesWrongPasswordsTakenPhoneAndBoundQq() throws Exception {
        UpServer server = Host.server();
        // The other account's access token is used only to bind QQ for it.
        String other = MyFragmentTest.register(server, "13900139000").get("access_token").getAsString();
        // This QQ binding belongs to the other account, so the signed-in user's QQ tap below is
        // refused.
        Host.api("POST", "user/bindings", other, "{\"platformName\":\"qq\",\"usid\":\"local-qq\"}");
        Activity settings = openSettings("13800138000", "up123456");

        Activity password = click(settings, R.id.settings_modify_password);
        fill(password, R.id.modify_password_et_input, "wrong123");
        fill(password, R.id.modify_password_et_new_password, "newpass1");
        fill(password, R.id.modify_password_et_input_again, "newpass1");
        tap(password.findViewById(R.id.modify_password_tv_comfirm));
        // A wrong current password is reported in the screen's error text.
        assertEquals(password.getString(R.string.original_password_error), text(password, R.id.error_text));
        fill(password, R.id.modify_password_et_input, "up123456");
        fill(password, R.id.modify_password_et_input_again, "newpass2");
        tap(password.findViewById(R.id.modify_password_tv_comfirm));
        // With the right current password, a confirmation that differs from the new password gets
        // its own error.
        assertEquals(password.getString(R.string.password_again_error), text(password, R.id.error_text));
        // Neither attempt leaves the password screen.
        assertEquals(null, Host.next());

        Activity phone = click(settings, R.id.settings_binding_phone);
        fill(phone, R.id.modify_phone_et_input, "up123456");
        Activity confirm = click(phone, R.id.modify_phone_tv_next);
        fill(confirm, R.id.comfirm_phone_et_phone, "13900139000");
        // The last code for this number is read before tapping send, so an unchanged value
        // afterwards shows no code went out.
        String sent = server.lastCode("13900139000");
        tap(confirm.findViewById(R.id.comfirm_phone_send));
        // A number that already has an account is refused on the screen itself.
        assertEquals(confirm.getString(R.string.account_registered), text(confirm, R.id.error_text));
        assertEquals(sent, server.lastCode("13900139000"));

        tap(settings.findViewById(R.id.settings_login_qq));
        assertEquals(settings.getString(R.string.third_party_accounts_have_been_bound_to_users), ShadowToast.getTextOfLatestToast());
        // The refused binding leaves platform at 0.
        assertEquals(0, GreenDaoUtil.getUser().getPlatform());
        // The password is unchanged, so the original login still works.
        assertEquals(200, login("13800138000", "up123456").get("status").getAsInt());
    }

    @After
    public void settle() {
        // Gives posted work a second to run before the test ends.
        Host.idle(Duration.ofSeconds(1));
    }

    private static JsonObject login(String phone, String password) {
        // Returns the whole response; callers read status, 200 for accepted and 400 for refused.
        return Host.api("POST", "auth/login", null, "{\"account_type\":\"phone\",\"phone\":\"" + phone + "\",\"password\":\""
                + password + "\"}");
    }

    private static Activity openSettings(String phone, String password) {
        // Logs in through the UI and opens settings from the My tab.
        return click(MyFragmentTest.openMyTab(phone, password), R.id.mine_item_setting);
    }

    /**
     * Sets the text directly; the field's text watchers still run as they would for typing.
     */
    private static void fill(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
