/*
 * Drives group creation end to end against the test server. A finish with no avatar is refused
 * with a toast. An avatar is then picked and cropped through replayed activity results, name, tag
 * and about are filled in through their editor screens, validation is switched on and the form is
 * sent. The new group is found again in the user's group list and each field is compared, and the
 * avatar is downloaded from the server's images path and matched byte for byte against the cropped
 * file. The helpers share no state; each one takes the create activity and hands it the results
 * the screens it started would return.
 */
package com.dravinix.up.group.create;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.group.GroupServer;
import com.dravinix.up.group.GroupServer.Person;
import com.dravinix.up.server.UpServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GroupCreateActivityTest {

    /**
     * From the Group tab, pick and crop an avatar, give name, tag and about, turn validation on and finish: the
     * avatar is uploaded under its file name and the new group (owned by the user) carries it.
     */
    @Test
    public void createsAGroupWithAnUploadedAvatar() throws Exception {
        UpServer server = Host.server();
        Person me = GroupServer.register(server, "13900000011");
        Activity create = openCreate(me);

        // Tapping finish before any avatar is chosen checks that the avatar is the first thing the
        // form requires.
        create.findViewById(R.id.group_create_tv_finish).performClick();
        Host.idle(Duration.ZERO);
        assertEquals("请上传群组头像", ShadowToast.getTextOfLatestToast());

        // The bytes kept are those of the cropped file, not the picked picture, so the comparison
        // at the end proves that the upload sends uCrop's output.
        byte[] avatar = pickAndCropAvatar(create);
        edit(create, R.id.group_create_rl_name, R.id.group_name_edit_text, R.id.title_text_tv_right, "英语晨读");
        edit(create, R.id.group_create_rl_tag, R.id.group_name_edit_text, R.id.title_text_tv_right, "英语");
        edit(create, R.id.group_create_rl_about, R.id.group_about_et_input, R.id.title_image_tv_right, "每天早上读一篇");
        // A single click turns validation on, which the group records as need_validate 1 in the
        // checks below.
        create.findViewById(R.id.group_create_switch).performClick();
        Host.idle(Duration.ZERO);
        create.findViewById(R.id.group_create_tv_finish).performClick();
        // The create request completes asynchronously, so the test waits on isFinishing; the
        // assertion after it still fails if the wait ends without the screen finishing.
        Host.await(create::isFinishing);

        assertTrue(create.isFinishing());
        assertEquals("群组创建成功", ShadowToast.getTextOfLatestToast());
        JsonObject group = null;
        // The group is found by title because the list may hold other groups; if several share the
        // title, the last one in the list wins.
        for (JsonElement g : GroupServer.onApp(me).data("GET", "user/groups", null).getAsJsonArray()) {
            if ("英语晨读".equals(g.getAsJsonObject().get("title").getAsString())) group = g.getAsJsonObject();
        }
        assertNotNull(group);
        // 2 is the identity the other tests in this suite read for a group's owner.
        assertEquals(2, group.get("identity").getAsInt());
        assertEquals("英语", group.get("tag").getAsString());
        assertEquals("每天早上读一篇", group.get("about").getAsString());
        assertEquals(1, group.get("need_validate").getAsInt());
        // The avatar field holds only a file name, which is resolved under images/ on the server's
        // origin.
        assertArrayEquals(avatar, download(server.origin() + "images/" + group.get("avatar").getAsString()));
    }

    private static Activity openCreate(Person me) {
        GroupServer.groupTab(me.phone, GroupServer.PASSWORD).findViewById(R.id.group_iv_create).performClick();
        return Host.next();
    }

    /** The photo popup's album, a picture from the gallery, then uCrop's result; returns the cropped bytes. */
    private static byte[] pickAndCropAvatar(Activity create) throws IOException {
        create.findViewById(R.id.group_create_rl_avatar).performClick();
        Host.idle(Duration.ZERO);
        GroupServer.inWindows(R.id.popup_photo_select_tv_album).performClick();
        ShadowActivity shadow = shadowOf(create);
        // The request the screen made is taken from the shadow and its intent replayed with
        // receiveResult, so the activity gets the answer to the request it actually made.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        // Any decodable picture will do; a blank 40 by 40 PNG in the app's cache directory stands
        // in for the gallery choice.
        write(picture, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.PNG);
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Host.idle(Duration.ZERO);

        // After the gallery result the screen starts uCrop. The test writes a 32 by 32 JPEG to the
        // output URI the screen gave uCrop, as if the crop had run.
        Intent crop = shadow.getNextStartedActivityForResult().intent;
        Uri output = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        File cropped = new File(output.getPath());
        write(cropped, Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888), Bitmap.CompressFormat.JPEG);
        // The result carries the same output URI in uCrop's extra, which is where the screen reads
        // the cropped file from.
        shadow.receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        Host.idle(Duration.ZERO);
        return java.nio.file.Files.readAllBytes(cropped.toPath());
    }

    /** Opens the row's edit screen, types the text, confirms, and hands its result back. */
    private static void edit(Activity create, int row, int field, int confirm, String text) {
        create.findViewById(row).performClick();
        Activity editor = Host.next();
        ((EditText) editor.findViewById(field)).setText(text);
        editor.findViewById(confirm).performClick();
        // The 200 ms idle gives the editor time to finish after its confirm click.
        Host.idle(Duration.ofMillis(200));
        assertTrue(editor.isFinishing());
        ShadowActivity result = shadowOf(editor);
        // Robolectric does not pass results between activities by itself, so the editor's result
        // code and intent are handed to the create screen, with the editor's own intent as the
        // request.
        shadowOf(create).receiveResult(editor.getIntent(), result.getResultCode(), result.getResultIntent());
        Host.idle(Duration.ZERO);
    }

    private static void write(File file, Bitmap bitmap, Bitmap.CompressFormat format) throws IOException {
        // The crop output's directory may not exist yet. Quality 100 matters only to formats that
        // compress with loss.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
    }

    private static byte[] download(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads 4096-byte chunks until read returns -1, then returns everything collected.
            for (int n; (n = in.read(buf)) != -1; ) bytes.write(buf, 0, n);
            return bytes.toByteArray();
        }
    }
}
