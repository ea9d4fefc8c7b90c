/*
 * Checks the naming rules of the package dialog and the rules for deleting a package from its
 * long-press menu. The account holds the guide package downloaded at login and a course package
 * written straight into the database. The create dialog is confirmed with an empty, an existing, a
 * 201-character and an accepted name. Each refusal fills the error view and leaves the dialog
 * open. Deletes then go through the shared deleteRow helper on three packages: a self-made one
 * holding a card, the course package, and the guide package while there is no network. Each
 * attempt shows a hint and leaves its package stored.
 */
package com.dravinix.up.study.package_manager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.dravinix.up.Host;
import com.dravinix.up.R;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.update.CardUpdateUtil;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.PackageBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.click;
import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.deleteRow;
import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.logIn;
import static com.dravinix.up.study.package_manager.PackageManagerActivityTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PackageLongClickPopupWindowTest {

    /**
     * The package dialog refuses an empty, a too long and a taken name; a course package is never
     * deleted, a self-made one only while it has no card, and the guide package not without a
     * network. A second confirm after the refusal only closes the prompt.
     */
    @Test
    public void packageNamesAndDeletesFollowTheRules() {
        Host.server();
        // Grants storage access and waits until the guide package "pkg-guide" has been stored.
        Activity main = logIn();
        // a course package, as a course download leaves it
        PackageBean course = new PackageBean();
        course.setPuuid("pkg-101");
        course.setTitle("学习方法入门卡包");
        // Belong 0, unlike the 1 that a package made in the manager gets, is what makes this a
        // course package.
        course.setBelong(0);
        course.setRank(1);
        // Inserted before the manager opens, so the manager's list loads it.
        PackageBeanQueryUtil.insertPackage(course);
        click(main.findViewById(R.id.study_rv_package_manager));
        PackageManagerActivity manager = (PackageManagerActivity) Host.next();
        RecyclerView list = manager.findViewById(R.id.package_manager_recycler_view);
        assertEquals(java.util.Arrays.asList("新手引导", "学习方法入门卡包"), titles(list));

        click(manager.findViewById(R.id.title_image_iv_right_second));
        Dialog create = ShadowDialog.getLatestDialog();
        EditText name = create.findViewById(R.id.dialog_package_et_input);
        TextView error = create.findViewById(R.id.dialog_package_tv_error);
        // Confirming with the field still empty.
        click(create.findViewById(R.id.dialog_package_tv_confirm));
        assertEquals(manager.getString(R.string.package_name_cannot_null), error.getText().toString());
        name.setText("新手引导");
        click(create.findViewById(R.id.dialog_package_tv_confirm));
        assertEquals(manager.getString(R.string.package_name_exist), error.getText().toString());
        // A string of 201 copies of one character, which the dialog refuses as too long.
        name.setText(new String(new char[201]).replace('\0', '字'));
        click(create.findViewById(R.id.dialog_package_tv_confirm));
        assertEquals(manager.getString(R.string.package_name_too_long), error.getText().toString());
        // After three refusals the dialog is still open.
        assertTrue(create.isShowing());
        name.setText("有卡");
        click(create.findViewById(R.id.dialog_package_tv_confirm));
        assertFalse(create.isShowing());
        // The new package is listed above the older two, so it is row 0 for the deletes below.
        assertEquals(java.util.Arrays.asList("有卡", "新手引导", "学习方法入门卡包"), titles(list));

        // a self-made package holding a card is kept
        Card card = new Card();
        card.setCuuid("7001");
        // The card takes the stored package's puuid, which ties it to "有卡".
        card.setPuuid(PackageBeanQueryUtil.hasPackageBeanByName("有卡").getPuuid());
        card.setTitle("一张卡");
        CardUpdateUtil.insertCardWithCardMemory(card);
        Dialog prompt = deleteRow(list, 0);
        assertEquals(manager.getString(R.string.package_has_card), hint(prompt));
        // This second confirm, after the refusal hint, only closes the prompt.
        click(prompt.findViewById(R.id.prompt_tv_positive));
        assertFalse(prompt.isShowing());
        assertNotNull(PackageBeanQueryUtil.hasPackageBeanByName("有卡"));

        // a course package never
        prompt = deleteRow(list, 2);
        assertEquals(manager.getString(R.string.official_cards_cannot_be_deleted), hint(prompt));
        assertNotNull(PackageBeanQueryUtil.hasPackageBeanByUuId("pkg-101"));

        // the guide package not offline
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // Row 1 is the guide package.
        prompt = deleteRow(list, 1);
        assertEquals(manager.getString(R.string.guide_package_delete_hint), hint(prompt));
        assertNotNull(PackageBeanQueryUtil.hasPackageBeanByUuId("pkg-guide"));
        // None of the three refusals removed a row.
        assertEquals(java.util.Arrays.asList("有卡", "新手引导", "学习方法入门卡包"), titles(list));
    }

    private static String hint(Dialog prompt) {
        return ((TextView) prompt.findViewById(R.id.prompt_tv_hint)).getText().toString();
    }
}
