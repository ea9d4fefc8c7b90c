/*
 * Receives the events of one download stream and relays them to a ProgressListener that is held
 * only weakly, so the download does not keep a released row or screen alive. DownloadManager
 * creates one per download URL, passes it to the ProgressInterceptor of the client it builds, and
 * subscribes it to the mapped Retrofit stream. update adds the offset of a resumed request back
 * into the byte count, stores it on the shared DownloadInfo, and posts the listener call to the
 * main thread. The end events save DOWN_FINISH or DOWN_ERROR to the database, and onError also
 * clears the manager's entries so the URL can be started again.
 */
package com.dravinix.up.my.download.util;

import android.util.Log;

import com.dravinix.up.common.query.DownloadInfoQueryUtil;
import com.dravinix.up.common.utils.model.SDCardUtil;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.entity.DownloadInfo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

public class DownObserver implements Observer<Object>, DownloadProgressListener {
    private static final String TAG = "DownObserver";
    /**
     * Weak so the observer does not keep the row's listener alive; every use calls get() and
     * checks for null because the referent can be cleared at any time.
     */
    private WeakReference<ProgressListener> mListener;  // 下载服务的监听
    private DownloadInfo info;
    private Disposable disposable;

    public DownObserver(DownloadInfo downInfo) {
        this.mListener = new WeakReference<>(downInfo.getProgressListener());
        info = downInfo;
    }

    /**
     * startDown calls this when a URL is already downloading, so progress goes to the newer
     * DownloadInfo and to its listener.
     */
    public void setDownInfo(DownloadInfo downInfo) {
        this.mListener = new WeakReference<>(downInfo.getProgressListener());
        info = downInfo;
    }

    @Override
    public void onSubscribe(Disposable d) {
        Log.i(TAG, "onSubscribe: ");
        // Kept so that pause can dispose the running request.
        disposable = d;
        if (mListener.get() != null)
            mListener.get().onStart();
    }

    @Override
    public void onNext(Object o) {
        Log.i(TAG, "onNext: ");
        if (mListener.get() != null)
            mListener.get().onNext(o);
    }

    @Override
    public void onComplete() {
        Log.i(TAG, "onComplete: 完成");
        if (mListener.get() != null)
            mListener.get().onComplete();

        //  判断文件在本地是否存在 存在则修改状态
        if (SDCardUtil.checkFileExists(SDCardUtil.getFilePath(".audio") + info.getFile_name())) {
            info.setDownState(GreenDaoConstant.DOWN_FINISH);
            DownloadInfoQueryUtil.updateDownloadInfo(info);
        }
    }

    @Override
    public void onError(Throwable e) {
        // The URL is dropped from the manager's maps before DOWN_ERROR is saved, so a later
        // startDown builds a fresh observer and client instead of rebinding to this ended one.
        Log.e(TAG, "onError: " + e);
        if (mListener.get() != null)
            mListener.get().onError(e);
        //  删除在下载的列表的信息
        DownloadManager.getInstance().remove(info);
        // 修改 DownloadInfo 的状态
        info.setDownState(GreenDaoConstant.DOWN_ERROR);
        DownloadInfoQueryUtil.updateDownloadInfo(info);
    }


    @Override
    public void update(long read, long contentLength, boolean done) {
        // A resumed request reports only the remaining bytes, so when the stored total is larger,
        // the bytes already saved are added back. Example: total 1000, resumed at 400, response
        // length 600; read 100 becomes 1000 - 600 + 100 = 500.
        if (info.getContentLength() > contentLength) {
            read = info.getContentLength() - contentLength + read;
        } else {
            // Otherwise the response covers the whole file, and its length becomes the stored
            // total.
            long oldLength = info.getContentLength();
            info.setContentLength(contentLength);
            // The new length is written to the database right away only when the old one was 0.
            if (oldLength == 0) {
                DownloadInfoQueryUtil.updateDownloadInfo(info);
            }

        }
        info.setReadLength(read);
        // The state check and the listener call both run on the main thread, so a pause made there
        // after this update was queued still keeps DOWN_PAUSE.
        Observable.just(1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(Integer integer) throws Exception {
                if (mListener != null && info.getDownState() != GreenDaoConstant.DOWN_PAUSE && info.getDownState() != GreenDaoConstant.DOWN_STOP) {  //  暂停和等待的时候 不修改状态
                    info.setDownState(GreenDaoConstant.DOWN_LOADING);
                    ProgressListener listener = mListener.get();
                    if (listener != null) {
                        listener.onLoading(info.getReadLength(), info.getContentLength());
                    }
                }
            }
        });
    }

    /**
     * 暂停下载
     */
    public void pause(DownloadInfo info) {
        Log.i(TAG, "pause: 暂停000");
        // Once disposed, the stream delivers no further onNext, onComplete or onError to this
        // observer.
        if (disposable != null) {
            disposable.dispose();
        }
    }
}
