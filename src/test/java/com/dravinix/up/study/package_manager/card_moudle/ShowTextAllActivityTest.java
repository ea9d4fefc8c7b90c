package com.dravinix.up.study.package_manager.card_moudle;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.CardQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.model.SDCardUtil;
import com.dravinix.up.main.MainActivity;
import com.dravinix.up.server.UpServer;
import com.dravinix.up.study.package_manager.PackageManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowTextAllActivityTest {

    private static final String LINK = "https://example.com/skim";

    /**
     * From a card's preview in its package, the full text, the image and the reference link open,
     * each loading what the card holds; the link's copy action puts the link on the clipboard.
     */
    @Test
    public void opensTheFullTextImageAndLinkOfACard() throws IOException {
        UpServer server = Host.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Host.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(1));
        // a package of one's own with one card, kept on the server (as another device made it)
        diy("{\"value\":{\"e7pkg\":{\"action\":\"create\",\"id\":\"e7pkg\",\"attrs\":{\"title\":\"阅读卡\"}}}}");
        diy("{\"value\":{\"e7pkg\":{\"action\":\"only-cards\",\"id\":\"e7pkg\",\"cards\":{\"e7card\":{\"action\":\"create\","
                + "\"id\":\"e7card\",\"attrs\":{\"title\":\"略读\",\"content\":\"先看目录和小标题。\",\"image\":\"e7_front.png\","
                + "\"refer_url\":\"" + LINK + "\",\"rank\":1}}}}}}");
        upload(server, "e7_front.png");
        // the main screen as the login opens it: the login's download brings the package
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main = Host.start(new Intent(main, MainActivity.class).putExtra(MainActivity.KEY_FROM, MainActivity.LOGIN));
        Host.await(() -> CardQueryUtil.getCardByCuuid("e7card") != null);
        Host.idle(Duration.ofSeconds(1));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        click(main.findViewById(R.id.study_rv_package_manager));
        Activity cards = CardActivityTest.openPackage((PackageManagerActivity) Host.next(), "阅读卡");
        RecyclerView list = cards.findViewById(R.id.card_recycler_view);
        Host.idle(Duration.ofMillis(100));
        click(list.findViewHolderForAdapterPosition(0).itemView);
        Dialog preview = ShadowDialog.getLatestDialog();

        // the front's full text: the card's text, its image taken from the image folder
        click(preview.findViewById(R.id.card_preview_front_tv_text_all));
        Activity text = Host.next();
        File image = new File(SDCardUtil.getFilePath(SDCardUtil.IMAGE) + "e7_front.png");
        WebView textView = text.findViewById(R.id.show_text_all_web_view);
        Host.await(() -> shadowOf(textView).getLastLoadDataWithBaseURL() != null);
        ShadowWebView.LoadDataWithBaseURL loaded = shadowOf(textView).getLastLoadDataWithBaseURL();
        assertTrue(loaded.data.contains("略读"));
        assertTrue(loaded.data.contains("<img src='file://" + image.getAbsolutePath() + "'"));
        Host.await(() -> image.length() > 0);
        assertTrue(image.length() > 0);

        // the image, by a long press on the card's image area
        assertTrue(preview.findViewById(R.id.dialog_preview_fl_show_image).performLongClick());
        Activity show = Host.next();
        assertEquals("e7_front.png", show.getIntent().getStringExtra("image"));
        // the picture shown is the one the image host serves under that name, not the placeholder
        ImageView big = show.findViewById(R.id.show_image_iv);
        int served = servedColour("e7_front.png");
        Host.await(() -> big.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) big.getDrawable()).getBitmap().getPixel(0, 0) == served);
        assertEquals(served, ((BitmapDrawable) big.getDrawable()).getBitmap().getPixel(0, 0));

        // the back's link: the page loads; more -> copy puts the link on the clipboard
        click(preview.findViewById(R.id.dialog_preview_fl_main));
        click(preview.findViewById(R.id.card_preview_back_tv_link));
        Activity refer = Host.next();
        assertEquals(LINK, shadowOf((WebView) refer.findViewById(R.id.show_refer_wv_detail)).getLastLoadedUrl());
        click(refer.findViewById(R.id.show_refer_iv_title_more));
        PopupWindow more = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(more.getContentView().findViewById(R.id.popup_refer_more_ll_copy));
        ClipboardManager clipboard = (ClipboardManager) refer.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** The colour of the first pixel of the picture the image host serves under this name. */
    private static int servedColour(String name) {
        try (InputStream in = new URL(RetrofitFactory.hostUrl("https://images.example/" + name)).openStream()) {
            return BitmapFactory.decodeStream(in).getPixel(0, 0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The card's picture, uploaded as that device uploads one: a Qiniu-style form with the server's upload token. */
    private static void upload(UpServer server, String key) throws IOException {
        BufferedImage picture = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        picture.getGraphics().fillRect(0, 0, 16, 16);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(picture, "png", png);
        String token = Host.api("GET", "upload/token", UserQueryUtil.getUserToken(), null).getAsJsonObject("data")
                .get("upload_token").getAsString();
        RequestBody form = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("token", token)
                .addFormDataPart("key", key)
                .addFormDataPart("file", key, RequestBody.create(MediaType.parse("image/png"), png.toByteArray())).build();
        new OkHttpClient().newCall(new Request.Builder().url(server.origin()).post(form).build()).execute().close();
    }

    private static void diy(String json) {
        RetrofitFactory.getRetrofitService().syncDIYInfo(UserQueryUtil.getUserToken(),
                RequestBody.create(MediaType.parse("application/json"), json)).blockingFirst();
    }
}
