/*
 * Converts org.json objects from server responses into greenDAO entities and reads the common
 * response envelope. getJsonData and getRequestResult apply the same test as HttpUtil, which is
 * status "200" and success "true". getString coerces numbers, so a numeric status of 200 also
 * matches. Missing required keys raise JSONException, which is declared with @Throws for Java
 * callers.
 */
package com.dravinix.up.common.utils

import com.dravinix.up.greendao.entity.Tourist
import com.dravinix.up.greendao.entity.User
import org.json.JSONException
import org.json.JSONObject

object JsonDataUtil {

    @Throws(JSONException::class)
    fun getTouristUser(json: JSONObject?): Tourist? {
        val data = Tourist()
        if (json != null) {
            data.uid = json.getString("uid")
            data.access_token = json.getString("access_token")
            data.expire_at = json.getLong("expire_at")
        }
        return data
    }

    @Throws(JSONException::class)
    fun getBlackData(userJson: JSONObject): User? {
            return User().let {
                it.uid = userJson.getString("uid") ?: ""
                it.username = userJson.getString("username") ?: ""
                val detail = userJson.getJSONObject("detail")
                it.avatar = detail.getString("avatar") ?: ""
                it.signature = detail.getString("intro") ?: ""
                it
            }
    }

    @Throws(JSONException::class)
    fun getJsonData(response: String?): JSONObject? {
        val json = JSONObject(response)
        val status = json.getString("status") ?: ""
        if (status == "200") {
            val success = json.getString("success") ?: ""
            if (success == "true") {
                return json.getJSONObject("data")
            }
        }
        return null
    }

    @Throws(JSONException::class)
    fun getRequestResult(response: String?): Boolean {
        val json = JSONObject(response)
        val status = json.getString("status") ?: ""
        if (status == "200") {
            val success = json.getString("success") ?: ""
            if (success == "true") {
                return true
            }
        }
        return false
    }
}
