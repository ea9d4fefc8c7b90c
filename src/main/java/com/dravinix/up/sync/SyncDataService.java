/*
 * Pushes locally recorded changes to the server each time the service receives a start command.
 * Pending package and card changes, card moves, quit-learning marks and card memory are read from
 * per-kind sync folders through SyncDataWriteReadUtil. Each batch is split into groups, turned
 * into a request body by SyncCreateJsonUtil and posted through the Retrofit service on the RxJava
 * io scheduler. When the reply reports code 0 for an item, its queued file is removed, so whatever
 * is left is sent again on a later start. Profile edits, section memory and audio study records
 * come from the database instead and are settled through a status flag or by deleting the records.
 */
package com.dravinix.up.sync;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.JsonObject;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.AudioMemoryQueryUtil;
import com.dravinix.up.common.query.AudioStudyRecordQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.model.FileUtil;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.database.CardDao;
import com.dravinix.up.greendao.entity.AudioMemory;
import com.dravinix.up.greendao.entity.AudioStudyRecord;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.CardMemory;
import com.dravinix.up.greendao.entity.PackageBean;
import com.dravinix.up.greendao.entity.User;

import io.reactivex.schedulers.Schedulers;

import java.util.Iterator;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A started, not bound, service: all the work is kicked off from onStartCommand, and each upload
 * finishes later on a background thread while the service itself keeps no state between runs.
 */
public class SyncDataService extends Service {

    /**
     * Log tag for the audio record and daily audio failure messages below.
     */
    private static final String TAG = "SyncDataService";

