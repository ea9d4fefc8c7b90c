package com.dravinix.up.login;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.server.UpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static com.dravinix.up.login.LoginActivityTest.hub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpAgreementActivityTest {

    /** The login screen's links open the service pact and the privacy page, the password login's the licence. */
    @Test
    public void opensTheAgreementPages() throws Exception {
        UpServer server = Host.server();
        Activity hub = hub();

        hub.findViewById(R.id.login_usage_agreement).performClick();
        Activity usage = Host.next();
        assertEquals(usage.getString(R.string.usage_agreement), title(usage));
        assertTrue(page(server, usage).contains("服务条款"));

        hub.findViewById(R.id.login_privacy_agreement).performClick();
        Activity privacy = Host.next();
        assertEquals(privacy.getString(R.string.privacy_agreements), title(privacy));
        assertTrue(page(server, privacy).contains("用户许可协议"));

        hub.findViewById(R.id.login_bt_phone).performClick();
        Host.next().findViewById(R.id.login_password_tv_agreement).performClick();
        Activity license = Host.next();
        assertEquals(license.getString(R.string.agreement_name), title(license));
        assertTrue(page(server, license).contains("用户许可协议"));

        license.findViewById(R.id.title_image_iv_left).performClick();
        assertTrue(license.isFinishing());
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title_image_tv_name)).getText().toString();
    }

    /** The page the agreement's WebView loaded, fetched from where it points (the server stand-in). */
    private static String page(UpServer server, Activity activity) throws Exception {
        String url = shadowOf((WebView) activity.findViewById(R.id.agreement_web_view)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.origin()));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return s.useDelimiter("\\A").next();
        }
    }
}
