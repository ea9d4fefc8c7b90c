/*
 * Checks the area-code picker on the password login screen and that the picked code changes which
 * phone the server looks up. The field starts at +86. Tapping the select row shows the popup held
 * in LoginUtil.PopupWindow, and the test finds the +852 row among the list's laid-out children.
 * Tapping that row sets the field and closes the popup. A login with the demo phone and password
 * is then refused with phone_login_error.
 */
package com.dravinix.up.login;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.dravinix.up.login.PasswordLoginActivityTest.openPasswordLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelectAreaPopupTest {

    /** The picker lists the area codes; the one tapped goes in front of the phone sent to the server. */
    @Test
    public void picksAnAreaCode() {
        Host.server();
        Activity login = openPasswordLogin();
        TextView area = login.findViewById(R.id.login_password_tv_area);
        // The area field starts at +86 before any pick.
        assertEquals("+86", area.getText().toString());

        login.findViewById(R.id.login_rl_select).performClick();
        // A short idle lets the popup show on the main looper before it is checked.
        Host.idle(Duration.ofMillis(300));
        assertTrue(LoginUtil.PopupWindow instanceof SelectAreaPopup && LoginUtil.PopupWindow.isShowing());
        RecyclerView list = LoginUtil.PopupWindow.getContentView().findViewById(R.id.popup_select_rlv);
        View hongKong = null;
        // Only rows already attached to the RecyclerView are scanned; if +852 is not among them,
        // hongKong stays null and the click below throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if ("+852".equals(((TextView) row.findViewById(R.id.country_tv_code)).getText().toString())) hongKong = row;
        }
        hongKong.findViewById(R.id.country_rl).performClick();
        Host.idle(Duration.ofMillis(300));
        assertEquals("+852", area.getText().toString());
        // Picking a row also dismisses the popup.
        assertFalse(LoginUtil.PopupWindow.isShowing());

        // The demo account's phone is a +86 one: under +852 the server knows no such phone.
        ((TextView) login.findViewById(R.id.login_password_et_phone)).setText("13800138000");
        ((TextView) login.findViewById(R.id.login_password_et_input)).setText("up123456");
        login.findViewById(R.id.login_password_tv_login).performClick();
        // The refusal arrives asynchronously, so the test waits for the error text before
        // asserting it and that no screen started.
        Host.await(() -> login.getString(R.string.phone_login_error).equals(((TextView) login.findViewById(R.id.error_text)).getText().toString()));
        assertEquals(login.getString(R.string.phone_login_error), ((TextView) login.findViewById(R.id.error_text)).getText().toString());
        assertNull(Host.next());
    }
}
