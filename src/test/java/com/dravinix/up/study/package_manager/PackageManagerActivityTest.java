package com.dravinix.up.study.package_manager;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.query.CardQueryUtil;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.utils.model.SDCardUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.PackageBean;
import com.dravinix.up.login.LoginUtil;
import com.dravinix.up.sync.SyncDataService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PackageManagerActivityTest {

    /**
     * From the Study tab a package is made, renamed and another one made and deleted; the guide
     * package (from the login) is deleted through the server. After the sync the server holds the
     * renamed package only and no longer hands out the guide package.
     */
    @Test
    public void managesPackagesFromTheStudyTab() {
        Host.server();
        PackageManagerActivity manager = openManager();
        RecyclerView list = manager.findViewById(R.id.package_manager_recycler_view);
        assertEquals(java.util.Arrays.asList("新手引导"), titles(list));

        createPackage(manager, "阅读");
        assertEquals(java.util.Arrays.asList("阅读", "新手引导"), titles(list));
        PackageBean reading = PackageBeanQueryUtil.hasPackageBeanByName("阅读");
        assertEquals(1, reading.getBelong());
        assertTrue(new File(SDCardUtil.getFilePath("sync_package_create"), reading.getPuuid()).exists());

        longPress(list, 0);
        click(latestPopup().getContentView().findViewById(R.id.package_long_click_ll_edit));
        Dialog edit = ShadowDialog.getLatestDialog();
        assertEquals("阅读", ((EditText) edit.findViewById(R.id.dialog_package_et_input)).getText().toString());
        ((EditText) edit.findViewById(R.id.dialog_package_et_input)).setText("速读");
        click(edit.findViewById(R.id.dialog_package_tv_confirm));
        assertEquals(java.util.Arrays.asList("速读", "新手引导"), titles(list));
        assertEquals(reading.getPuuid(), PackageBeanQueryUtil.hasPackageBeanByName("速读").getPuuid());

        createPackage(manager, "临时");
        String temporary = PackageBeanQueryUtil.hasPackageBeanByName("临时").getPuuid();
        Dialog prompt = deleteRow(list, 0);
        assertFalse(prompt.isShowing());
        assertEquals(java.util.Arrays.asList("速读", "新手引导"), titles(list));
        assertNull(PackageBeanQueryUtil.hasPackageBeanByName("临时"));

        // the guide package goes through the server, so it stays while the server fails; its cards go with it
        assertEquals(3, CardQueryUtil.getCardByCid("pkg-guide").size());
        String server = System.getProperty("up.server");
        System.setProperty("up.server", server + "gone/");
        try {
            deleteRow(list, 1);
            Host.await(() -> !LoginUtil.PopupWindow.isShowing());
        } finally {
            System.setProperty("up.server", server);
        }
        assertEquals(java.util.Arrays.asList("速读", "新手引导"), titles(list));
        assertEquals(3, CardQueryUtil.getCardByCid("pkg-guide").size());
        deleteRow(list, 1);
        Host.idle(Duration.ofSeconds(1));
        assertEquals(java.util.Arrays.asList("速读"), titles(list));
        assertNull(PackageBeanQueryUtil.hasPackageBeanByUuId("pkg-guide"));
        assertEquals(0, CardQueryUtil.getCardByCid("pkg-guide").size());

        sync();
        sync();
        String packages = serverGet("sync/packages").toString();
        assertTrue(packages.contains(reading.getPuuid()));
        assertTrue(packages.contains("速读"));
        assertFalse(packages.contains("阅读"));
        assertFalse(packages.contains(temporary));
        assertEquals(0, serverGet("guide-package").getAsJsonObject("data").size());
    }

    /** Logs in (the guide package downloaded) and opens the package manager from the Study tab. */
    public static PackageManagerActivity openManager() {
        Activity main = logIn();
        click(main.findViewById(R.id.study_rv_package_manager));
        return (PackageManagerActivity) Host.next();
    }

    private static void createPackage(PackageManagerActivity manager, String title) {
        click(manager.findViewById(R.id.title_image_iv_right_second));
        Dialog create = ShadowDialog.getLatestDialog();
        assertEquals(manager.getString(R.string.create_package),
                ((TextView) create.findViewById(R.id.dialog_package_tv_title)).getText().toString());
        ((EditText) create.findViewById(R.id.dialog_package_et_input)).setText(title);
        click(create.findViewById(R.id.dialog_package_tv_confirm));
    }

    /** Long-presses the row, picks delete and confirms; returns the prompt. */
    static Dialog deleteRow(RecyclerView list, int row) {
        longPress(list, row);
        click(latestPopup().getContentView().findViewById(R.id.package_long_click_ll_delete));
        Dialog prompt = ShadowDialog.getLatestDialog();
        click(prompt.findViewById(R.id.prompt_tv_positive));
        return prompt;
    }


    static List<String> titles(RecyclerView list) {
        Host.idle(Duration.ofMillis(100));
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            titles.add(((TextView) row.itemView.findViewById(R.id.item_package_tv_name)).getText().toString());
        }
        return titles;
    }

    static void longPress(RecyclerView list, int row) {
        Host.idle(Duration.ofMillis(100));
        assertTrue(list.findViewHolderForAdapterPosition(row).itemView.performLongClick());
        Host.idle(Duration.ofMillis(100));
    }

    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Logs in with storage allowed, as a person answers MainActivity's request, and waits for the
     * login's download (the guide package among it).
     */
    public static Activity logIn() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Activity main = Host.logIn("13800138000", "up123456");
        for (long end = System.currentTimeMillis() + 30000;
             PackageBeanQueryUtil.hasPackageBeanByUuId("pkg-guide") == null && System.currentTimeMillis() < end; ) {
            Host.idle(Duration.ofMillis(100));
        }
        Host.idle(Duration.ofSeconds(1));
        return main;
    }

    /** A tap, then what it posts (ButterKnife takes one tap a frame). */
    public static void click(View view) {
        assertTrue(view.performClick());
        Host.idle(Duration.ofMillis(100));
    }

    /** Runs the sync service as Android does when MainActivity.onResume starts it, and waits for the answers. */
    public static void sync() {
        Robolectric.buildService(SyncDataService.class, new Intent()).create().startCommand(0, 1);
        Host.idle(Duration.ofSeconds(1));
    }

    /** A GET on the server stand-in's own route, as the signed-in user. */
    public static JsonObject serverGet(String path) {
        return Host.api("GET", path, GreenDaoUtil.getUser().getToken(), null);
    }
}
