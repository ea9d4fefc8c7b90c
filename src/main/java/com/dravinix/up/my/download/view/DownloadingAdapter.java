/*
 * Adapter for the list of downloads in progress, where each row's holder also acts as that
 * download's progress listener. setData attaches the holder to its DownloadInfo and fills in the
 * names, size, duration and percentage. It also calls startDown for items whose stored state is
 * loading. A row click toggles between DownloadManager.startDown and pause, progress reports
 * rewrite the percentage text, and on completion the record is saved as finished and the row is
 * removed from the list the adapter was built with.
 */
package com.dravinix.up.my.download.view;

import android.content.res.ColorStateList;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravinix.up.R;
import com.dravinix.up.common.query.DownloadInfoQueryUtil;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.entity.DownloadInfo;
import com.dravinix.up.my.download.util.DownloadManager;
import com.dravinix.up.my.download.util.ProgressListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;


public class DownloadingAdapter extends BaseQuickAdapter<DownloadInfo, DownloadingAdapter.DownloadingViewHolder> {
    /**
     * The same list object passed to the constructor; onComplete removes finished items from it
     * directly.
     */
    private List<DownloadInfo> downloadInfoList = new ArrayList<>();

    public DownloadingAdapter(int layoutResId, @Nullable List<DownloadInfo> data) {
        super(layoutResId, data);
        downloadInfoList = data;
    }


    @Override
    protected void convert(DownloadingViewHolder helper, DownloadInfo item) {
        helper.setData(item);
    }

    /**
     * tvProgress's selected flag marks a row as running: it is true after startDown and false
     * after pause.
     */
    class DownloadingViewHolder extends BaseViewHolder implements ProgressListener {
        private static final String TAG = "DownloadingViewHolder";
        private RelativeLayout rlMain;
        private TextView tvProgress;
        private ColorStateList defaultProgressColors;
        private TextView tvAudioDuration;
        private TextView tvAudioSize;
        private TextView tvAudioName;
        private TextView tvCourseName;
        final DownloadManager downloadManager = DownloadManager.getInstance();
        private DownloadInfo downloadInfo;

        public DownloadingViewHolder(View view) {
            super(view);
            initView(view);
        }


        private void initView(View view) {
            tvAudioName =  view.findViewById(R.id.item_downloading_tv_audio_name);
            tvCourseName =  view.findViewById(R.id.item_downloading_tv_course_name);
            tvAudioDuration =  view.findViewById(R.id.item_downloading_tv_audio_duration);
            tvAudioSize =  view.findViewById(R.id.item_downloading_tv_audio_size);
            tvProgress =  view.findViewById(R.id.item_downloading_tv_progress);
            // Stored once, so setData can restore the default color when a holder that showed an
            // error is reused.
            defaultProgressColors = tvProgress.getTextColors();
            rlMain =  view.findViewById(R.id.item_downloading_rl_main);
        }

        private void initClick() {
            // Reinstalled on every bind; the listener reads the downloadInfo field, so a click
            // acts on the item currently bound.
            rlMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (!tvProgress.isSelected()) {
                        downloadManager.startDown(downloadInfo);
                        tvProgress.setSelected(true);
                    } else {
                        tvProgress.setSelected(false);
                        downloadManager.pause(downloadInfo);
                    }
                }
            });
        }

        private void setData(DownloadInfo downloadInfo) {
            // A recycled holder: the item it showed before stops reporting to it, and a running
            // download of that item is rebound to no listener until its row is bound again.
            if (this.downloadInfo != null && this.downloadInfo != downloadInfo) {
                this.downloadInfo.setProgressListener(null);
                if (this.downloadInfo.getDownState() == GreenDaoConstant.DOWN_LOADING) {
                    downloadManager.startDown(this.downloadInfo);
                }
            }
            this.downloadInfo = downloadInfo;
            downloadInfo.setProgressListener(this);
            tvAudioName.setText(downloadInfo.getAudio_name());
            tvCourseName.setText(downloadInfo.getCourse_name());
            tvAudioSize.setText(getSize(downloadInfo.getContentLength()));
            tvProgress.setText(getProgress(downloadInfo.getReadLength(), downloadInfo.getContentLength()));
            tvAudioDuration.setText(String.format(mContext.getString(R.string.downloading_audio_duration),
                    DateUtils.formatElapsedTime(downloadInfo.getAll_time())));
            // Selection and color are reset before the state is applied, because a reused holder
            // would otherwise keep the previous row's running or error look.
            tvProgress.setSelected(false);
            tvProgress.setTextColor(defaultProgressColors);
            // download states: 3 paused, 2 loading, 5 failed
            if (downloadInfo.getDownState() == GreenDaoConstant.DOWN_PAUSE) {
                tvProgress.setSelected(false);
            } else if (downloadInfo.getDownState() == GreenDaoConstant.DOWN_LOADING) {
                downloadManager.startDown(downloadInfo);
                tvProgress.setSelected(true);
            } else if (downloadInfo.getDownState() == GreenDaoConstant.DOWN_ERROR) {
                tvProgress.setTextColor(mContext.getResources().getColor(R.color.text_red));
            }
            initClick();
        }

        @Override
        public void onNext(Object o) {
            // onNext, onStart and onPause only log; any visible state change comes from setData on
            // the next bind.
            Log.i(TAG, "onNext: ");
        }

        @Override
        public void onStart() {
            Log.i(TAG, "onStart: ");
        }

        @Override
        public void onPause() {
            Log.i(TAG, "onPause: ");
        }

        @Override
        public void onComplete() {
            // 6: download finished
            downloadInfo.setDownState(GreenDaoConstant.DOWN_FINISH);
            DownloadInfoQueryUtil.updateDownloadInfo(downloadInfo);
            // getAdapterPosition is -1 once the holder is no longer bound to a row, so the row is
            // removed only while it is still showing; the finished state is saved either way.
            if (getAdapterPosition() >= 0) {
                downloadInfoList.remove(getAdapterPosition());
                notifyItemRemoved(getAdapterPosition());
            }
        }

        @Override
        public void onError(Throwable e) {
            String errorMessage = e.getMessage();
            // Only an error whose message is exactly "HTTP 401" is shown in the row; other errors
            // leave the last percentage text in place.
            if ("HTTP 401".equals(errorMessage)) {
                tvProgress.setText(errorMessage);
            }
        }


        @Override
        public void onLoading(long readLength, long countLength) {
            // Rewrites the percentage on each progress report; the selected state is not changed
            // here.
            tvProgress.setText(getProgress(readLength, countLength));
        }


        private String getProgress(long readLength, long countLength) {
            // 512 of 2048 bytes gives 0.25, shown as "25.00%"; a zero length gives "0.00%".
            float p = countLength > 0 ? (float) readLength / (float) countLength : 0f;
            DecimalFormat df = new DecimalFormat("0.00%");
            String progress = df.format(p);
            return progress;
        }

        private String getSize(long countLength) {
            // Bytes become mebibytes by dividing by 1048576: 1572864 gives 1.5, shown as "1.50M",
            // and 0 shows "0.00M".
            float p = (float) (countLength / (1024 * 1024.00));
            DecimalFormat df = new DecimalFormat("0.00M");
            String size = df.format(p);
            return size;
        }


    }
}
