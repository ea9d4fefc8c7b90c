/*
 * A long-press popup for one download item. Its delete option closes the popup with its animation
 * and opens the delete confirmation dialog for the same item and position.
 */
package com.dravinix.up.my.download.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dravinix.up.R;
import com.dravinix.up.common.views.BaseLongClickPopupWindow;
import com.dravinix.up.greendao.entity.DownloadInfo;

/**
 * 下载长按弹窗
 */
public class DownloadLongClickPopup extends BaseLongClickPopupWindow {

    private LinearLayout llMain;
    private RelativeLayout rlMain;
    private LinearLayout llDelete;


    /**
     * Field initializers run after the super constructor returns, so this copies the root view
     * that the base class built, in time for initView.
     */
    private View mRootView = super.mRootView;

    private DownloadInfo mDownloadInfo;

    public DownloadLongClickPopup(Context context, int position,int mItemRilRyId,DownloadInfo downloadInfo) {
        //  调用 BaseLongClickPopupWindow 中的构造方法
        super(context, position,mItemRilRyId);
        // mPosition is inherited, and it is the value the delete dialog receives. initView must
        // run before the animation setup, because that setup uses llMain and rlMain.
        mPosition = position;
        mDownloadInfo = downloadInfo;
        //初始化View
        initView();
        //初始长按的点击事件
        initClick();
        //  长按弹窗弹出的动画
        initCardLongClickPopupAnimation(llMain, rlMain);
        //  长按弹窗的消失动画 和判断什么时候消失
        initCardLongClickPopupCancelClick(llMain,rlMain);
    }

    /**
     * 初始化View
     */
    private void initView() {
        llMain = mRootView.findViewById(R.id.download_long_click_ll_main);
        rlMain = mRootView.findViewById(R.id.download_long_click_rl_main);

        llDelete = mRootView.findViewById(R.id.download_long_click_ll_delete);

    }

    /**
     * 长按弹窗 删除选项
     */
    private void initClick() {
        llDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAnimation(llMain,rlMain);
                new DeleteDownloadDefaultDialog(mContext,mDownloadInfo,mPosition);
            }
        });
    }
}
