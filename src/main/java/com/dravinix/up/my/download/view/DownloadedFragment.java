/*
 * Lists finished downloads and lets the user play or manage them while keeping a media connection
 * to MusicService. initData reloads the rows through DownloadInfoQueryUtil.getLoadFinishList and
 * toggles the empty-state text; it runs on create, on resume and whenever the fragment is shown
 * again. onStart connects a MediaBrowserCompat, and once it is connected the connection callback
 * subscribes to the root and registers a controller callback that refreshes the list on playback
 * changes; onStop undoes both. A row click passes the list to AudioProvide and starts playback
 * through DailyAudioUtilKt, a long click opens DownloadLongClickPopup, and notifyRemoveDownload
 * drops a row and starts SyncDownInfoService.
 */
package com.dravinix.up.my.download.view;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.audio.MusicService;
import com.dravinix.up.audio.model.AudioProvide;
import com.dravinix.up.common.query.DownloadInfoQueryUtil;
import com.dravinix.up.find.fragment.Entity.FindSectionBean;
import com.dravinix.up.greendao.entity.DownloadInfo;
import com.dravinix.up.my.download.service.SyncDownInfoService;
import com.dravinix.up.study.daily_audio.DailyAudioData;
import com.dravinix.up.study.daily_audio.Utils.DailyAudioUtilKt;

import java.util.ArrayList;
import java.util.List;


public class DownloadedFragment extends Fragment {

    private static final String TAG = "DownloadedFragment";

