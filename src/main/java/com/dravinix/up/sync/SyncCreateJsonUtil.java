/*
 * Builds the JSON bodies that the sync code sends to the server for packages, cards, card memory,
 * audio section progress and audio study records. Each builder walks its list and makes one small
 * object per item, either an action with an id or the fields to report. It stores each object in a
 * "value" object keyed by a local id and wraps the result as an application/json okhttp
 * RequestBody. Ids sent to the server pass through getSPuuid and getSCuuid, which prefer a server
 * uuid stored in SPUtil. splitListByCount cuts long lists into batches of ARRAY_SIZE, so callers
 * can send one body per batch.
 */
package com.dravinix.up.sync;

import android.text.TextUtils;

import com.dravinix.up.common.utils.AppTextUtil;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.entity.AudioMemory;
import com.dravinix.up.greendao.entity.AudioStudyRecord;
import com.dravinix.up.greendao.entity.Card;
import com.dravinix.up.greendao.entity.CardMemory;
import com.dravinix.up.greendao.entity.PackageBean;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncCreateJsonUtil {

    /**
     * Batch size for splitListByCount: 45 items become groups of 20, 20 and 5.
     */
    public static final int ARRAY_SIZE = 20;

    //-----------------------同步Package-----------------------------

    public static RequestBody createPackageJson(List<PackageBean> allList) {
        // For one package with puuid p1 and title t the body is
        // {"value":{"p1":{"action":"create","id":"p1","attrs":{"title":"t"}}}}. Unlike the update
        // and delete builders, the id here is the local puuid, not looked up with getSPuuid. If
        // any put throws, the exception is only printed and the body holds what the root had so
        // far, which is "{}" because "value" is added last.
        JSONObject rootObject = new JSONObject();
        JSONObject valueObject = new JSONObject();
        try {
            for (int i = 0; i < allList.size(); i++) {
                PackageBean bean = allList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "create");
                jsonObject.put("id", String.valueOf(bean.getPuuid()));
                JSONObject attrsObject = new JSONObject();
                attrsObject.put("title", bean.getTitle());
                jsonObject.put("attrs", attrsObject);
                // Items are keyed by puuid, so a puuid listed twice keeps only its later entry; an
                // empty list gives {"value":{}}.
                valueObject.put(String.valueOf(bean.getPuuid()), jsonObject);
            }
            rootObject.put("value", valueObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), rootObject.toString());
        return requestBody;
    }

    public static RequestBody editPackageJson(List<PackageBean> allList) {
        // Same shape as createPackageJson with action "update"; the id is the server uuid from
        // getSPuuid when one is stored, while the map key stays the local puuid.
        JSONObject rootObject = new JSONObject();
        JSONObject valueObject = new JSONObject();
        try {
            for (int i = 0; i < allList.size(); i++) {
                PackageBean bean = allList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "update");
                jsonObject.put("id", getSPuuid(bean.getPuuid()));
                JSONObject attrsObject = new JSONObject();
                attrsObject.put("title", bean.getTitle());
                jsonObject.put("attrs", attrsObject);
                valueObject.put(bean.getPuuid(), jsonObject);
            }
            rootObject.put("value", valueObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), rootObject.toString());
        return requestBody;
    }

    public static RequestBody deletePackageJson(List<PackageBean> allList) {
        // Delete entries carry only the action and the server-mapped id, with no attrs.
        JSONObject rootObject = new JSONObject();
        JSONObject valueObject = new JSONObject();
        try {
            for (int i = 0; i < allList.size(); i++) {
                PackageBean bean = allList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "delete");
                jsonObject.put("id", getSPuuid(bean.getPuuid()));
                valueObject.put(bean.getPuuid(), jsonObject);
            }
            rootObject.put("value", valueObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), rootObject.toString());
        return requestBody;
    }


    //------------------------同步 Card------------------------------

    public static RequestBody createCardJson(List<Card> allList, String puuid) {
        // Wraps all cards in one package entry: {"value":{puuid:{"action":"only-cards","id":server
        // puuid,"cards":{cuuid:{"action":"create","id":cuuid,"attrs":{...}}}}}}. Every card is
        // filed under the puuid argument and the card's own puuid is not read, so the caller must
        // pass cards of that package. New cards use their local cuuid as id, not getSCuuid.
        JSONObject rootObject = new JSONObject();
        JSONObject valueObject = new JSONObject();
        JSONObject updateObject = new JSONObject();
        try {
            updateObject.put("action", "only-cards");
            updateObject.put("id", getSPuuid(puuid));
            JSONObject cardObject = new JSONObject();
            for (int i = 0; i < allList.size(); i++) {
                Card card = allList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "create");
                jsonObject.put("id", card.getCuuid());
                JSONObject attrsObject = new JSONObject();
                attrsObject.put("title", card.getTitle());
                attrsObject.put("content", card.getContent());
                attrsObject.put("image", card.getImage());
                attrsObject.put("back_image", card.getBack_image());
                attrsObject.put("refer_url", card.getRefer_url());
                attrsObject.put("rank", card.getRank());
                jsonObject.put("attrs", attrsObject);
                cardObject.put(card.getCuuid(), jsonObject);
            }
            // With an empty list the package entry is still sent, with "cards":{}.
            updateObject.put("cards", cardObject);
            valueObject.put(puuid, updateObject);
            rootObject.put("value", valueObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), rootObject.toString());
        return requestBody;
    }

    public static RequestBody editCardJson(List<Card> allList, String puuid) {
        // Same layout as createCardJson, but each card has action "update" and its id mapped
        // through getSCuuid; the key inside "cards" stays the local cuuid.
        JSONObject rootObject = new JSONObject();
        JSONObject valueObject = new JSONObject();
        JSONObject updateObject = new JSONObject();
        try {
            updateObject.put("action", "only-cards");
            updateObject.put("id", getSPuuid(puuid));
            JSONObject cardObject = new JSONObject();
            for (int i = 0; i < allList.size(); i++) {

                Card card = allList.get(i);
                String cuuid = card.getCuuid();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "update");
                jsonObject.put("id", getSCuuid(cuuid));
                JSONObject attrsObject = new JSONObject();
                attrsObject.put("title", card.getTitle());
                attrsObject.put("content", card.getContent());
                attrsObject.put("image", card.getImage());
                attrsObject.put("back_image", card.getBack_image());
                attrsObject.put("refer_url", card.getRefer_url());
                attrsObject.put("rank", card.getRank());
                jsonObject.put("attrs", attrsObject);
                cardObject.put(cuuid, jsonObject);
            }

            updateObject.put("cards", cardObject);
            valueObject.put(puuid, updateObject);
            rootObject.put("value", valueObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), rootObject.toString());
        return requestBody;
    }

    public static RequestBody deleteCardJson(List<Card> allList, String puuid) {
        // Same package wrapper as createCardJson; each card entry has only action "delete" and its
        // server-mapped id.
        JSONObject rootObject = new JSONObject();
        JSONObject valueObject = new JSONObject();
        JSONObject updateObject = new JSONObject();
        try {
            updateObject.put("action", "only-cards");
            updateObject.put("id", getSPuuid(puuid));
            JSONObject cardObject = new JSONObject();
            for (int i = 0; i < allList.size(); i++) {
                Card card = allList.get(i);
                String cuuid = card.getCuuid();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("action", "delete");
                jsonObject.put("id", getSCuuid(cuuid));
                cardObject.put(cuuid, jsonObject);
            }
            updateObject.put("cards", cardObject);
            valueObject.put(puuid, updateObject);
            rootObject.put("value", valueObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), rootObject.toString());
        return requestBody;
    }

    public static RequestBody changePackageCardJson(List<Card> allList) {
        // Entries hold no action, only the mapped puuid and cuuid taken from each card, so one
        // body can cover cards from different packages; the key is the local cuuid.
        JSONObject rootObject = new JSONObject();
        JSONObject valueObject = new JSONObject();
        try {
            for (int i = 0; i < allList.size(); i++) {
                Card card = allList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("puuid", getSPuuid(card.getPuuid()));
                jsonObject.put("cuuid", getSCuuid(card.getCuuid()));
                valueObject.put(card.getCuuid(), jsonObject);
            }
            rootObject.put("value", valueObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), rootObject.toString());
        return requestBody;
    }

    public static RequestBody quitCardJson(List<Card> allList) {
        // Sends only each card's server-mapped cuuid, keyed by the local cuuid.
        JSONObject rootObject = new JSONObject();
        JSONObject valueObject = new JSONObject();
        try {
            for (int i = 0; i < allList.size(); i++) {
                Card card = allList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cuuid", getSCuuid(card.getCuuid()));
                valueObject.put(card.getCuuid(), jsonObject);
            }
            rootObject.put("value", valueObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), rootObject.toString());
        return requestBody;
    }

    public static RequestBody cardMemoryJson(List<CardMemory> allList) {
        // Per card: mapped puuid and cuuid plus finished_period and finished_at copied as stored;
        // a cuuid listed twice keeps its later memory.
        JSONObject rootObject = new JSONObject();
        JSONObject valueObject = new JSONObject();
        try {
            for (int i = 0; i < allList.size(); i++) {
                CardMemory memory = allList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("puuid", getSPuuid(memory.getPuuid()));
                jsonObject.put("cuuid", getSCuuid(memory.getCuuid()));
                jsonObject.put("finished_period", memory.getFinish_period());
                jsonObject.put("finished_at", memory.getFinish_at());
                // is_finish is written only for finished cards; for the others the key is absent
                // rather than 0.
                if (memory.getStatus() == GreenDaoConstant.CARD_FINISH) {
                    jsonObject.put("is_finish", 1);
                }
                valueObject.put(memory.getCuuid(), jsonObject);
            }
            rootObject.put("value", valueObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), rootObject.toString());
        return requestBody;
    }

    public static RequestBody sectionMemoryJson(List<AudioMemory> allList) {
        // Entries are keyed by snid, so two memories for the same section collapse to the later
        // one; cid and snid are sent as stored, without any uuid mapping.
        JSONObject rootObject = new JSONObject();
        JSONObject valueObject = new JSONObject();
        try {
            for (int i = 0; i < allList.size(); i++) {
                AudioMemory memory = allList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cid", memory.getCid());
                jsonObject.put("snid", memory.getSnid());
                int progressInt = AppTextUtil.getProgress(memory.getProgress(), memory.getAll_time());

                // A section marked AUDIO_FINISH whose computed progress is 0 is reported as 100. A
                // finished section with any other value keeps that value, and unfinished sections
                // always send the computed value.
                if (memory.getStatus() == GreenDaoConstant.AUDIO_FINISH) {
                    if (progressInt == 0) {
                        progressInt = 100;
                    }
                }
                jsonObject.put("progress", progressInt);
                jsonObject.put("end_at", memory.getEnd_at());
                valueObject.put(memory.getSnid(), jsonObject);
            }
            rootObject.put("value", valueObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), rootObject.toString());
        return requestBody;
    }

    public static RequestBody audioStudyRecordJson(List<AudioStudyRecord> allList) {
        // Copies each record's begin and end fields unchanged, keyed by the record's own key
        // rather than snid, so several records for one section each get an entry as long as their
        // keys differ.
        JSONObject rootObject = new JSONObject();
        JSONObject valueObject = new JSONObject();
        try {
            for (int i = 0; i < allList.size(); i++) {
                AudioStudyRecord record = allList.get(i);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("cid", record.getCid());
                jsonObject.put("snid", record.getSnid());
                jsonObject.put("begin_at", record.getBegin_at());
                jsonObject.put("end_at", record.getEnd_at());
                jsonObject.put("begin_time", record.getBegin_time());
                jsonObject.put("end_time", record.getEnd_time());
                jsonObject.put("begin_action", record.getBegin_action());
                jsonObject.put("end_action", record.getEnd_action());
                valueObject.put(record.getKey(), jsonObject);
            }
            rootObject.put("value", valueObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), rootObject.toString());
        return requestBody;
    }


    public static List splitListByCount(List allList) {
        // Returns subList views of allList, not copies, so a structural change to allList before
        // the groups are used invalidates them. An empty list yields an empty result.
        List<List> groupList = new ArrayList<>();
        // The double division matters: with 45 items, 45 / 20.0 = 2.25 rounds up to 3 groups,
        // while integer division would give 2 and drop the last 5 items.
        int listSize = (int) Math.ceil(allList.size() / (double) ARRAY_SIZE);
        for (int i = 0; i < listSize; i++) {
            // Only the last group ends at allList.size(). For 45 items it is subList(40, 45), and
            // for exactly 40 items it is subList(20, 40), a full group.
            if (i == listSize - 1) {
                groupList.add(allList.subList(i * ARRAY_SIZE, allList.size()));
            } else {
                groupList.add(allList.subList(i * ARRAY_SIZE, (i + 1) * ARRAY_SIZE));

            }
        }
        return groupList;
    }

    // Server-side package uuid if one is stored, otherwise the local one
    public static String getSPuuid(String puuid) {
        String spuuid = SPUtil.readPackageUuid(puuid);
        // TextUtils.isEmpty treats null and "" alike, so an unset or blank stored value falls back
        // to the local uuid.
        if (!TextUtils.isEmpty(spuuid)) {
            return spuuid;
        }
        return puuid;
    }

    // Server-side card uuid if one is stored, otherwise the local one
    public static String getSCuuid(String cuuid) {
        String spuuid = SPUtil.readCardUuid(cuuid);
        if (!TextUtils.isEmpty(spuuid)) {
            return spuuid;
        }
        return cuuid;
    }


}
