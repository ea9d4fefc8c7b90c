/*
 * Syncs one guide package and its cards from the server into the local database. start requests
 * the package with the user token and passes the JSON to checkPackage, which inserts a new package
 * or replaces the cards of a newer one. getItemPackage copies the header fields, and saveCard
 * batch-inserts the cards and their latest memory rows. delete asks the server to remove the
 * package and, on a true reply, removes the local cards and package row before calling back.
 */
package com.dravinix.up.main

import android.util.Log
import com.dravinix.up.R
import com.dravinix.up.common.query.CardMemoryQueryUtil
import com.dravinix.up.common.query.CardQueryUtil
import com.dravinix.up.common.query.PackageBeanQueryUtil
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.HttpUtil
import com.dravinix.up.common.utils.ToastUtil
import com.dravinix.up.common.utils.callback
import com.dravinix.up.greendao.entity.Card
import com.dravinix.up.greendao.entity.CardMemory
import com.dravinix.up.greendao.entity.PackageBean
import com.dravinix.up.login.LoginUtil
import org.json.JSONArray
import org.json.JSONObject

object UpdateGuidePackage {

    fun start() {
        // The error handler is empty, so a failed request leaves the local package as it was.
        HttpUtil.sendOnLc(
            HttpUtil.normal().getGuidePackage(UserQueryUtil.getUserToken()),
            { checkPackage(it) },
            {
            })
    }

    fun checkPackage(data: JSONObject) {
        try {
            // optString returns "" for a missing key, so a reply without puuid changes nothing.
            if (data.optString("puuid") != "") {
                var Package = PackageBeanQueryUtil.hasPackageBeanByUuId(data.optString("puuid"))
                if (Package == null) {
                    val packageBean = getItemPackage(PackageBean(), data)
                    saveCard(data.getJSONArray("cards"), packageBean.puuid)
                    PackageBeanQueryUtil.insertPackage(packageBean)
                } else {
                    // rank holds the server updated_at from the last save, so it works as a
                    // version number. With 100 stored and a reply of 120, all cards are deleted,
                    // re-saved and the row is rewritten. A reply of 100 or 90 does nothing.
                    if (data.optInt("updated_at") > Package.rank) {
                        CardQueryUtil.deleteCardByPackageId(data.optString("puuid"))
                        saveCard(data.getJSONArray("cards"), data.optString("puuid"))
                        // Reuses the loaded entity, so fields that getItemPackage does not set
                        // keep their stored values.
                        PackageBeanQueryUtil.packageBeanDao.update(getItemPackage(Package, data))
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            // Any JSON or database error ends up here. A missing "cards" array throws before the
            // package row is written, so the next check tries the package again.
            Log.i("UpdateGuidePackage", e.message.toString())
        }
    }

    fun getItemPackage(packageBean: PackageBean, data: JSONObject): PackageBean {
        packageBean.puuid = data.optString("puuid")
        packageBean.title = data.optString("title")
        // belong is set to 3 for every package saved here, on insert and on update alike.
        packageBean.belong = 3
        packageBean.rank = data.optInt("updated_at")
        return packageBean
    }

    /**
     * Builds all rows in memory, then writes each list in one insertInTx call. An empty list skips
     * its write, so an empty "cards" array leaves the package with no cards.
     */
    fun saveCard(data: JSONArray, packageId: String) {
        var cards = ArrayList<Card>()
        var memorys = ArrayList<CardMemory>()
        for (index in 0 until data.length()) {
            var item = data.getJSONObject(index)
            var card = Card()
            card.puuid = packageId
            card.cuuid = item.optString("cuuid")
            card.title = item.optString("title")
            card.content = item.optString("content")
            card.image = item.optString("image")
            card.back_image = item.optString("back_image")
            card.refer_url = item.optString("refer_url")
            // A missing numeric key becomes 0 through optInt, and a missing text key becomes "".
            card.rank = item.optInt("rank")
            card.sectionName = ""
            cards.add(card)
            // A missing "latestMemory", a JSON null or a non-object value only skips the memory row.
            if (item.opt("latestMemory") is JSONObject) {
                var latestMemory = item.getJSONObject("latestMemory")
                var cardMemory = CardMemory()
                cardMemory.cuuid = latestMemory.optString("cuuid")
                cardMemory.puuid = packageId
                // The JSON keys differ from the entity fields: finished_period, finished_at and
                // is_finish map to finish_period, finish_at and status.
                cardMemory.finish_period = latestMemory.optInt("finished_period")
                cardMemory.finish_at = latestMemory.optInt("finished_at")
                cardMemory.status = latestMemory.optInt("is_finish")
                memorys.add(cardMemory)
            }
        }
        if (cards.size > 0) {
            CardQueryUtil.cardDao.insertInTx(cards)
        }
        if (memorys.size > 0) {
            CardMemoryQueryUtil.cardMemoryDao.insertInTx(memorys)
        }
    }

    fun delete(callback:callback,packageId: String){
        // The request does not carry packageId. Local rows are removed only when "data" is true.
        // When it is false, callback is not called. The error path closes the loading popup and
        // says the request failed, leaving the package in place.
        HttpUtil.sendOnLc(
            HttpUtil.normal().deleteGuidePackage(UserQueryUtil.getUserToken()),
            { json: JSONObject ->
                if (json.getBoolean("data")) {
                    // Cards are deleted by package id first. The package row is deleted only if it
                    // is still found.
                    CardQueryUtil.deleteCardByPackageId(packageId)
                    var pb = PackageBeanQueryUtil.hasPackageBeanByUuId(packageId)
                    if (pb != null) {
                        PackageBeanQueryUtil.packageBeanDao.delete(pb)
                    }
                    callback.onSuccess()
                }
            },
            { json: JSONObject ->
                LoginUtil.closePopup()
                ToastUtil.show(R.string.request_was_aborted)
            })
    }
}
