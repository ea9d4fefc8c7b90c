package com.dravinix.up.study.add_card;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.query.CardMemoryQueryUtil;
import com.dravinix.up.common.query.CardQueryUtil;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.utils.model.SDCardUtil;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.PackageBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.List;

import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.serverGet;
import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.sync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddCardActivityTest {

    /**
     * From the Study tab a card is made with both texts, a front image (gallery, then the crop),
     * a link and, as no package exists yet, a first package made on the way; it is stored with its
     * memory, queued, and after the sync the server holds the package and the card.
     */
    @Test
    public void makesACardFromTheStudyTab() throws IOException {
        Host.server();
        Activity main = Host.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(1));
        click(main.findViewById(R.id.study_rv_new_card));
        AddCardActivity add = (AddCardActivity) Host.next();

        ((EditText) add.findViewById(R.id.add_card_et_input_front)).setText("费曼学习法");
        ((EditText) add.findViewById(R.id.add_card_et_input_back)).setText("用自己的话讲给别人听");

        // the link, through its dialog; shown without its prefix
        click(add.findViewById(R.id.add_card_rl_link));
        Dialog refer = ShadowDialog.getLatestDialog();
        ((EditText) refer.findViewById(R.id.dialog_refer_et_input)).setText("https://www.example.com/feynman");
        click(refer.findViewById(R.id.dialog_refer_tv_confirm));
        assertEquals("www.example.com/feynman", ((TextView) add.findViewById(R.id.add_card_tv_link)).getText().toString());

        // the front image: the picker's gallery entry, the gallery's answer, then the crop's
        String image = pickImage(add, R.id.add_card_iv_image_front);
        assertTrue(add.findViewById(R.id.add_card_iv_delete_front).isShown());

        // no package yet: confirming leads to the package choice, which offers to make the first one
        click(add.findViewById(R.id.title_text_tv_right));
        Activity select = Host.next();
        assertEquals(SelectPackageActivity.class, select.getClass());
        Dialog create = ShadowDialog.getLatestDialog();
        assertEquals(select.getString(R.string.create_your_first_card_package),
                ((TextView) create.findViewById(R.id.dialog_package_tv_title)).getText().toString());
        ((EditText) create.findViewById(R.id.dialog_package_et_input)).setText("学习方法");
        create.findViewById(R.id.dialog_package_tv_confirm).performClick();
        Host.idle(Duration.ofSeconds(1));
        assertTrue(select.isFinishing());
        assertTrue(add.isFinishing());

        PackageBean pack = PackageBeanQueryUtil.hasPackageBeanByName("学习方法");
        assertEquals(1, pack.getBelong());
        List<Card> cards = CardQueryUtil.getCardByCid(pack.getPuuid());
        assertEquals(1, cards.size());
        Card card = cards.get(0);
        assertEquals("费曼学习法", card.getTitle());
        assertEquals("用自己的话讲给别人听", card.getContent());
        assertEquals(image, card.getImage());
        assertEquals("http://www.example.com/feynman", card.getRefer_url());
        // auto-learn is on by default: learning at period 0, so due at once
        assertEquals(1, card.getStatus());
        assertEquals(1, CardMemoryQueryUtil.getCardMemoryByCardUuid(card.getCuuid()).getStatus());
        assertTrue(SDCardUtil.checkFileExists(SDCardUtil.getFilePath("html") + card.getCuuid() + "_front"));
        assertTrue(new File(SDCardUtil.getFilePath("sync_card_create") + pack.getPuuid(), card.getCuuid()).exists());
        assertTrue(new File(SDCardUtil.getFilePath("sync_image"), image).exists());

        // the app syncs when the main screen resumes; the second round carries what the first
        // could not (a card may reach the server before its package)
        sync();
        sync();
        JsonArray packages = serverGet("sync/packages").getAsJsonObject("data").getAsJsonArray("list");
        assertTrue(packages.toString().contains("学习方法"));
        JsonArray serverCards = serverGet("sync/packages/" + pack.getPuuid() + "/cards?page=1")
                .getAsJsonObject("data").getAsJsonArray("list");
        assertEquals(1, serverCards.size());
        JsonObject serverCard = serverCards.get(0).getAsJsonObject();
        assertEquals("费曼学习法", serverCard.get("title").getAsString());
        assertEquals(image, serverCard.get("image").getAsString());
        assertEquals("http://www.example.com/feynman", serverCard.get("refer_url").getAsString());
        assertEquals(0, serverCard.getAsJsonObject("latestMemory").get("finished_period").getAsInt());
        assertFalse(new File(SDCardUtil.getFilePath("sync_card_create") + pack.getPuuid(), card.getCuuid()).exists());
    }

    /** A tap, then what it posts (ButterKnife takes one tap a frame). */
    private static void click(View view) {
        assertTrue(view.performClick());
        Host.idle(Duration.ZERO);
    }

    /** Taps the image view, picks from the gallery and answers the crop as those screens would; returns the image's name. */
    private static String pickImage(Activity activity, int imageView) throws IOException {
        click(activity.findViewById(imageView));
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        picker.getContentView().findViewById(R.id.popup_photo_select_tv_album).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult gallery = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        writeJpeg(photo);
        shadow.receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode);
        Uri target = crop.intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        writeJpeg(new File(target.getPath()));
        shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, target));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return new File(target.getPath()).getName();
    }

    private static void writeJpeg(File file) throws IOException {
        file.getParentFile().mkdirs();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
    }
}
