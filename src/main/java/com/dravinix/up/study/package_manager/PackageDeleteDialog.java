/*
 * Asks the user to confirm deleting a package, showing its title. On yes, the package is deleted
 * only if no card has its puuid; otherwise an alert explains why it cannot be deleted. Deletion
 * first records a sync entry, then removes the database row, then tells a hosting
 * PackageManagerActivity to drop the row at mPosition.
 */
package com.dravinix.up.study.package_manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.dravinix.up.R;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.CardDao;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.PackageBean;
import com.dravinix.up.sync.SyncDataWriteReadUtil;

import java.util.List;

public class PackageDeleteDialog extends Dialog {

    private Context mContext;
    /** 数据库对象 **/
    private PackageBean mPackageBean;
    /**
     * Index of the package in the caller's list, passed to notifyRemove, so it must match that
     * list.
     */
    private int mPosition;

    private View rootView;
    private TextView tvPackageName;
    private TextView tvNo;
    private TextView tvYes;

    public PackageDeleteDialog(@NonNull Context context,PackageBean packageBean, int position) {
        this(context, R.style.dialog_bg_10dp,packageBean,position);
    }

    public PackageDeleteDialog(@NonNull Context context, int themeResId,PackageBean packageBean, int position) {
        super(context, themeResId);
        mContext = context;
        mPackageBean = packageBean;
        mPosition = position;

        // The views are built in the constructor, so initView and initClick run after
        // setContentView, once per dialog.
        rootView = View.inflate(mContext, R.layout.dialog_package_delete, null);
        setContentView(rootView);

        initView();
        initClick();
    }

    private void initView() {
        tvPackageName = rootView.findViewById(R.id.dialog_package_delete_tv_content);
        tvNo = rootView.findViewById(R.id.dialog_package_delete_tv_no);
        tvYes = rootView.findViewById(R.id.dialog_package_delete_tv_yes);

        tvPackageName.setText(mPackageBean.getTitle());
    }

    private void initClick() {
        //点击否
        tvNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        //点击是
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing first means the warning, if shown, appears alone rather than over
                // this dialog.
                dismiss();
                if (canDelete()) {
                    deletePackage();
                }else {
                    showWarning();
                }
            }
        });
    }

    /** 显示警告 **/
    private void showWarning() {
        AlertDialog.Builder builder =new AlertDialog.Builder(mContext);
        AlertDialog tipDialog = builder.setMessage(mContext.getResources().getString(R.string.package_has_card))
                .setNegativeButton(mContext.getResources().
                        getText(R.string.delete_package_warning_confirm),
                        new DialogInterface.OnClickListener() {
                            // The listener is empty, so the button only closes the alert.
                            public void onClick(DialogInterface dialog, int which) {}
                        }).create();
        tipDialog.show();
    }

    /** 删除这个组 **/
    private void deletePackage() {
        // Records a sync_package_delete entry for the package before its local row is removed.
        SyncDataWriteReadUtil.syncPackageData("sync_package_delete", mPackageBean);

        GreenDaoUtil.getPackageBeanDao().delete(mPackageBean);//删除该组
        // From any other context the row is still deleted from the database, but no list is told
        // to drop it.
        if (mContext instanceof PackageManagerActivity) {
            ((PackageManagerActivity) mContext).notifyRemove(mPosition);
        }
    }

    /** 判断当前组能否删除 **/
    private boolean canDelete() {
        // Loads all cards whose Puuid matches this package; an empty result is the only case that
        // allows deletion.
        List<Card> cardList = GreenDaoUtil.getCardDao().queryBuilder().where(CardDao.Properties.Puuid.eq(mPackageBean.getPuuid())).list();
        //如果这个组里面包含有卡，不给予删除
        return cardList.size() == 0;
    }

}
