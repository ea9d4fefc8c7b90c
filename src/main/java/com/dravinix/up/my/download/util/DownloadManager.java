/*
 * Starts, pauses and forgets single-threaded audio downloads that can resume from a byte offset.
 * startDown builds a Retrofit service whose OkHttp client carries a ProgressInterceptor bound to a
 * new DownObserver, and requests the range from the stored read length onward. It writes the body
 * into a memory-mapped region of the target file on an IO thread, then delivers the DownloadInfo
 * to the observer on the main thread. Two collections hold the shared state: observeMap allows one
 * observer per download URL and blocks a second start, and infoSet records which DownloadInfo
 * objects already carry a built service. pause and remove clear both for an item.
 */
package com.dravinix.up.my.download.util;

import android.util.Log;

import com.dravinix.up.common.http.RetrofitService;
import com.dravinix.up.common.query.DownloadInfoQueryUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.utils.model.SDCardUtil;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.entity.DownloadInfo;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 下载的管理类
 */
public class DownloadManager {
    private static final String TAG = "DownloadManager";

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static DownloadManager mDownloadManager;
    /**
     * Membership means that info.getService() holds a service built for that info; lookups use
     * DownloadInfo's equals and hashCode.
     */
    private Set<DownloadInfo> infoSet = new HashSet<>();
    /**
     * Keyed by download URL; an entry exists from startDown until pause or remove.
     */
    private HashMap<String, DownObserver> observeMap = new HashMap<>();

    public static DownloadManager getInstance() {
        if (mDownloadManager == null) {
            mDownloadManager = new DownloadManager();
        }
        return mDownloadManager;
    }

