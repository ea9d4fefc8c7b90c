/*
 * Checks that SyncImageService uploads queued card pictures and a changed avatar to the test
 * server's upload host, by writing picture files, queuing them through the app's card utilities
 * and fetching them back byte for byte. It starts the service through SyncDataServiceTest.comeBack
 * with its own running map, and waits with a local await that adds a short pause after Host.await.
 * The first start only fetches an upload token, and the avatar is checked to go out before a card
 * picture queued after it.
 */
package com.dravinix.up.sync;

import android.app.Activity;
import android.app.Service;

import com.dravinix.up.Host;
import com.dravinix.up.common.update.CardUpdateUtil;
import com.dravinix.up.common.utils.model.SDCardUtil;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.User;
import com.dravinix.up.main.SyncDownDataTest;
import com.dravinix.up.server.UpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SyncImageServiceTest {

    /**
     * Static so the static fetch helper can build URLs from the server's origin; it is set at the
     * start of the test.
     */
    private static UpServer server;
    private final Map<Class<?>, ServiceController<? extends Service>> running = new HashMap<>();

    /** A fresh account's queued card image reaches the upload host; a new avatar goes before the images queued after it. */
    @Test
    public void cardImagesAndANewAvatarReachTheUploadHost() throws IOException {
        server = Host.server();
        Activity main = SyncDownDataTest.logIn("13800138000", "up123456");
        Host.idle(Duration.ofSeconds(1));

        // the account never changed its avatar: a card with a picture
        byte[] picture = card("card_1533000001.jpg", "picture", "1533000002");
        // the first start fetches the upload token if it has none
        SyncDataServiceTest.comeBack(running, main, SyncImageService.class);
        // The picture is not sent on this first start; it goes out only on the next one, once the
        // token is saved.
        await(() -> SPUtil.getQiNiuToken().get("token") != null);
        SyncDataServiceTest.comeBack(running, main, SyncImageService.class);
        await(() -> SyncDataWriteReadUtil.syncReadFolder("sync_image").isEmpty());
        assertTrue(SyncDataWriteReadUtil.syncReadFolder("sync_image").isEmpty());
        assertArrayEquals(picture, fetch("images/card_1533000001.jpg"));

        // a cropped avatar saved as InfoActivity saves it, then another card with a picture
        byte[] avatar = image("avatar_1533000000.jpg", "avatar");
        User user = GreenDaoUtil.getUser();
        user.setAvatar("avatar_1533000000.jpg");
        // imageSynCode 3 marks the avatar for upload; the test waits for 4 as the sign that the
        // upload finished.
        user.setImageSynCode(3);
        GreenDaoUtil.getUserDao().update(user);
        byte[] second = card("card_1533000004.jpg", "second", "1533000005");
        SyncDataServiceTest.comeBack(running, main, SyncImageService.class);
        await(() -> GreenDaoUtil.getUser().getImageSynCode() == 4);
        assertArrayEquals(avatar, fetch("images/avatar_1533000000.jpg"));
        // That start sent the avatar and left the second card's picture queued, so one more start
        // is needed for it.
        assertTrue(SyncDataWriteReadUtil.syncReadFolder("sync_image").contains("card_1533000004.jpg"));

        SyncDataServiceTest.comeBack(running, main, SyncImageService.class);
        await(() -> SyncDataWriteReadUtil.syncReadFolder("sync_image").isEmpty());
        assertArrayEquals(second, fetch("images/card_1533000004.jpg"));
    }

    /** A card with a picture, added as the app adds one (which queues the picture); returns the picture's bytes. */
    private static byte[] card(String imageName, String content, String cuuid) throws IOException {
        byte[] bytes = image(imageName, content);
        Card card = new Card();
        card.setCuuid(cuuid);
        card.setPuuid("1533000003");
        card.setTitle("带图的卡片");
        card.setImage(imageName);
        CardUpdateUtil.insertCardWithCardMemory(card);
        return bytes;
    }

    private static byte[] image(String name, String content) throws IOException {
        File file = new File(SDCardUtil.getFilePath("image") + name);
        file.getParentFile().mkdirs();
        // ISO-8859-1 turns each char into one byte, so the two escapes give two bytes and each
        // content letter one more; "picture" gives 9 bytes.
        byte[] bytes = ("\u00ff\u00d8" + content).getBytes(StandardCharsets.ISO_8859_1);
        Files.write(file.toPath(), bytes);
        return bytes;
    }

    private static byte[] fetch(String path) throws IOException {
        try (InputStream in = new URL(server.origin() + path).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            // Copies the answer in 8 KB chunks until read returns -1, so a file of any size comes
            // back whole.
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    /** Host.await, then a little more for what the last answer started. */
    private static void await(Host.Check check) {
        Host.await(check);
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            // Interruption becomes a test failure, so callers need not declare
            // InterruptedException.
            throw new AssertionError(e);
        }
        Host.idle(Duration.ZERO);
    }
}
