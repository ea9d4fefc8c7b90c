/*
 * A long-press popup for one package row, offering edit and delete. Edit opens PackageDialog in
 * rename mode for the same row position. Delete opens a PromptDialog whose confirm button behaves
 * according to the bean's belong value: 0 is refused, 1 is deleted locally only when no card uses
 * its puuid, and 3 is deleted remotely through UpdateGuidePackage when the network is up. The
 * isDelete flag makes the first confirm after a refusal show a shaking hint and the next confirm
 * close the dialog. Successful deletes remove the row through PackageManagerActivity.notifyRemove.
 */
package com.dravinix.up.study.package_manager;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravinix.up.R;
import com.dravinix.up.common.query.PackageBeanQueryUtil;
import com.dravinix.up.common.utils.callback;
import com.dravinix.up.common.views.BaseLongClickPopupWindow;
import com.dravinix.up.common.views.PromptDialog;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.CardDao;
import com.dravinix.up.greendao.database.PackageBeanDao;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.PackageBean;
import com.dravinix.up.login.LoginUtil;
import com.dravinix.up.main.UpdateGuidePackage;
import com.dravinix.up.sync.SyncDataWriteReadUtil;

import java.util.List;

public class PackageLongClickPopupWindow extends BaseLongClickPopupWindow
{
    private RelativeLayout rlMain;
    private LinearLayout llMain;
    private LinearLayout llEdit;
    private LinearLayout llDelete;
    private int mPosition;
    private PackageBean mPackageBean;
    private PackageBeanDao packageBeanDao = GreenDaoUtil.getPackageBeanDao();
    /**
     * Set once an error hint has been shown, so the next confirm tap dismisses the dialog instead
     * of showing the hint again.
     */
    private boolean isDelete = false;
    /**
     * Field initializers run after the super constructor returns, so this holds the root view the
     * base class built from the layout.
     */
    private View mRootView = super.mRootView;

    public PackageLongClickPopupWindow(Context context, int position, PackageBean packageBean,
                                       int layout)
    {
        // The base builds the root view first. initView must run before the animation and cancel
        // setup because both use llMain and rlMain.
        super(context, position, layout);
        mPosition = position;
        mPackageBean = packageBean;
        initView();
        initCardLongClickPopupAnimation(llMain, rlMain);
        initCardLongClickPopupCancelClick(llMain, rlMain);
        initClick();

    }

    private void initView()
    {
        rlMain = (RelativeLayout) mRootView.findViewById(R.id.package_long_click_rl_main);
        llMain = (LinearLayout) mRootView.findViewById(R.id.package_long_click_ll_main);
        llEdit = (LinearLayout) mRootView.findViewById(R.id.package_long_click_ll_edit);
        llDelete = (LinearLayout) mRootView.findViewById(R.id.package_long_click_ll_delete);
        // Belong is re-read from the database by puuid here, while the delete switch uses the
        // bean's own getBelong(). Only belong 1 packages, such as those PackageDialog creates,
        // show the edit row.
        if (PackageBeanQueryUtil.getPackageBelong(mPackageBean.getPuuid()) == 1){

            llEdit.setVisibility(View.VISIBLE);
        }else {

            llEdit.setVisibility(View.GONE);

        }
    }