    /**
     * 开始下载的方法
     * <p>
     * 这里实现的是单线程下载
     */
    public void startDown(final DownloadInfo info) {
        // A URL that already has an observer is not requested again; the else branch only points
        // the existing observer at this info.
        if (info != null && observeMap.get(info.getDown_url()) == null) {
            final DownObserver observer = new DownObserver(info);
            observeMap.put(info.getDown_url(), observer);

            RetrofitService service;
            // Reuses the service built earlier for this info. pause and remove drop the info from
            // infoSet, so a restart after them builds a new interceptor for the new observer.
            if (infoSet.contains(info)) {
                service = info.getService();
            } else {
                // The interceptor is bound to this observer, so the progress of this client's
                // responses reaches this observer's update.
                ProgressInterceptor interceptor = new ProgressInterceptor(observer);
                OkHttpClient client = new OkHttpClient().newBuilder()
                        .addInterceptor(interceptor)
                        .protocols(Collections.singletonList(Protocol.HTTP_1_1))  // 设置请求的协议
                        .connectTimeout(60, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .writeTimeout(60, TimeUnit.SECONDS)
                        .build();

                Retrofit retrofit = new Retrofit.Builder()
                        .baseUrl("https://api.example/v1/")
                        .addConverterFactory(GsonConverterFactory.create())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .client(client)
                        .build();

                service = retrofit.create(RetrofitService.class);
                info.setService(service);
                infoSet.add(info);
            }
            // 修改 DownloadInfo 的状态为加载状态
            info.setDownState(GreenDaoConstant.DOWN_LOADING);
            DownloadInfoQueryUtil.updateDownloadInfo(info);
            ToastUtil.show(com.dravinix.up.R.string.tip_download_start);

            // The Range header asks for the bytes from the saved read length to the end of the
            // file. A paused item resumes where it stopped, and a new item with read length 0 gets
            // the whole file. The request and its disposal both run on the IO scheduler.
            service.downloadFile("bytes=" + info.getReadLength() + "-", info.getDown_url())
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .map(new Function<ResponseBody, Object>() {
                        @Override
                        public Object apply(ResponseBody responseBody){
                            // The file is written inside map, on the IO thread, before the item
                            // reaches the observer. An exception here is only logged, and info is
                            // still emitted, so the observer's onComplete judges success by
                            // checking that the file exists.
                            try {
                                writeCache(responseBody, SDCardUtil.createFile(".audio", info.getFile_name()), info);
                            } catch (Exception e) {
                                Log.e(TAG, "apply: " + e.getMessage());
                            }
                            return info;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(observer);
        } else {
            // Rebinds only; no new request is made.
            observeMap.get(info.getDown_url()).setDownInfo(info);
        }
    }

    /**
     * 已下载的进行缓存
     */
    private void writeCache(ResponseBody responseBody, File file, DownloadInfo info) {
        RandomAccessFile randomAccessFile = null;
        InputStream is = null;
        FileChannel channelOut = null;
        try {
            if (!file.getParentFile().exists())
                file.getParentFile().mkdirs();

            long allLength;
            // A stored total of 0 means no length is known yet, so the response length is the
            // whole file; otherwise the response holds only the rest. Example: read length 400 and
            // response length 600 give a total of 1000, and the mapped region starts at 400 and
            // spans 600 bytes.
            if (0 == info.getContentLength()) {
                allLength = responseBody.contentLength();
            } else {
                allLength = info.getReadLength() + responseBody.contentLength();
            }
            is = responseBody.byteStream();    // 获得输入流
            // In "rwd" mode, every change to the file content is written to the storage device
            // synchronously.
            randomAccessFile = new RandomAccessFile(file, "rwd");
            channelOut = randomAccessFile.getChannel();
            // Mapping from the read offset makes each chunk land at its place in the file, and a
            // READ_WRITE map grows the file when it is shorter than the end of the region.
            MappedByteBuffer mappedBuffer = channelOut.map(FileChannel.MapMode.READ_WRITE, info.getReadLength(), allLength - info.getReadLength());
            byte[] buffer = new byte[1024 * 4];
            int len;
            // Copies 4 KB at a time until the stream ends; put throws BufferOverflowException if
            // more bytes arrive than the region holds.
            while ((len = is.read(buffer)) != -1) {
                mappedBuffer.put(buffer, 0, len);
            }
        } catch (IOException e) {
            // Pausing disposes the request, which can break the read with an IOException; that
            // case is not reported to the listener.
            if (info.getDownState() != GreenDaoConstant.DOWN_PAUSE)
                info.getProgressListener().onError(e);
        } finally {
            try {
                // Each resource is closed only if it was opened before any failure.
                if (is != null)
                    is.close();
                if (channelOut != null)
                    channelOut.close();
                if (randomAccessFile != null)
                    randomAccessFile.close();
            } catch (IOException e) {
                Log.e(TAG, "writeCaches: " + e);
                info.getProgressListener().onError(e);
            }
        }
    }

    /**
     * 暂停下载
     */
    public void pause(DownloadInfo info) {
        ToastUtil.show(com.dravinix.up.R.string.tip_download_pause);
        if (info != null) {
            // DOWN_PAUSE is set before disposing, so the queued main-thread progress callback in
            // DownObserver leaves the state alone and writeCache does not report the broken read.
            info.setDownState(GreenDaoConstant.DOWN_PAUSE);
            // An item whose row is not bound has no listener.
            if (info.getProgressListener() != null) {
                info.getProgressListener().onPause();
            }
            // Disposes and forgets the observer. Because the info is also dropped from infoSet,
            // the next startDown builds a new observer, client and Range request from the saved
            // read length.
            if (observeMap.containsKey(info.getDown_url())) {
                DownObserver observer = observeMap.get(info.getDown_url());
                observer.pause(info);
                observeMap.remove(info.getDown_url());
            }
            infoSet.remove(info);
            DownloadInfoQueryUtil.updateDownloadInfo(info);
        }
    }

    /**
     * Forgets the item without disposing anything and without touching its state or the database;
     * DownObserver.onError calls it before it saves DOWN_ERROR.
     */
    public void remove(DownloadInfo info) {
        observeMap.remove(info.getDown_url());
        infoSet.remove(info);
    }

}
