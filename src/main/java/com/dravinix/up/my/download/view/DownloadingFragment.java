/*
 * Shows the downloads still in progress and offers pause-all/start-all and delete-all actions.
 * initData loads the rows through DownloadInfoQueryUtil.getLoadingList and runs before initView,
 * so the adapter is built with that list; it runs again whenever the fragment is shown. The toggle
 * button's own text decides whether every download is paused or started. Delete-all removes each
 * audio file and its record before emptying the list.
 */
package com.dravinix.up.my.download.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.dravinix.up.R;
import com.dravinix.up.common.query.DownloadInfoQueryUtil;
import com.dravinix.up.common.utils.model.FileUtil;
import com.dravinix.up.greendao.entity.DownloadInfo;
import com.dravinix.up.my.download.util.DownloadManager;

import java.util.ArrayList;
import java.util.List;


public class DownloadingFragment extends Fragment {
    private static final String TAG = "DownloadingFragment";
    @BindView(R.id.downloading_tv_pause_all)
    TextView downloadingTvPauseAll;
    @BindView(R.id.downloading_tv_delete_all)
    TextView downloadingTvDeleteAll;
    @BindView(R.id.downloading_recycler_view)
    RecyclerView downloadingRecyclerView;
    Unbinder unbinder;
    private DownloadingAdapter downloadingAdapter;
    /**
     * List handed to DownloadingAdapter; the adapter's completion handling and
     * notifyRemoveDownload both change it in place.
     */
    private List<DownloadInfo> downloadInfoList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_downloading, container, false);
        unbinder = ButterKnife.bind(this, mRootView);
        initData();
        initView();
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // The list is reloaded only here and in onCreateView; onResume does not refresh it.
            initData();
            downloadingAdapter.notifyDataSetChanged();
        }
    }

    private void initData() {
        downloadInfoList.clear();
        downloadInfoList = DownloadInfoQueryUtil.getLoadingList(downloadInfoList);
    }

    private void initView() {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        final DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        downloadingRecyclerView.setHasFixedSize(true);
        downloadingRecyclerView.setLayoutManager(linearLayoutManager);
        downloadingRecyclerView.setItemAnimator(itemAnimator);
        downloadingAdapter = new DownloadingAdapter(R.layout.recycler_item_downloading, downloadInfoList);
        downloadingRecyclerView.setAdapter(downloadingAdapter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @OnClick({R.id.downloading_tv_pause_all, R.id.downloading_tv_delete_all})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.downloading_tv_pause_all:
                controlDownloadAll();
                break;
            case R.id.downloading_tv_delete_all:
                deleteAudioAll();
                break;
        }
    }

    private void deleteAudioAll() {
        // Each item loses its file in ".audio" and its database record; the list is cleared only
        // after the loop, so the indexes stay valid while iterating.
        for (int i = 0; i < downloadInfoList.size(); i++) {
            DownloadInfo downloadInfo = downloadInfoList.get(i);
            FileUtil.deleteFile(".audio", downloadInfo.getFile_name());
            DownloadInfoQueryUtil.deleteDownloadInfo(downloadInfo);
        }
        downloadInfoList.clear();
        downloadingAdapter.notifyDataSetChanged();
    }

    private void controlDownloadAll() {
        // The button's displayed text holds the state: the pause-all string pauses every row and
        // switches the label to start-all, the start-all string does the reverse, and any other
        // text changes nothing. The selected flag follows the label, with true meaning all
        // downloads are paused.
        final String downStatus = downloadingTvPauseAll.getText().toString();
        final DownloadManager downloadManager = DownloadManager.getInstance();
        if (downStatus.equals(getResources().getString(R.string.downloading_pause_all))) {
            for (int i = 0; i < downloadInfoList.size(); i++) {
                downloadManager.pause(downloadInfoList.get(i));
            }
            downloadingTvPauseAll.setText(getResources().getString(R.string.downloading_start_all));
            downloadingTvPauseAll.setSelected(true);
        } else if (downStatus.equals(getResources().getString(R.string.downloading_start_all))) {
            for (int i = 0; i < downloadInfoList.size(); i++) {
                downloadManager.startDown(downloadInfoList.get(i));
            }
            downloadingTvPauseAll.setText(getResources().getString(R.string.downloading_pause_all));
            downloadingTvPauseAll.setSelected(false);
        }
        // All rows are rebound afterwards, so each holder re-reads its item's state in setData.
        downloadingAdapter.notifyDataSetChanged();


    }

    public void notifyRemoveDownload(int position) {
        // Removes a single row with an animation; unlike deleteAudioAll, it does not touch files
        // or database records.
        downloadInfoList.remove(position);
        downloadingAdapter.notifyItemRemoved(position);
    }
}