    public SyncDataService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw null;
    }

    /**
     * Each sync method below only reads local data, builds request bodies and subscribes; the
     * network calls run on io scheduler threads. So the order here is only the order in which
     * requests start, not the order in which they finish. A card create may complete before the
     * create of its package. Nothing here waits for any reply before returning.
     */
    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {

        //同步‘创建专辑’数据
        syncCreatePackage();
        //同步‘编辑专辑’数据
        syncEditPackage();
        //同步‘删除专辑’数据
        syncDeletePackage();
        //同步‘创建卡片’数据
        syncCreateCard();
        //同步‘编辑卡片’数据
        syncEditCard();
        //同步‘删除卡片’数据
        syncDeleteCard();
        //同步‘卡片转移专辑’数据
        syncChangePackageCard();
        //同步‘中止卡片学习’数据
        syncQuitLearn();
        //同步卡片的记忆数据
        syncCardMemory();
        //用户信息编辑待同步上传
        syncUserData();
        //同步课文记忆数据
        syncSectionMemory();
        //同步音频复习进度同步数据
        syncAudioStudyRecord();

        //每日音频数据同步
        syncDailyAudioData();

        //带有quite_login参数时发送同步广播
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("quite_login"))) {
            // The intent is null-checked because a sticky restart can deliver a null intent. The
            // broadcast goes out as soon as all uploads have been subscribed, which is before
            // their replies have arrived.
            Intent intentSync = new Intent("com.dravinix.up.sync_broadcast");
            intentSync.putExtra("sync_data", "sync_data");
            sendBroadcast(intentSync);
        }

        // Returns the framework default restart mode, which is START_STICKY for apps that do not
        // target a very old API level.
        return super.onStartCommand(intent, flags, startId);
    }

    /** 创建专辑 */
    private void syncCreatePackage() {
        //读取文件中的待同步的‘创建专辑’数据
        List<PackageBean> createPackageList = SyncDataWriteReadUtil.syncReadPackageFlies("sync_package_create");

        //分组上传
        final List<PackageBean> groupCreatePackageList = SyncCreateJsonUtil.splitListByCount(createPackageList);
        // An empty queue yields no groups, so no request is made; the size check and the for loop
        // both skip in that case.
        if (groupCreatePackageList.size() > 0) {
            for (int i = 0; i < groupCreatePackageList.size(); i++) {
                //创建数据集合
                RequestBody requestBody = SyncCreateJsonUtil.createPackageJson((List) groupCreatePackageList.get(i));
                //同步'创建专辑'数据
                RetrofitFactory.getRetrofitService().syncDIYInfo(UserQueryUtil.getUserToken(), requestBody)

                        .subscribeOn(Schedulers.io())
                        .subscribe(new BaseObserver<Object>(this) {
                            // No observeOn is applied, so this callback runs on an io thread, not
                            // the main thread; the parse methods only touch files and
                            // SharedPreferences.
                            @Override
                            protected void onHandleSuccess(final String data) {
                                parsePackageCreate(data);
                            }

                            // Errors are ignored on purpose: the queued files stay where they are,
                            // and the same packages are uploaded again on the next start.
                            @Override
                            protected void onHandleFail(String errorMsg) {

                            }
                        });
            }
        }
    }

    /** 解析‘创建专辑’数据 */
    private void parsePackageCreate(final String data) {
        try {
            // Expected reply shape: {"data":{"code":0,"packages":{cuuid:{"code":0,"uuid":...}}}},
            // where each key is the client-side id that was sent. A missing key or a non-object
            // value throws JSONException, which ends the loop with any earlier keys already
            // handled.
            JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
            int code = jsonObject.getInt("code");
            if (code == 0) {
                JSONObject createCodeObject = jsonObject.getJSONObject("packages");
                Iterator<String> packageKeys = createCodeObject.keys();
                while (packageKeys.hasNext()) {
                    // Example: packages {"c1":{"code":0,"uuid":"u9"},"c2":{"code":3}} maps c1 to
                    // u9 and removes c1's queued file, while c2 stays queued and is sent again
                    // next time.
                    String nextCuuid = packageKeys.next();
                    JSONObject createPackageObject = createCodeObject.getJSONObject(nextCuuid);
                    int createCode = createPackageObject.getInt("code");
                    // Only a per-package code of 0 counts as a success. The uuid is read only in
                    // that case, because failed entries carry no server id.
                    if (createCode == 0) {
                        String nextUuid = createPackageObject.getString("uuid");
                        //保存专辑UUID到SharedPreferences
                        SPUtil.savePackageUuId(nextCuuid, nextUuid);
                        //删除成功写入的专辑数据
                        FileUtil.deleteFile("sync_package_create", nextCuuid);
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed reply is only logged; none of the remaining entries are removed, so they
            // are retried later.
            e.printStackTrace();
        }
    }

    /** 编辑专辑 */
    private void syncEditPackage() {
        //读取文件中的待同步‘编辑专辑’数据
        List<PackageBean> editPackageList = SyncDataWriteReadUtil.syncReadPackageFlies("sync_package_edit");

        //分组上传
        final List<PackageBean> groupEditPackageList = SyncCreateJsonUtil.splitListByCount(editPackageList);
        // Same group-and-post pattern as package creation; no ids come back here, so success is
        // marked only by removing the queued file.
        if (groupEditPackageList.size() > 0) {
            for (int i = 0; i < groupEditPackageList.size(); i++) {
                //创建数据集合
                RequestBody requestBody = SyncCreateJsonUtil.editPackageJson((List) groupEditPackageList.get(i));
                //同步'编辑专辑'数据
                RetrofitFactory.getRetrofitService().syncDIYInfo(UserQueryUtil.getUserToken(), requestBody)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new BaseObserver<Object>(this) {
                            @Override
                            protected void onHandleSuccess(final String data) {
                                parsePackageEdit(data);
                            }

                            @Override
                            protected void onHandleFail(String reason) {

                            }
                        });
            }
        }
    }

    /** 解析'编辑专辑'数据 */
    private void parsePackageEdit(final String data) {
        // Reply shape matches the create case: data.code, then data.packages keyed by the package
        // id that was sent, each with its own code.
        try {
            JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
            int code = jsonObject.getInt("code");
            if (code == 0) {
                JSONObject editCodeObject = jsonObject.getJSONObject("packages");
                Iterator<String> editPackageIt = editCodeObject.keys();
                while (editPackageIt.hasNext()) {
                    String nextEuuid = editPackageIt.next();
                    JSONObject editPackageObject = editCodeObject.getJSONObject(nextEuuid);
                    int editCode = editPackageObject.getInt("code");
                    if (editCode == 0) {
                        // The file is named by the reply's key, so it is only removed when the
                        // server echoes the same id that the queued file was stored under.
                        FileUtil.deleteFile("sync_package_edit", nextEuuid);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 删除专辑 */
    private void syncDeletePackage() {
        // Queued deletions come from their own folder, and they are posted through the same
        // syncDIYInfo endpoint as creates and edits; the body built by deletePackageJson tells
        // them apart.
        List<PackageBean> deletePackageList = SyncDataWriteReadUtil.syncReadPackageFlies("sync_package_delete");

        //分组上传
        final List<PackageBean> groupEditPackageList = SyncCreateJsonUtil.splitListByCount(deletePackageList);
        // One request per group; each reply is parsed on its own, so a failure in one group does
        // not affect the others.
        if (groupEditPackageList.size() > 0) {
            for (int i = 0; i < groupEditPackageList.size(); i++) {
                //创建数据集合
                RequestBody requestBody = SyncCreateJsonUtil.deletePackageJson((List) groupEditPackageList.get(i));
                //同步'删除专辑'数据
                RetrofitFactory.getRetrofitService().syncDIYInfo(UserQueryUtil.getUserToken(), requestBody)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new BaseObserver<Object>(this) {
                            @Override
                            protected void onHandleSuccess(final String data) {
                                parsePackageDelete(data);
                            }

                            @Override
                            protected void onHandleFail(String reason) {

                            }
                        });
            }
        }
    }

    /** 解析'删除专辑'数据 */
    private void parsePackageDelete(final String data) {
        // Entries with a non-zero code keep their queued file and are sent again on the next
        // start.
        try {
            JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
            int code = jsonObject.getInt("code");
            if (code == 0) {
                JSONObject deleteCodeObject = jsonObject.getJSONObject("packages");
                Iterator<String> deletePackageIt = deleteCodeObject.keys();
                while (deletePackageIt.hasNext()) {
                    String nextDuuid = deletePackageIt.next();
                    JSONObject deletePackageObject = deleteCodeObject.getJSONObject(nextDuuid);
                    int editCode = deletePackageObject.getInt("code");
                    if (editCode == 0) {
                        FileUtil.deleteFile("sync_package_delete", nextDuuid);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 创建卡片 */
    private void syncCreateCard() {
        //读取待同步创建卡片的文件夹名称
        List<String> packageIdList = SyncDataWriteReadUtil.syncReadFolder("sync_card_create");

        // Cards are queued one folder per package, and the folder name is the package id. Each
        // folder is grouped and uploaded on its own, and that id is passed to createCardJson with
        // every group.
        for (int i = 0; i < packageIdList.size(); i++) {
            List<Card> createCardList =
                    SyncDataWriteReadUtil.syncReadCardFlies("sync_card_create/" + packageIdList.get(i));
            // A folder with no card files gives an empty group list, so nothing is sent for that
            // package.
            final List groupCreateCardList = SyncCreateJsonUtil.splitListByCount(createCardList);
            if (groupCreateCardList.size() > 0) {
                for (int j = 0; j < groupCreateCardList.size(); j++) {
                    //创建数据集合
                    RequestBody requestBody =
                            SyncCreateJsonUtil.createCardJson((List) groupCreateCardList.get(j), packageIdList.get(i));
                    //同步'创建卡片'数据
                    RetrofitFactory.getRetrofitService().syncDIYInfo(UserQueryUtil.getUserToken(), requestBody)
                            .subscribeOn(Schedulers.io())
                            .subscribe(new BaseObserver<Object>(this) {
                                @Override
                                protected void onHandleSuccess(final String data) {
                                    parseCardCreate(data);
                                }

                                @Override
                                protected void onHandleFail(String reason) {
                                }
                            });
                }
            }
        }
    }

    /** 解析'创建卡片'数据 */
    private void parseCardCreate(final String data) {
        try {
            // Nested reply: data.packages is keyed by package id, and each package holds its own
            // code and a cards object keyed by card id, with per-card code and, on success, uuid.
            JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
            int code = jsonObject.getInt("code");
            if (code == 0) {
                JSONObject createCodeObject = jsonObject.getJSONObject("packages");
                Iterator<String> createPackageIt = createCodeObject.keys();
                while (createPackageIt.hasNext()) {
                    String nextPuuid = createPackageIt.next();
                    JSONObject createPackageObject = createCodeObject.getJSONObject(nextPuuid);
                    int packageCode = createPackageObject.getInt("code");
                    if (packageCode == 0) {
                        // Cards are only looked at when their package code is 0. If the package
                        // entry fails, none of its cards are removed, even ones the server may
                        // have stored.
                        JSONObject createCardCodeObject = createPackageObject.getJSONObject("cards");
                        Iterator<String> createCardIt = createCardCodeObject.keys();
                        while (createCardIt.hasNext()) {
                            String nextCardCuuid = createCardIt.next();
                            JSONObject createCardObject = createCardCodeObject.getJSONObject(nextCardCuuid);
                            int cardCode = createCardObject.getInt("code");
                            // Example: packages
                            // {"p1":{"code":0,"cards":{"k1":{"code":0,"uuid":"s1"}}}} saves k1
                            // mapped to s1 and removes file k1 from sync_card_create/p1. The path
                            // uses the reply's package key, so it has to match the folder name
                            // that was used on upload.
                            if (cardCode == 0) {
                                String nextCardUuid = createCardObject.getString("uuid");
                                //保存卡片UUID到SharedPreferences
                                SPUtil.saveCardUuId(nextCardCuuid, nextCardUuid);
                                //删除成功写入的卡片数据
                                FileUtil.deleteFile("sync_card_create/" + nextPuuid, nextCardCuuid);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // Cards handled before the exception keep their saved uuid and removed file; the rest
            // stay queued.
            e.printStackTrace();
        }
    }

    /** 编辑卡片 */
    private void syncEditCard() {
        //读取待同步编辑卡片的文件夹名称
        List<String> packageIdList = SyncDataWriteReadUtil.syncReadFolder("sync_card_edit");

        // Same per-package folder walk as card creation, using the sync_card_edit folder and
        // editCardJson.
        for (int i = 0; i < packageIdList.size(); i++) {
            List<Card> editCardList =
                    SyncDataWriteReadUtil.syncReadCardFlies("sync_card_edit/" + packageIdList.get(i));
            final List groupEditCardList = SyncCreateJsonUtil.splitListByCount(editCardList);
            if (groupEditCardList.size() > 0) {
                for (int j = 0; j < groupEditCardList.size(); j++) {
                    //创建数据集合
                    RequestBody requestBody =
                            SyncCreateJsonUtil.editCardJson((List) groupEditCardList.get(j), packageIdList.get(i));
                    //同步'编辑卡片'数据
                    RetrofitFactory.getRetrofitService().syncDIYInfo(UserQueryUtil.getUserToken(), requestBody)
                            .subscribeOn(Schedulers.io())
                            .subscribe(new BaseObserver<Object>(this) {
                                @Override
                                protected void onHandleSuccess(final String data) {
                                    parseCardEdit(data);
                                }

                                @Override
                                protected void onHandleFail(String reason) {

                                }
                            });
                }
            }
        }
    }

    /** 解析'编辑卡片'数据 */
    private void parseCardEdit(final String data) {
        try {
            // Reply nesting is the same as for card creation, but without uuids: data.packages,
            // then cards, each level with its own code.
            JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
            int code = jsonObject.getInt("code");
            if (code == 0) {
                JSONObject editCodeObject = jsonObject.getJSONObject("packages");
                Iterator<String> editPackageIt = editCodeObject.keys();
                while (editPackageIt.hasNext()) {
                    String nextPcuuid = editPackageIt.next();
                    JSONObject editPackageObject = editCodeObject.getJSONObject(nextPcuuid);
                    int packageCode = editPackageObject.getInt("code");
                    if (packageCode == 0) {
                        JSONObject editCardCodeObject = editPackageObject.getJSONObject("cards");
                        Iterator<String> editCardIt = editCardCodeObject.keys();
                        while (editCardIt.hasNext()) {
                            String nextCcuuid = editCardIt.next();
                            JSONObject editCardObject = editCardCodeObject.getJSONObject(nextCcuuid);
                            int cardCode = editCardObject.getInt("code");
                            if (cardCode == 0) {
                                // The removal path joins the reply's package key and card key. An
                                // entry whose keys differ from the folder and file names stays
                                // queued.
                                FileUtil.deleteFile("sync_card_edit/" + nextPcuuid, nextCcuuid);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 删除卡片 */
    private void syncDeleteCard() {
        //读取待同步删除卡片的文件夹名称
        List<String> packageIdList = SyncDataWriteReadUtil.syncReadFolder("sync_card_delete");
        // Queued card deletions are walked one package folder at a time, and each group is posted
        // through syncDIYInfo with its package id.
        for (int i = 0; i < packageIdList.size(); i++) {
            List<Card> deleteCardList =
                    SyncDataWriteReadUtil.syncReadCardFlies("sync_card_delete/" + packageIdList.get(i));
            final List groupDeleteCardList = SyncCreateJsonUtil.splitListByCount(deleteCardList);
            if (groupDeleteCardList.size() > 0) {
                for (int j = 0; j < groupDeleteCardList.size(); j++) {
                    //创建数据集合
                    RequestBody requestBody =
                            SyncCreateJsonUtil.deleteCardJson((List) groupDeleteCardList.get(j), packageIdList.get(i));
                    //同步'删除卡片'数据
                    RetrofitFactory.getRetrofitService().syncDIYInfo(UserQueryUtil.getUserToken(), requestBody)
                            .subscribeOn(Schedulers.io())
                            .subscribe(new BaseObserver<Object>(this) {
                                @Override
                                protected void onHandleSuccess(final String data) {
                                    parseCardDelete(data);
                                }

                                @Override
                                protected void onHandleFail(String reason) {

                                }
                            });
                }
            }
        }
    }

    /** 解析'删除卡片'数据 */
    private void parseCardDelete(final String data) {
        try {
            // Both levels have to report 0: a card entry is only read when its package code is 0,
            // and its file is only removed when its own code is 0.
            JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
            int code = jsonObject.getInt("code");
            if (code == 0) {
                JSONObject deleteCodeObject = jsonObject.getJSONObject("packages");
                Iterator<String> deletePackageIt = deleteCodeObject.keys();
                while (deletePackageIt.hasNext()) {
                    String nextPduuid = deletePackageIt.next();
                    JSONObject deletePackageObject = deleteCodeObject.getJSONObject(nextPduuid);
                    int packageCode = deletePackageObject.getInt("code");
                    if (packageCode == 0) {
                        JSONObject deleteCardCodeObject = deletePackageObject.getJSONObject("cards");
                        Iterator<String> deleteCardIt = deleteCardCodeObject.keys();
                        while (deleteCardIt.hasNext()) {
                            String nextCduuid = deleteCardIt.next();
                            JSONObject deleteCardObject = deleteCardCodeObject.getJSONObject(nextCduuid);
                            int cardCode = deleteCardObject.getInt("code");
                            if (cardCode == 0) {
                                // Removes the queued delete request for this card from its package
                                // subfolder.
                                FileUtil.deleteFile("sync_card_delete/" + nextPduuid, nextCduuid);
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 同步‘卡片转移专辑’数据 */
    private void syncChangePackageCard() {
        // Card moves are read from one flat folder, not from per-package subfolders, so no package
        // id is passed when the body is built.
        List<Card> cardChangePackageList = SyncDataWriteReadUtil.syncReadCardFlies("sync_card_change_package");
        // Grouping works as it does elsewhere; each group goes to the syncCardChangePackage
        // endpoint as its own request.
        final List<Card> groupCardChangePackageList = SyncCreateJsonUtil.splitListByCount(cardChangePackageList);
        if (groupCardChangePackageList.size() > 0) {
            for (int i = 0; i < groupCardChangePackageList.size(); i++) {
                //创建上传数据集合
                RequestBody requestBody =
                        SyncCreateJsonUtil.changePackageCardJson((List) groupCardChangePackageList.get(i));
                //同步'卡片转移专辑'数据
                RetrofitFactory.getRetrofitService().syncCardChangePackage(UserQueryUtil.getUserToken(), requestBody)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new BaseObserver<Object>(this) {
                            @Override
                            protected void onHandleSuccess(final String data) {
                                parseCardChangePackage(data);
                            }

                            @Override
                            protected void onHandleFail(String reason) {

                            }
                        });
            }
        }
    }

    /** 解析同步‘卡片转移专辑’数据 */
    private void parseCardChangePackage(final String data) {
        try {
            // This reply uses a flat result object keyed by card id, not the packages and cards
            // nesting of the DIY endpoint.
            JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
            int code = jsonObject.getInt("code");
            if (code == 0) {
                // Example: result {"k1":{"code":0},"k2":{"code":1}} removes only k1 from
                // sync_card_change_package.
                JSONObject batchCodeObject = jsonObject.getJSONObject("result");
                Iterator<String> batchCardIt = batchCodeObject.keys();
                while (batchCardIt.hasNext()) {
                    String nextCduuid = batchCardIt.next();
                    JSONObject batchPackageObject = batchCodeObject.getJSONObject(nextCduuid);
                    int batchCode = batchPackageObject.getInt("code");
                    if (batchCode == 0) {
                        FileUtil.deleteFile("sync_card_change_package", nextCduuid);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 同步‘中止卡片学习’数据 */
    private void syncQuitLearn() {
        // Quit-learning marks are kept in one flat folder and uploaded group by group to
        // syncCardQuitLearn.
        List<Card> cardQuitPackageList = SyncDataWriteReadUtil.syncReadCardFlies("sync_card_quit");
        final List<Card> groupCardQuitPackageList = SyncCreateJsonUtil.splitListByCount(cardQuitPackageList);
        if (groupCardQuitPackageList.size() > 0) {
            for (int i = 0; i < groupCardQuitPackageList.size(); i++) {
                //创建上传数据集合
                RequestBody requestBody =
                        SyncCreateJsonUtil.quitCardJson((List) groupCardQuitPackageList.get(i));
                //同步'中止卡片学习'数据
                RetrofitFactory.getRetrofitService().syncCardQuitLearn(UserQueryUtil.getUserToken(), requestBody)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new BaseObserver<Object>(this) {
                            @Override
                            protected void onHandleSuccess(final String data) {
                                parseCardQuit(data);
                            }

                            @Override
                            protected void onHandleFail(String reason) {

                            }
                        });
            }
        }
    }

    /** 解析同步‘中止卡片学习’数据 */
    private void parseCardQuit(final String data) {
        try {
            // Same flat result shape as card moves: data.code first, then data.result keyed by
            // card id, each with its own code.
            JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
            int code = jsonObject.getInt("code");
            if (code == 0) {
                JSONObject batchCodeObject = jsonObject.getJSONObject("result");
                Iterator<String> batchCardIt = batchCodeObject.keys();
                while (batchCardIt.hasNext()) {
                    String nextCduuid = batchCardIt.next();
                    JSONObject batchPackageObject = batchCodeObject.getJSONObject(nextCduuid);
                    int batchCode = batchPackageObject.getInt("code");
                    if (batchCode == 0) {
                        // Removing the file is the only record of success; an entry with a
                        // non-zero code is uploaded again next time.
                        FileUtil.deleteFile("sync_card_quit", nextCduuid);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 同步卡片的记忆数据 */
    private void syncCardMemory() {
        // Card memory entries are queued as files, just like the card edits, and are handled
        // through the same group, post and remove cycle.
        List<CardMemory> cardMemoryList = SyncDataWriteReadUtil.syncReadCardMemoryFlies("sync_card_memory");
        final List<CardMemory> groupCardMemoryList = SyncCreateJsonUtil.splitListByCount(cardMemoryList);
        if (groupCardMemoryList.size() > 0) {
            for (int i = 0; i < groupCardMemoryList.size(); i++) {
                // The body for this group is built before subscribing, so each request carries a
                // fixed snapshot of its group.
                RequestBody requestBody = SyncCreateJsonUtil.cardMemoryJson((List) groupCardMemoryList.get(i));
                //同步卡片记忆数据
                RetrofitFactory.getRetrofitService().syncCardMemory(UserQueryUtil.getUserToken(), requestBody)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new BaseObserver<Object>(this) {
                            @Override
                            protected void onHandleSuccess(final String data) {
                                parseCardMemory(data);
                            }

                            @Override
                            protected void onHandleFail(String reason) {

                            }
                        });
            }
        }
    }

    /** 解析卡片的记忆数据 */
    private void parseCardMemory(final String data) {
        try {
            // The result object is keyed by the id each memory file was stored under; only entries
            // with code 0 lose their file.
            JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
            int code = jsonObject.getInt("code");
            if (code == 0) {
                JSONObject batchCodeObject = jsonObject.getJSONObject("result");
                Iterator<String> batchCardMemoryIt = batchCodeObject.keys();
                while (batchCardMemoryIt.hasNext()) {
                    String nextCduuid = batchCardMemoryIt.next();
                    JSONObject batchCardMemoryObject = batchCodeObject.getJSONObject(nextCduuid);
                    int batchCode = batchCardMemoryObject.getInt("code");
                    if (batchCode == 0) {
                        // Memory entries that were rejected or left out of the reply stay in
                        // sync_card_memory for the next run.
                        FileUtil.deleteFile("sync_card_memory", nextCduuid);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**同步用户信息，先判断是否需要上传用户信息*/
    private void syncUserData() {
        // Reads the single local user. A null here throws NullPointerException at the next line,
        // so a user record has to exist before this service starts.
        final User user = GreenDaoUtil.getUser();
        //判断用户编辑是否要上传，1为要上传更改，2为已上传
        if (user.getSyncCode() == GreenDaoConstant.SYNC_FAIL) {
            //创建数据集合
            JsonObject jsonObject = new JsonObject();
            // The body is built only when the user's sync code equals SYNC_FAIL; otherwise no
            // request is made for the profile.
            jsonObject.addProperty("username", user.getUsername());
            jsonObject.addProperty("avatar", user.getAvatar());
            jsonObject.addProperty("gender", user.getGender());
            jsonObject.addProperty("birthday", user.getBirthday());
            jsonObject.addProperty("address", user.getAddress());
            jsonObject.addProperty("education", user.getEducation());
            jsonObject.addProperty("industry", user.getIndustry());
            jsonObject.addProperty("profession", user.getProfession());
            // The server field intro is filled from the local signature value.
            jsonObject.addProperty("intro", user.getSignature());
            // allowed_push is taken from the user's local_push value.
            jsonObject.addProperty("allowed_push", user.getLocal_push());

            // The body is sent as a single JSON object with content type application/json.
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
            // This call uses the token stored on the user entity, not UserQueryUtil.getUserToken()
            // as the other uploads do.
            RetrofitFactory.getRetrofitService().syncUserData(user.getToken(), requestBody)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new BaseObserver<Object>(this) {
                        @Override
                        protected void onHandleSuccess(final String data) throws JSONException {
                            //解析上传结果
                            JSONObject jsonObject = new JSONObject(data);
                            // Comparing via toString accepts both a boolean true and the string
                            // "true". A missing success key throws JSONException, which leaves
                            // this callback toward BaseObserver.
                            if (jsonObject.get("success").toString().equals("true")) {
                                //上传成功之后更改上传标志，保存到数据库
                                user.setSyncCode(GreenDaoConstant.SYNC_SUCCESS);
                                // Only the success path writes to the database. The failure paths
                                // just set SYNC_FAIL in memory, and since the stored row still
                                // holds SYNC_FAIL, the profile is uploaded again on the next
                                // start.
                                GreenDaoUtil.getUserDao().update(user);
                            } else {
                                //上传失败
                                user.setSyncCode(GreenDaoConstant.SYNC_FAIL);
                            }
                        }

                        // Leaves the stored flag as it is, so the next start tries the upload
                        // again.
                        @Override
                        protected void onHandleFail(String errorMsg) throws JSONException {
                            //上传失败，保留待上传标志
                            user.setSyncCode(GreenDaoConstant.SYNC_FAIL);
                        }
                    });
        }
    }

    /** 课文记忆同步 */
    private void syncSectionMemory() {

        //查找指定课文记忆数据
        List<AudioMemory> audioMemoryList = AudioMemoryQueryUtil.getSyncAudioMemoryList();
        //分组上传
        final List<PackageBean> groupAudioMemoryList = SyncCreateJsonUtil.splitListByCount(audioMemoryList);
        // Section memory is read from the database, not from sync files. Each group is copied into
        // a final local so the callback gets its own list.
        if (groupAudioMemoryList.size() > 0) {
            for (int i = 0; i < groupAudioMemoryList.size(); i++) {
                //创建新的常量保存本次上传数据
                final List<AudioMemory> audioMemories = (List<AudioMemory>) groupAudioMemoryList.get(i);
                //创建数据集合
                RequestBody requestBody = SyncCreateJsonUtil.sectionMemoryJson(audioMemories);
                //同步课文记忆数据
                RetrofitFactory.getRetrofitService().syncSectionMemory(UserQueryUtil.getUserToken(), requestBody)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new BaseObserver<Object>(this) {
                            @Override
                            protected void onHandleSuccess(final String data) {
                                // The reply is matched by snid through a fresh database lookup,
                                // not against this captured group.
                                parseSectionMemory(data, audioMemories);
                            }

                            @Override
                            protected void onHandleFail(String errorMsg) {

                            }
                        });
            }
        }
    }

    /** 解析课文记忆数据上传结果 */
    private void parseSectionMemory(final String data, final List<AudioMemory> audioMemories) {
        try {
            // Reply shape: data.code, then data.result keyed by snid, each entry with its own
            // code.
            JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
            int code = jsonObject.getInt("code");
            if (code == 0) {
                JSONObject createCodeObject = jsonObject.getJSONObject("result");
                Iterator<String> resultKeys = createCodeObject.keys();
                while (resultKeys.hasNext()) {
                    String nextSnid = resultKeys.next();
                    JSONObject createPackageObject = createCodeObject.getJSONObject(nextSnid);
                    int sectionCode = createPackageObject.getInt("code");
                    // Example: result {"s7":{"code":0}} loads the AudioMemory for s7, sets its
                    // sync to 0 and saves it; a non-zero code leaves the record untouched.
                    if (sectionCode == 0) {
                        //查找指定snid对应的AudioMemory对象
                        AudioMemory audioMemory = AudioMemoryQueryUtil.getAudioMemory(nextSnid);
                        // An snid with no local record is skipped, so an unknown key in the reply
                        // does no harm.
                        if (audioMemory != null) {
                            //先更改上传状态，然后保存到本地数据库
                            audioMemory.setSync(0);
                            // The new sync value is saved right away, so a later query of pending
                            // memories no longer has to include this record.
                            AudioMemoryQueryUtil.updateAudioMemory(audioMemory);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** 音频播放记录上传 */
    private void syncAudioStudyRecord() {
        //查询所有音频记录数据

        List<AudioStudyRecord> audioStudyRecordList = AudioStudyRecordQueryUtil.loadAllAudioStudyRecord();
        //分组上传
        final List<AudioStudyRecord> groupAudioStudyRecordList = SyncCreateJsonUtil.splitListByCount(audioStudyRecordList);
        // Every stored audio record is uploaded. Success is handled by deleting the group, not by
        // setting a flag.
        if (groupAudioStudyRecordList.size() > 0) {
            for (int i = 0; i < groupAudioStudyRecordList.size(); i++) {
                // The group is kept in a final local so that its reply deletes exactly the records
                // that were sent in that request.
                final List<AudioStudyRecord> audioStudyRecords = (List<AudioStudyRecord>) groupAudioStudyRecordList.get(i);
                RequestBody requestBody = SyncCreateJsonUtil.audioStudyRecordJson(audioStudyRecords);
                //上传音频记录

                RetrofitFactory.getRetrofitService().syncAudioStudyRecord(UserQueryUtil.getUserToken(), requestBody)
                        .subscribeOn(Schedulers.io())
                        .subscribe(new BaseObserver<Object>(this) {
                            @Override
                            protected void onHandleSuccess(final String data) {
                                parseAudioStudyRecord(data, audioStudyRecords);
                            }

                            @Override
                            protected void onHandleFail(String errorMsg) {
                                // Failures are only logged; the records stay in the database and
                                // are uploaded again on the next start.
                                Log.i(TAG, "onHandleFail:音频同步失败 " + errorMsg);
                            }
                        });
            }
        }
    }

    /**
     * 上传成功后删除已上传的音频播放记录
     *
     * @param data 返回结果
     */
    private void parseAudioStudyRecord(final String data, final List<AudioStudyRecord> audioStudyRecords) {

        // Deletes exactly the records of this group once the server answers data code 0 and no
        // entry under "result" reports a non-zero code; otherwise they stay and are sent again.
        try {
            // Example: {"data":{"code":0,"result":{"a":{"code":0},"b":{"code":2}}}} stops at b, so
            // nothing is deleted.
            JSONObject jsonObject = new JSONObject(data).getJSONObject("data");
            if (jsonObject.getInt("code") != 0) {
                return;
            }
            // optJSONObject returns null when result is missing or is not an object, and that case
            // is treated as full success.
            JSONObject resultObject = jsonObject.optJSONObject("result");
            if (resultObject != null) {
                Iterator<String> resultKeys = resultObject.keys();
                while (resultKeys.hasNext()) {
                    // A single failed entry keeps the whole group, so records that did succeed are
                    // uploaded again too.
                    if (resultObject.getJSONObject(resultKeys.next()).getInt("code") != 0) {
                        return;
                    }
                }
            }
            // Deletes the captured group, not the keys from the reply.
            AudioStudyRecordQueryUtil.deleteAllAudioStudyRecord(audioStudyRecords);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * 每日音频同步
     */
    private void syncDailyAudioData(){
        // Cards whose package id is daily_audio, highest rank first, so the cuuids array keeps
        // that order.
        List<Card> dailyAudiolist = GreenDaoUtil.getCardDao().queryBuilder()
                .where(CardDao.Properties.Puuid.eq("daily_audio"))
                .orderDesc(CardDao.Properties.Rank)
                .list();
        // With no matching cards, no request is made.
        if (dailyAudiolist != null && dailyAudiolist.size () > 0){
            // Despite its name, this is an array that collects the cuuids in order.
            JSONArray jsonObject = new JSONArray();
            for (int i = 0; i < dailyAudiolist.size (); i++){
                jsonObject.put(dailyAudiolist.get (i).getCuuid ());
                // The request is built only on the last pass, so exactly one request carries all
                // the ids. Example: cards cA, cB, cC give {"cuuids":["cA","cB","cC"]}.
                if (i == (dailyAudiolist.size ()-1)){
                    final JSONObject object = new JSONObject();
                    try {
                        object.put("cuuids",jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace ();
                    }
                    // put with a non-null key and an array does not fail in practice; the catch
                    // only handles the checked JSONException.
                    RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), object.toString());
                    // Nothing is cleared or flagged afterwards, so the full list is posted again
                    // on every start.
                    RetrofitFactory.getRetrofitService().postCardsToDailyAudio(UserQueryUtil.getUserToken(),requestBody)
                            .subscribeOn(Schedulers.io())
                            .subscribe(new BaseObserver<Object>(this) {
                                // The reply is not parsed; local data stays the same either way.
                                @Override
                                protected void onHandleSuccess(String data) {

                                }

                                @Override
                                protected void onHandleFail(String errorMsg) {
                                    // The sent body is logged with the error, which is why object
                                    // is final and visible here.
                                    Log.i(TAG, "onHandleFail: " + errorMsg + "\n" + object.toString ());
                                }
                            });
                }
            }
        }
    }
}
