/*
 * Serves both as one group-dynamics entry and as the loader that fills a RecyclerView with such
 * entries. initRecyclerView binds a GroupDynamicsAdapter to dataList and then calls getNodeData
 * for the pinned entries. Once that request succeeds, getGroupDynamics fetches the first page of
 * 20 regular entries. Each load-more requests the next page, using the id of the last entry in
 * dataList as the cursor. initItemData turns each response into new entries appended to the shared
 * dataList, and it resets hasMore from the size of that page.
 */
package com.dravinix.up.group.model

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.gson.JsonObject
import com.dravinix.up.audio.model.MethodBean
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.HttpUtil
import com.dravinix.up.group.detail.GroupDynamicsAdapter

import io.reactivex.Observable

import java.io.Serializable

import org.json.JSONObject

class GroupDynamicsData : Serializable {

    /**
     * Set from the value argument of initItemData: true for entries from the pinned request, false
     * for paged entries.
     */
    var top: Boolean = false

    var id: String = ""
    var gid: String = ""
    var type: Int = 0
    var message: String = ""
    var createdBy_uid: String = ""
    var createdBy_name: String = ""
    var createdBy_avatar: String = ""
    var entity_type: Int = 0
    var created_at: Int = 0
    var courseName: String = ""
    var courseCover: String = ""
    /**
     * Holds the entity's read and like counts, id, title and content. For entity_type 2 it also
     * holds the part logo, part title and liked state.
     */
    var method: MethodBean = MethodBean()
    /**
     * True when the last parsed response held at least one entry, so paging stops only after an
     * empty page comes back.
     */
    var hasMore: Boolean = false
    /**
     * The adapter receives this same list, so entries appended by initItemData appear after
     * notifyDataSetChanged.
     */
    var dataList: ArrayList<GroupDynamicsData> = ArrayList()
    fun initRecyclerView(gid: String, view: RecyclerView) {
        view.layoutManager = LinearLayoutManager(view.context)
        val adapter = GroupDynamicsAdapter(dataList, gid)
        //触发加载更多
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener {
            // If the last entry has id "abc", the next page is requested with max = "abc".
            when (hasMore) {
                //还有下一页
                true -> if (this@GroupDynamicsData.dataList.size > 0)
                    getGroupDynamics(gid, this@GroupDynamicsData.dataList[this@GroupDynamicsData.dataList.size - 1].id, view)
                else -> adapter.loadMoreEnd()
            }
        }, view)
        view.adapter = adapter
        // The regular first page is loaded only from this request's success callback. If the
        // pinned request fails, the list stays empty.
        getNodeData(gid, null, view)
    }

    fun getNodeData(gid: String, max: String?, view: RecyclerView) {
        val getGrounpDynamicsNoteData: Observable<JsonObject> = HttpUtil.normal().getGrounpDynamicsNoteData(UserQueryUtil.getUserToken(), gid)
        HttpUtil.sendOnLc(getGrounpDynamicsNoteData, success = {
            initItemData(it, true)
            view.adapter.notifyDataSetChanged()
            getGroupDynamics(gid, null, view)
        }, fail = {

        })
    }

    fun getGroupDynamics(gid: String, max: String?, view: RecyclerView) {
        // Fetches up to 20 entries; max is null for the first page and the last entry's id for
        // each later page.
        val getGrounpDynamicsData: Observable<JsonObject> = HttpUtil.normal().getGrounpDynamicsData(UserQueryUtil.getUserToken(), gid, max, 20)
        HttpUtil.sendOnLc(getGrounpDynamicsData, success = {
            initItemData(it, false)
            (view.adapter as GroupDynamicsAdapter).notifyDataSetChanged()
            (view.adapter as GroupDynamicsAdapter).loadMoreComplete()
        }, fail = {
        })
    }

    /**
     * value becomes the top flag of every entry parsed from this response.
     */
    fun initItemData(data: JSONObject, value: Boolean) {
        HttpUtil.safeDoWork({
            val topArray = data.getJSONArray("data")
            // Pinned parsing also sets this flag, but the regular page loaded right after it
            // overwrites the value.
            hasMore = topArray.length() > 0
            (0 until topArray.length()).forEach {
                val itemObject = topArray.getJSONObject(it)
                val dynamicsItem = GroupDynamicsData()
                dynamicsItem.id = itemObject.optString("id")
                dynamicsItem.gid = itemObject.optString("gid")
                dynamicsItem.type = itemObject.optInt("type")
                dynamicsItem.message = itemObject.optString("message")
                dynamicsItem.entity_type = itemObject.optInt("entity_type")
                dynamicsItem.created_at = itemObject.optInt("created_at")
                val createdBy = itemObject.optJSONObject("createdBy")
                // getString throws when uid or username is absent, whereas the opt reads fall back
                // to defaults.
                dynamicsItem.createdBy_uid = createdBy.getString("uid")
                dynamicsItem.createdBy_name = createdBy.getString("username")
                dynamicsItem.createdBy_avatar = createdBy.optJSONObject("detail").optString("avatar")
                val entityObject = itemObject.optJSONObject("entity")
                // The read count is taken first and replaced by the completion count for
                // entity_type 2.
                dynamicsItem.method.read = entityObject.optInt("read")
                // Only entity_type 2 reads a part object and a userIsLiked state, and counts completions
                // in place of reads.
                if (dynamicsItem.entity_type == 2) {
                    val part = entityObject.optJSONObject("part")
                    dynamicsItem.method.p_logo = part.optString("logo")
                    dynamicsItem.method.p_title = part.optString("title")
                    dynamicsItem.method.userIsLiked = entityObject.optBoolean("userIsLiked")
                    dynamicsItem.method.read = entityObject.optInt("complete")
                }
                dynamicsItem.method.like = entityObject.optInt("like")
                dynamicsItem.method.id = entityObject.optString("id")
                dynamicsItem.method.title = entityObject.optString("title")
                dynamicsItem.method.content = entityObject.optString("content")
                dynamicsItem.top = value
                val courseObject = entityObject.optJSONObject("course")
                // An entity without a course object gives empty strings for both name and cover.
                dynamicsItem.courseName = courseObject?.optString("title") ?: ""
                dynamicsItem.courseCover = courseObject?.optString("cover") ?: ""
                // Entries are appended in response order, so pinned entries come before all paged
                // ones.
                dataList.add(dynamicsItem)
            }
        }, error = {

        })
    }
}
