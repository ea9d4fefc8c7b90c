/*
 * Walks the personal-info screen through each of its editing sub-screens and popups, then checks
 * what reaches the local database and the server. Each sub-screen is opened by a tap, edited and
 * closed. returnTo then hands its result back to the info screen by hand, and value reads the row
 * text that the result updated. The avatar path goes through the gallery intent, a generated PNG
 * and the uCrop screen. Closing the info screen queues SyncDataService, which runStartedServices
 * runs so the profile can be read back from the server. Further tests check the nickname and intro
 * limits and that a cancelled camera capture changes nothing.
 */
package com.dravinix.up.my;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.User;
import com.dravinix.up.main.SyncDownDataTest;
import com.dravinix.up.sync.SyncDataService;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.view.UCropView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static com.dravinix.up.my.MyFragmentTest.click;
import static com.dravinix.up.my.MyFragmentTest.clickView;
import static com.dravinix.up.my.MyFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics lets the bitmap made for the avatar be really encoded as PNG and decoded again
 * by the crop screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoActivityTest {

    /** Nickname, sex, intro, birthday, city and avatar are edited on the phone and uploaded when the screen closes. */
    @Test
    public void editsPersonalInfo() throws Exception {
        Activity info = openInfo();

        Activity name = click(info, R.id.info_item_username);
        ((TextView) name.findViewById(R.id.username_et_input)).setText("林小林");
        // Tapping the title's right text saves and finishes the nickname screen; since no new
        // screen opens, click returns that same screen.
        returnTo(info, click(name, R.id.title_image_tv_right));
        assertEquals("林小林", value(info, R.id.info_item_username));

        Activity sex = click(info, R.id.info_item_sex);
        // Picking a sex finishes the screen at once, with no save step.
        returnTo(info, click(sex, R.id.sex_tv_woman));
        assertEquals(info.getString(R.string.sex_modify_woman), value(info, R.id.info_item_sex));

        Activity intro = click(info, R.id.info_item_Personal_profile);
        ((TextView) intro.findViewById(R.id.personal_introduction_text)).setText("爱读书");
        returnTo(info, click(intro, R.id.title_image_tv_right));
        assertEquals("爱读书", value(info, R.id.info_item_Personal_profile));

        // The birthday is edited in a popup window, not a new screen, so it is found as the
        // application's latest popup and needs no returnTo.
        info.findViewById(R.id.info_item_brithday).performClick();
        Host.idle(Duration.ofSeconds(1));
        View year = popup().getContentView();
        ((NumberPicker) year.findViewById(R.id.date_picker)).setValue(1990);
        year.findViewById(R.id.date_tv_finish).performClick();
        assertEquals("1990", value(info, R.id.info_item_brithday));

        Activity address = click(info, R.id.info_item_address);
        ((TextView) address.findViewById(R.id.address_et_input)).setText("杭州");
        // The city search answers asynchronously; a second of idling lets the result list fill
        // before its first row is tapped.
        Host.idle(Duration.ofSeconds(1));
        ViewGroup found = address.findViewById(R.id.address_rlv_search);
        returnTo(info, clickView(address, found.getChildAt(0).findViewById(R.id.address_rl_city)));
        assertEquals("杭州", value(info, R.id.info_item_address));

        // the avatar: the gallery hands back a picture, uCrop crops it into up/image/<token><millis>
        info.findViewById(R.id.info_riv_avatar).performClick();
        Host.idle(Duration.ofSeconds(1));
        popup().getContentView().findViewById(R.id.popup_photo_select_tv_album).performClick();
        // The app only asks for a picture. The test plays the gallery by writing a 200 by 200 PNG
        // into the cache and returning its file URI as the result.
        Intent pick = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(app().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Activity crop = Host.next();
        UCropView cropView = crop.findViewById(com.yalantis.ucrop.R.id.ucrop);
        // The crop view loads the picture in the background; cropping before its drawable is set
        // would have nothing to cut.
        Host.await(() -> cropView.getCropImageView().getDrawable() != null);
        shadowOf(crop).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        // The crop screen finishes by itself once the crop is done, so returnTo's finishing check
        // holds only after this wait.
        Host.await(crop::isFinishing);
        returnTo(info, crop);
        User user = GreenDaoUtil.getUser();
        assertTrue(user.getAvatar().startsWith(user.getToken()));
        assertEquals(3, user.getImageSynCode());

        // closing the screen uploads the edits
        info.findViewById(R.id.title_image_iv_left).performClick();
        // Robolectric does not destroy a finished activity on its own; calling onDestroy here lets
        // the screen's teardown run before the started services are drained.
        new Instrumentation().callActivityOnDestroy(info);
        runStartedServices();
        JsonObject profile = Host.api("GET", "user/profile", GreenDaoUtil.getUser().getToken(), null).getAsJsonObject("data");
        assertEquals("林小林", profile.get("username").getAsString());
        JsonObject detail = profile.getAsJsonObject("detail");
        // Woman was chosen above and arrives as gender 2.
        assertEquals(2, detail.get("gender").getAsInt());
        assertEquals("爱读书", detail.get("intro").getAsString());
        // The birthday is sent as the bare year.
        assertEquals(1990, detail.get("birthday").getAsInt());
        assertEquals("杭州", detail.get("address").getAsString());
        assertEquals(user.getAvatar(), detail.get("avatar").getAsString());
        assertEquals(2, GreenDaoUtil.getUser().getSyncCode());
    }

    /** The nickname takes 1 to 20 characters; the intro stops at 60. */
    @Test
    public void nicknameAndIntroLimits() {
        Activity info = openInfo();
        Activity name = click(info, R.id.info_item_username);
        TextView input = name.findViewById(R.id.username_et_input);
        // An empty nickname is refused with the length toast, and the screen stays open.
        input.setText("");
        tap(name.findViewById(R.id.title_image_tv_right));
        assertEquals(name.getString(R.string.username_length_error), ShadowToast.getTextOfLatestToast());
        // Twenty-one characters, one over the limit.
        input.setText("一二三四五六七八九十一二三四五六七八九十一");
        // Clears the earlier toast, so the next assertion can pass only on a new toast from this
        // tap.
        ShadowToast.reset();
        tap(name.findViewById(R.id.title_image_tv_right));
        assertEquals(name.getString(R.string.username_length_error), ShadowToast.getTextOfLatestToast());
        assertTrue(!name.isFinishing());
        input.setText("一二三四五六七八九十一二三四五六七八九十");
        tap(name.findViewById(R.id.title_image_tv_right));
        // Exactly twenty characters is accepted: the screen finishes and the name is already in
        // the local user, with no returnTo.
        assertTrue(name.isFinishing());
        assertEquals("一二三四五六七八九十一二三四五六七八九十", GreenDaoUtil.getUser().getUsername());

        Activity intro = click(info, R.id.info_item_Personal_profile);
        TextView text = intro.findViewById(R.id.personal_introduction_text);
        StringBuilder seventy = new StringBuilder();
        for (int i = 0; i < 70; i++) seventy.append('字');
        // Replacing the whole text puts 70 characters in one edit; the counter reading 60/60, and
        // the saved length below, show that the field kept only 60 of them.
        text.getEditableText().replace(0, text.length(), seventy);
        assertEquals("60/60", ((TextView) intro.findViewById(R.id.personal_introduction_number)).getText().toString());
        tap(intro.findViewById(R.id.title_image_tv_right));
        // Saving stores the 60 characters the field kept.
        assertEquals(60, GreenDaoUtil.getUser().getSignature().length());
    }

    /** The user picks the camera for a new avatar and backs out of it: no crop screen opens and the stored avatar stays as it was. */
    @Test
    public void cancelledCameraKeepsAvatar() {
        Activity info = openInfo();
        User before = GreenDaoUtil.getUser();
        info.findViewById(R.id.info_riv_avatar).performClick();
        Host.idle(Duration.ofSeconds(1));
        popup().getContentView().findViewById(R.id.popup_photo_select_tv_camera).performClick();
        Host.idle(Duration.ofSeconds(1));
        Intent camera = shadowOf(app()).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // A cancelled capture comes back with no data intent.
        shadowOf(info).receiveResult(camera, Activity.RESULT_CANCELED, null);
        Host.idle(Duration.ofSeconds(1));
        // Nothing was started after the cancel, so no crop screen opened.
        assertNull(shadowOf(app()).getNextStartedActivity());
        User after = GreenDaoUtil.getUser();
        assertEquals(before.getAvatar(), after.getAvatar());
        assertEquals(before.getImageSynCode(), after.getImageSynCode());
    }

    /** Lets the main looper finish what the last clicks posted (ButterKnife re-enables clicks that way). */
    @After
    public void settle() {
        Host.idle(Duration.ofSeconds(1));
    }

    /**
     * Shared start for the three tests. It starts the server and grants the camera permission the
     * camera choice needs. It then logs in, opens the My tab and returns the info screen.
     */
    private static Activity openInfo() {
        Host.server();
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        Activity main = SyncDownDataTest.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(1));
        main.findViewById(R.id.main_tv_my).performClick();
        Host.idle(Duration.ofSeconds(1));
        return click(main, R.id.mine_item_info);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Android hands the finished screen's result back to the one that asked for it. */
    private static void returnTo(Activity parent, Activity child) {
        // The child must have finished, or there is no result to hand back.
        assertTrue(child.isFinishing());
        // The child's own intent is passed so Robolectric can match it to the parent's request;
        // the code and data are the ones the child set before finishing.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        Host.idle(Duration.ofSeconds(1));
    }

    private static String value(Activity activity, int row) {
        // Each info row holds its own info_tv_value, so the lookup goes through the row's view
        // first.
        return ((TextView) activity.findViewById(row).findViewById(R.id.info_tv_value)).getText().toString();
    }

    private static PopupWindow popup() {
        // This is the latest popup shown anywhere in the app, so it is read right after the tap
        // that opens it.
        return shadowOf(app()).getLatestPopupWindow();
    }

    /** Android runs the services the app started. */
    private static void runStartedServices() {
        Intent intent;
        // Drains the queue of started services; intents for any service other than SyncDataService
        // are taken off and dropped.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            if (SyncDataService.class.getName().equals(intent.getComponent().getClassName())) {
                // Creates and starts the service as Android would, with flags 0 and start id 1.
                Robolectric.buildService(SyncDataService.class, intent).create().startCommand(0, 1);
            }
        }
        // Leaves time for the upload work the service posted.
        Host.idle(Duration.ofSeconds(1));
    }
}
