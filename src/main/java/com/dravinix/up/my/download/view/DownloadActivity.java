/*
 * Shows two tabs, finished downloads and ongoing downloads, in one container. Each tab click opens
 * a fragment transaction, hides both fragments and resets both titles. It then adds the chosen
 * fragment on its first use or shows it again, bolds its title and slides the underline under it.
 * Fragments are created once and kept, so switching tabs keeps their state. Delete requests from
 * the dialog come back through notifyDownload, which passes the row position to whichever fragment
 * is visible.
 */
package com.dravinix.up.my.download.view;

import android.animation.ObjectAnimator;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseMusicActivity;
import com.dravinix.up.common.utils.UIUtil;

public class DownloadActivity extends BaseMusicActivity {

    //  正在下载
    private static final int DOWNLOADING = 1;
    //  已经下载
    private static final int DOWNLOADED = 2;
    //  移动动画的时间
    private static final int ANIMATION_DURATION = 200;
    @BindView(R.id.download_iv_back)
    ImageView downloadIvBack;
    @BindView(R.id.download_tv_downloaded)
    TextView downloadTvDownloaded;
    @BindView(R.id.download_tv_downloading)
    TextView downloadTvDownloading;
    @BindView(R.id.download_view_line)
    View downloadViewLine;
    @BindView(R.id.download_fl_main)
    FrameLayout downloadFlMain;

    private FragmentManager fragmentManager;
    /**
     * Replaced on each click. hideFragmentAndTextView adds its steps to the current transaction,
     * so it must run after beginTransaction.
     */
    private FragmentTransaction fragmentTransaction;
    private DownloadingFragment downloadingFragment;
    private DownloadedFragment downloadedFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        ButterKnife.bind(this);
        // The performClick below goes through onViewClicked, which needs this manager, so it has
        // to be set first.
        fragmentManager = getSupportFragmentManager();
        //  默认的下载完成被选择的
        downloadTvDownloaded.performClick();
    }

    //  处理点击事件的地方
    @OnClick({R.id.download_iv_back, R.id.download_tv_downloaded, R.id.download_tv_downloading})
    public void onViewClicked(View view) {
        // A new transaction per click; the hide steps and the add or show step are committed
        // together at the end.
        fragmentTransaction = fragmentManager.beginTransaction();
        hideFragmentAndTextView();
        switch (view.getId()) {
            //  返回
            case R.id.download_iv_back:
                // finish only schedules the close, so the code below still runs and commits the
                // transaction that hid the fragments.
                finish();
                break;
            //  下载完成
            case R.id.download_tv_downloaded:
                downloadTvDownloaded.setSelected(true);
                downloadTvDownloaded.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                //获取Fragment实例
                if (downloadedFragment == null) {
                    // On the first visit the fragment is created and added; later visits only show
                    // the kept instance.
                    downloadedFragment = new DownloadedFragment();
                    fragmentTransaction.add(R.id.download_fl_main, downloadedFragment);
                } else {
                    fragmentTransaction.show(downloadedFragment);
                }
                moveTitleLine(DOWNLOADED);
                break;
            //  正在下载
            case R.id.download_tv_downloading:
                downloadTvDownloading.setSelected(true);
                downloadTvDownloading.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                //获取Fragment实例
                if (downloadingFragment == null) {
                    downloadingFragment = new DownloadingFragment();
                    fragmentTransaction.add(R.id.download_fl_main, downloadingFragment);
                } else {
                    fragmentTransaction.show(downloadingFragment);
                }
                moveTitleLine(DOWNLOADING);
                break;
            default:
                break;
        }
        // isDestroyed exists from API 17, so older versions commit without the check.
        // commitAllowingStateLoss avoids the exception that a plain commit throws after
        // onSaveInstanceState.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {//版本
            if (!isDestroyed()) {
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else {
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * 隐藏所有的Fragent  等让点击谁再显示
     */
    private void hideFragmentAndTextView() {
        if (downloadedFragment != null)
            fragmentTransaction.hide(downloadedFragment);
        if (downloadingFragment != null)
            fragmentTransaction.hide(downloadingFragment);
        downloadTvDownloaded.setSelected(false);
        downloadTvDownloading.setSelected(false);
        downloadTvDownloaded.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        downloadTvDownloading.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * 移动下面的划线
     */
    private void moveTitleLine(int moveSide) {
        // The underline slides over 200 ms, to 0 dp for DOWNLOADED and to 72 dp for DOWNLOADING.
        if (moveSide == DOWNLOADED) {
            ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(downloadViewLine
                    , "translationX", UIUtil.dp2px(0));
            valueAnimator.setDuration(ANIMATION_DURATION);
            valueAnimator.start();
        } else if (moveSide == DOWNLOADING) {
            UIUtil.dp2px(-72);

            ObjectAnimator valueAnimator = ObjectAnimator.ofFloat(downloadViewLine
                    , "translationX", UIUtil.dp2px(72));
            valueAnimator.setDuration(ANIMATION_DURATION);
            valueAnimator.start();
        }
    }

    /**
     * 通知 Fragment 删除item
     */
    public void notifyDownload(int position) {
        // Only the visible fragment receives the position, and the finished tab is checked first;
        // if neither fragment is visible, no list is told.
        if (downloadedFragment != null && downloadedFragment.isVisible()) {
            downloadedFragment.notifyRemoveDownload(position);
        } else if (downloadingFragment != null && downloadingFragment.isVisible()) {
            downloadingFragment.notifyRemoveDownload(position);
        }
    }
}