    /**
     * Controller whose callback was registered in onConnected; kept so onStop can unregister that
     * same instance and then reset the field to null.
     */
    private MediaControllerCompat mRegisteredController;
    @BindView(R.id.downloaded_recycler_view)
    RecyclerView downloadedRecyclerView;
    Unbinder unbinder;
    @BindView(R.id.downloaded_default_nothing)
    TextView downloadedDefaultNothing;
    /**
     * Rows shown by downloadedAdapter; initRecyclerView hands this list to the adapter, and the
     * click handlers index it by adapter position, so it has to match what the adapter shows.
     */
    private List<DownloadInfo> infoList = new ArrayList<>();
    /**
     * Created anew on every onStart and disconnected in onStop, so it is connected only between
     * those two calls.
     */
    public MediaBrowserCompat mMediaBrowser;
    private DownloadedAdapter downloadedAdapter;
    private DownloadLongClickPopup downloadLongClickPopup;
    private ArrayList<DailyAudioData> dailyData = new ArrayList<>();
    private List<FindSectionBean> findSectionBeanList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = inflater.inflate(R.layout.fragment_downloaded, container, false);
        unbinder = ButterKnife.bind(this, mRootView);
        // initData runs before initRecyclerView, so downloadedAdapter is still null at this point
        // and initData skips its notify; the recycler is then built with the freshly loaded list.
        initData();
        initRecyclerView(mRootView);
        return mRootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // A fresh browser is built on each start because onStop disconnects the previous one; the
        // media controller is only set up later, when mConnectionCallback.onConnected fires.
        mMediaBrowser = new MediaBrowserCompat(getActivity(),
                new ComponentName(getActivity(), MusicService.class), mConnectionCallback, null);
        mMediaBrowser.connect();
    }

    @Override
    public void onResume() {
        // Reloads finished downloads every time the fragment resumes, so rows completed or deleted
        // elsewhere are reflected here.
        initData();
        App.moveObservable.update(6);
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reloading on show matters when the fragment is switched with hide/show, because
            // onResume does not run in that case.
            initData();
            downloadedAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The callback is unregistered before the browser disconnects, so no playback events reach
        // the list after the fragment stops; clearing the field keeps a second onStop from
        // unregistering twice.
        final MediaControllerCompat controllerCompat = mRegisteredController;
        if (controllerCompat != null) {
            controllerCompat.unregisterCallback(mMediaControllerCallback);
            mRegisteredController = null;
        }
        if (mMediaBrowser != null) {
            mMediaBrowser.disconnect();
        }
    }


    public void initData() {
        // All three lists are emptied first, but only infoList is refilled here.
        infoList.clear();
        findSectionBeanList.clear();
        dailyData.clear();
        infoList = DownloadInfoQueryUtil.getLoadFinishList(infoList);
        if (downloadedAdapter != null) {
            downloadedAdapter.notifyDataSetChanged();
        }
        // Zero finished downloads shows the empty-state text; one or more rows hide it.
        if (infoList.size() > 0) {
            downloadedDefaultNothing.setVisibility(View.GONE);
        } else {
            downloadedDefaultNothing.setVisibility(View.VISIBLE);
        }
    }

    private void initRecyclerView(View mRootView) {
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        final DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Fixed size tells RecyclerView that adapter changes never resize the view itself, so it
        // can skip a full layout pass.
        downloadedRecyclerView.setHasFixedSize(true);
        downloadedRecyclerView.setLayoutManager(linearLayoutManager);
        downloadedRecyclerView.setItemAnimator(itemAnimator);
        downloadedAdapter = new DownloadedAdapter(R.layout.recycler_item_downloaded, infoList);
        downloadedRecyclerView.setAdapter(downloadedAdapter);
        downloadedAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter BaseQuickAdapter, View view, int i) {
                // The popup gets the pressed position and its DownloadInfo so it can act on that
                // row. It is anchored at the bottom of a newly inflated copy of this fragment's
                // layout, and returning true consumes the long press.
                downloadLongClickPopup = new DownloadLongClickPopup(getActivity(), i,
                        R.layout.popup_download_long_click, infoList.get(i));
                View rootView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.fragment_downloaded, null, false);
                downloadLongClickPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                return true;
            }
        });
        downloadedAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The whole finished list is stored in AudioProvide before playback begins, so the
                // player has all downloads; createAudioData then starts the clicked one.
                AudioProvide.getAudioProvide().setDownLoadedInfoData(infoList);
                createAudioData(position);
            }
        });
    }


    private void playAudio(int position) {
        subscribe();
        sectionClick(findSectionBeanList.get(position).getSection().getSnid(), position);
    }


    private void subscribe() {
        // Unsubscribing first keeps the same callback from being attached twice; nothing happens
        // while the browser is not connected.
        if (mMediaBrowser.isConnected()) {
            String mediaId = mMediaBrowser.getRoot();
            mMediaBrowser.unsubscribe(mediaId);
            mMediaBrowser.subscribe(mediaId, mSubscriptionCallback);
        }
    }


    /**
     * Chooses how to play a row: if the session's current metadata has the same media id as snid,
     * an idle or stopped session restarts that item and a paused one resumes, while any other
     * state, such as playing, is left as it is. A different or missing item is always started
     * fresh through playAssignedAudio.
     */
    private void sectionClick(String snid, int position) {
        //查看是否已点击过该资源
        MediaControllerCompat mController = null;
        if (mController == null) {
            try {
                mController = new MediaControllerCompat(getActivity(),
                        mMediaBrowser.getSessionToken());
                MediaControllerCompat.setMediaController(getActivity(), mController);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        PlaybackStateCompat state = mController.getPlaybackState();
        MediaMetadataCompat metadataCompat = mController.getMetadata();
        if (null != metadataCompat &&
                metadataCompat.getDescription().getMediaId().equals(snid)) {
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_NONE:
                    playAssignedAudio(position);
                    break;
                case PlaybackStateCompat.STATE_STOPPED:
                    playAssignedAudio(position);
                    break;
                case PlaybackStateCompat.STATE_PAUSED:
                    play();
                    break;
            }
        } else {
            playAssignedAudio(position);
        }
    }

    private void createAudioData(int position) {
        // Starts the clicked download from the finished list, then opens the floating player view
        // with 6, the same value onResume sends to App.moveObservable.
        DailyAudioUtilKt.clickPlayDownLoad(position, getActivity(), infoList);
        DailyAudioUtilKt.openFloatView(getActivity(), 6);
    }


    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
                @Override
                public void onConnected() {
                    try {
                        // Subscribes to the browser root, unsubscribing first so the callback is
                        // not attached twice. It then builds a controller from the session token,
                        // installs it on the activity and registers mMediaControllerCallback. A
                        // RemoteException leaves the fragment with no registered controller.
                        if (mMediaBrowser.isConnected()) {
                            String mediaId = mMediaBrowser.getRoot();
                            mMediaBrowser.unsubscribe(mediaId);
                            mMediaBrowser.subscribe(mediaId, mSubscriptionCallback);
                            MediaControllerCompat mediaController = new MediaControllerCompat(
                                    getActivity(), mMediaBrowser.getSessionToken());
                            MediaControllerCompat.setMediaController(getActivity(), mediaController);
                            mediaController.registerCallback(mMediaControllerCallback);
                            mRegisteredController = mediaController;
                        }
                    } catch (RemoteException ignored) {
                    }
                }
            };


    private final MediaBrowserCompat.SubscriptionCallback mSubscriptionCallback =
            new MediaBrowserCompat.SubscriptionCallback() {
                @Override
                public void onChildrenLoaded(@NonNull String parentId,
                                             @NonNull List<MediaBrowserCompat.MediaItem> children) {
                }

                @Override
                public void onError(@NonNull final String id) {
                }
            };

    private final MediaControllerCompat.Callback mMediaControllerCallback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onPlaybackStateChanged(@NonNull PlaybackStateCompat state) {
                    // Every state change except buffering redraws all rows, so only settled states
                    // trigger a redraw.
                    if (state.getState() != PlaybackStateCompat.STATE_BUFFERING) {
                        downloadedAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                    Log.i(TAG, "onMetadataChanged: " + metadata);
                }
            };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    private void playAssignedAudio(int position) {
        // Only a DownloadActivity host can start the chosen section; under any other activity the
        // call does nothing.
        if (getActivity() instanceof DownloadActivity) {
            ((DownloadActivity) getActivity()).playFromUri(position, findSectionBeanList.get(position), false);
        }
    }

    private void play() {
        // Resumes through the controller that onConnected or sectionClick installed on the
        // activity.
        final MediaControllerCompat controllerCompat = MediaControllerCompat.getMediaController(getActivity());
        controllerCompat.getTransportControls().play();
    }

    /**
     * Called after a download is removed: the row is taken out with an animation, initData then
     * reloads the list from the database, and SyncDownInfoService is started.
     */
    public void notifyRemoveDownload(int position) {
        infoList.remove(position);
        downloadedAdapter.notifyItemRemoved(position);
        initData();
        getActivity().startService(new Intent(getActivity(), SyncDownInfoService.class));
    }
}