    private void initClick()
    {
        llEdit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismissPopup();
                // Passing the edit_package string puts PackageDialog into rename mode, and
                // mPosition tells the activity which row to refresh.
                PackageDialog editDialog = new PackageDialog(mContext, mPackageBean.getTitle(), mContext.getResources().getString((R.string.edit_package)), mPosition);
                editDialog.showDialogAndKeyboard();
            }
        });
        llDelete.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dismissPopup();
                PromptDialog promptDialog = new PromptDialog(mContext, 1);
                promptDialog.getPromptTvPositive().setOnClickListener(new View.OnClickListener()
                {
                    @SuppressLint("ObjectAnimatorBinding")
                    @Override
                    public void onClick(View view)
                    {
                        // A second confirm after an error message only closes the dialog
                        switch (mPackageBean.getBelong())
                        {
                            case 0:
                            {
                                if (isDelete)
                                {
                                    promptDialog.dismiss();
                                }
                                else
                                {
                                    showError(promptDialog, R.string.official_cards_cannot_be_deleted);
                                    isDelete = !isDelete;
                                }
                                break;
                            }
                            case 1:
                            {
                                // A user package with cards is refused once with a hint; the next
                                // tap just closes the dialog.
                                if (canDelete())
                                {
                                    deletePackage();
                                    promptDialog.dismiss();
                                }
                                else
                                {
                                    if (isDelete)
                                    {
                                        promptDialog.dismiss();
                                    }
                                    else
                                    {
                                        showError(promptDialog, R.string.package_has_card);
                                        isDelete = !isDelete;
                                    }
                                }
                                break;
                            }
                            case 3:
                            {
                                // Guide packages are removed through UpdateGuidePackage rather
                                // than the local DAO, so an offline attempt only shows a hint.
                                if (LoginUtil.getNetWorkState())
                                {
                                    if (!isDelete)
                                    {
                                        promptDialog.dismiss();
                                        // A loading popup covers the screen until the delete
                                        // callback arrives. Only onSuccess is handled here, and it
                                        // closes the loading popup and removes the row.
                                        LoginUtil.showLodingPopupWindows(mContext, R.layout.activity_package_manager);
                                        UpdateGuidePackage.INSTANCE.delete(new callback()
                                        {
                                            @Override
                                            public void onSuccess()
                                            {
                                                LoginUtil.closePopup();
                                                notifyView();
                                            }
                                        },mPackageBean.getPuuid());
                                    }
                                    else
                                    {
                                        promptDialog.dismiss();
                                    }
                                }
                                else
                                {
                                    if (!isDelete)
                                    {
                                        showError(promptDialog, R.string.guide_package_delete_hint);
                                        // Set directly to true instead of toggled, so the
                                        // following tap dismisses.
                                        isDelete = true;
                                    }
                                    else
                                    {
                                        promptDialog.dismiss();
                                    }
                                }
                                break;
                            }

                        }
                    }
                });
                promptDialog.show();
            }
        });
    }

    private void showError(PromptDialog promptDialog, int id)
    {
        promptDialog.setHint(mContext.getResources().getString(id));
        // Hiding the negative button leaves only the positive one, which the isDelete flag now
        // turns into a close action.
        promptDialog.setPromptTvNegativeGone();
        // Shakes the hint horizontally through offsets 30, -30, 15, -15 and ends at 0 over 500 ms,
        // so the text settles back in place.
        ObjectAnimator animator = ObjectAnimator.ofFloat(promptDialog.getPromptTvHint(), "translationX", 30, -30, 15, -15, 0);
        animator.setDuration(500);
        animator.start();
    }

    private void deletePackage()
    {
        // The delete sync is queued with the bean before the row is removed from the local table.
        SyncDataWriteReadUtil.syncPackageData("sync_package_delete",mPackageBean);
        GreenDaoUtil.getPackageBeanDao().delete(mPackageBean);
        notifyView();

    }

    private void notifyView()
    {

        // Hosts other than PackageManagerActivity get no list update.
        if (mContext instanceof PackageManagerActivity)
        {
            ((PackageManagerActivity) mContext).notifyRemove(mPosition);
        }
    }

    private boolean canDelete()
    {
        // Loads every card whose Puuid matches this package, only to test whether the list is
        // empty.
        List<Card> cardList = GreenDaoUtil.getCardDao().queryBuilder().where(CardDao.Properties.Puuid.eq(mPackageBean.getPuuid())).list();
        if (cardList.size() == 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Public so the activity's back handling can close the popup with the base class's exit
     * animation.
     */
    public void dismissPopup()
    {
        dismissAnimation(llMain, rlMain);
    }

}
