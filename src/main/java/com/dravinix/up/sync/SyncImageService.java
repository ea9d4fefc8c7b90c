/*
 * Uploads queued images, or the user's avatar while it is not marked synced, to Qiniu cloud
 * storage. onStartCommand calls syncImage, which stops the service when there is nothing to do.
 * Otherwise initManager creates the UploadManager once, and initQiuNiuToken supplies a token from
 * cache or from the server before startUploads starts one upload per file. Each upload ends in its
 * own completion callback, which either marks the avatar synced or removes the file's name from
 * the "sync_image" queue. The static synAvater flag links startUploads to those callbacks.
 */
package com.dravinix.up.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.common.utils.model.FileUtil;
import com.dravinix.up.common.utils.model.SDCardUtil;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.User;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncImageService extends Service {

    private static final String TAG = "SyncImageService";
    private int expire_at;
    private String token;
    private UploadManager uploadManager;
    /**
     * False while an avatar upload is outstanding; the completion handler reads it to decide
     * between marking the avatar synced and deleting a queue entry. Being static, it keeps its
     * value across service instances in the same process.
     */
    private static boolean synAvater = true;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        syncImage();

        // The broadcast is sent right after the uploads, or the token request they wait for, are
        // started, not after they complete, because both finish asynchronously.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("quite_login"))) {
            Intent broadIntent = new Intent("com.dravinix.up.sync_broadcast");
            broadIntent.putExtra("sync_image", "sync_image");
            sendBroadcast(broadIntent);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void syncImage() {

        List<String> nameList = SyncDataWriteReadUtil.syncReadFolder("sync_image");
        // The service stops only when the queue is empty and the avatar code is not
        // SYNC_USER_AVATAR_FAIL; any other case goes on to fetch a token.
        if (nameList.size() == 0 && GreenDaoUtil.getUser().getImageSynCode() != GreenDaoConstant.SYNC_USER_AVATAR_FAIL) {

            this.stopSelf();
        } else {
            initManager();
            initQiuNiuToken();
        }
    }

    private void startUploads() {
        List<String> nameList = SyncDataWriteReadUtil.syncReadFolder("sync_image");
        // While the avatar is not marked SYNC_USER_AVATAR_SUCCESS, only the avatar is uploaded in
        // this run and queued images wait for a later start.
        if (GreenDaoUtil.getUser().getImageSynCode() != GreenDaoConstant.SYNC_USER_AVATAR_SUCCESS) {
            synAvater = false;
            startSyncImage(GreenDaoUtil.getUser().getAvatar());
        } else {
            for (String name : nameList) {
                startSyncImage(name);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw null;
    }

    private void initQiuNiuToken() {
        Map<String, Object> map = SPUtil.getQiNiuToken();
        token = (String) map.get("token");
        expire_at = (Integer) map.get("expire_at");
        // The cached token is reused until expire_at. A refresh completes asynchronously and
        // stores the new token in the fields and preferences when the response arrives, then
        // starts the uploads.
        if (TextUtils.isEmpty(token) || TimeUtil.timeToInt() >= expire_at) {
            requestToken();
        } else {
            startUploads();
        }
    }

    private void requestToken() {
        // The request runs on an io thread and delivers its result on the main thread, where the
        // token fields are set and uploads are started. onHandleFail is empty, so a failed request
        // starts no upload in this run.
        RetrofitFactory.getRetrofitService().getQiNiuToken(UserQueryUtil.getUserToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String data) throws JSONException {
                        // The response must carry data.upload_token and data.expire_at; a missing
                        // key throws JSONException before the token is saved or any upload begins.
                        JSONObject responObject = new JSONObject(data);
                        JSONObject tokenObject = responObject.getJSONObject("data");
                        token = tokenObject.getString("upload_token");
                        expire_at = tokenObject.getInt("expire_at");
                        SPUtil.saveQiNiuToken(token, expire_at);
                        startUploads();
                    }

                    @Override
                    protected void onHandleFail(String data) throws JSONException {

                    }
                });
    }

    private void initManager() {
        if (uploadManager == null) {
            uploadManager = RetrofitFactory.uploadManager();
        }
    }

    private void startSyncImage(String name) {
        // The local file is the image folder path plus the name, and the name is also the storage
        // key; for the avatar, the user's avatar value serves as that name.
        uploadManager.put(SDCardUtil.getFilePath("image") + name, name, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // On a failed upload nothing changes: the queue file stays and the avatar code is
                // not updated, so the next start retries it.
                if (info.isOK()) {
                    if (!synAvater) {
                        User user = GreenDaoUtil.getUser();
                        user.setImageSynCode(GreenDaoConstant.SYNC_USER_AVATAR_SUCCESS);
                        GreenDaoUtil.getUserDao().update(user);
                        synAvater = true;
                    } else {
                        FileUtil.deleteFile("sync_image", name);
                    }
                }
            }
        }, null);
    }

}
