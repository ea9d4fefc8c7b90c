/*
 * Holds one group member's learning overview and also acts as the pager that fills a RecyclerView
 * with members' overviews. initRecyc attaches an OverviewLearningAdapter over dataList and
 * requests the first page; later pages come through the adapter's load-more callback while hasMore
 * is true. Each successful response adds one child instance per list entry to dataList, fills that
 * child's parallel course lists, then advances page and hasMore. Only the scalar fields travel
 * through a Parcel; the lists do not.
 */
package com.dravinix.up.group.model

import android.os.Parcel
import android.os.Parcelable
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.JsonDataUtil
import com.dravinix.up.common.utils.ToastUtil
import com.dravinix.up.group.detail.OverviewLearningAdapter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONArray
import org.json.JSONObject

class OverViewLearnData() :Parcelable{
    var uid = ""
    var userName = ""
    var avatar = ""
    var intro = ""
    //在学课程描述，从前到后对应着
    //sectionCount：总课数，completeCount，当前完成节数，title
    //三个集合是一一对应关系
    var sectionCount = ArrayList<Int>()
    var completeCount = ArrayList<Int>()
    var title = ArrayList<String>()
    /**
     * Child rows used by the pager instance; the adapter holds this same list, so appended items
     * appear after notifyDataSetChanged.
     */
    var dataList = ArrayList<OverViewLearnData>()
    var hasMore = false
    /**
     * Number of the next page to request, advanced by initNextPage.
     */
    var page = 1

    /**
     * Reads fields in exactly the order writeToParcel writes them; the three course lists and
     * dataList come back empty.
     */
    constructor(parcel: Parcel) : this() {
        uid = parcel.readString()
        userName = parcel.readString()
        avatar = parcel.readString()
        intro = parcel.readString()
        hasMore = parcel.readByte() != 0.toByte()
        page = parcel.readInt()
    }

    fun initRecyc(recyc:RecyclerView,gid: String){
        recyc.layoutManager = LinearLayoutManager(recyc.context)
        val adapter = OverviewLearningAdapter(dataList)
        adapter.setOnLoadMoreListener(object :BaseQuickAdapter.RequestLoadMoreListener{
            override fun onLoadMoreRequested() {
                // Fetches the next page only while the last response reported more; otherwise the
                // adapter's load-more footer shows its end state.
                if (hasMore){
                    getOverViewLearn(recyc, gid)
                }else{
                    adapter.loadMoreEnd()
                }
            }
        },recyc)
        recyc.adapter = adapter
        // Requests the first page immediately after the adapter is attached.
        getOverViewLearn(recyc,gid)
    }

    fun getOverViewLearn(recyc: RecyclerView, gid: String) {
        RetrofitFactory.getRetrofitService().getOverViewLearnData(UserQueryUtil.getUserToken(), gid, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object :BaseObserver<Any>(recyc.context){
                    override fun onHandleSuccess(response: String?) {
                        val obj = JsonDataUtil.getJsonData(response)
                        // Only a non-null parsed object updates the list and completes the
                        // load-more state.
                        obj?.let {
                            // org.json throws JSONException here if "list" or "_meta" is missing.
                            val jsonArray = it.getJSONArray("list")
                            initUserData(jsonArray)
                            val jsonObject = it.getJSONObject("_meta")
                            initNextPage(jsonObject)
                            // Runs after rows are appended and paging state updated, so the redraw
                            // and load-more completion see the new page.
                            recyc.adapter.notifyDataSetChanged()
                            (recyc.adapter as? BaseQuickAdapter<*, *>)?.loadMoreComplete()
                        }
                    }

                    override fun onHandleFail(response: String?) {
                        // page is unchanged on failure, so the next load-more retries the same
                        // page.
                        ToastUtil.show("加载失败")
                        (recyc.adapter as? BaseQuickAdapter<*, *>)?.loadMoreFail()
                    }
                })
    }
    fun initUserData(data:JSONArray){
        for (i in 0 until data.length()){
            val obj = data.getJSONObject(i)
            val item = OverViewLearnData().apply {
                val userData = obj.getJSONObject("user")
                userName = userData.getString("username")?:""
                uid = userData.getString("uid")?:""
                avatar = userData.getJSONObject("detail").getString("avatar")?:""
                intro = userData.getJSONObject("detail").getString("intro")?:""
                val jsonArray = obj.getJSONArray("courses")
                // this is the new child, so course data goes into the child's lists, not the
                // pager's.
                initSectionData(jsonArray, this)
            }
            // Rows are only appended, never cleared, so pages accumulate.
            dataList.add(item)
        }
    }
    fun initSectionData(data: JSONArray, item: OverViewLearnData) {
        for (i in 0 until data.length()){
            val obj = data.getJSONObject(i)
            // opt getters return defaults for missing keys, so every course adds one entry to each
            // list and index i describes the same course.
            item.sectionCount.add(obj.optInt("sectionCount"))
            item.completeCount.add(obj.optInt("completeCount"))
            item.title.add(obj.optString("title"))
        }
    }
    fun initNextPage(data:JSONObject){
        hasMore = data.getBoolean("hasMore")
        // For example, currentPage 2 sets page to 3.
        page = data.getInt("currentPage")+1
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uid)
        parcel.writeString(userName)
        parcel.writeString(avatar)
        parcel.writeString(intro)
        // Boolean stored as byte 1 or 0; the constructor treats any nonzero byte as true.
        parcel.writeByte(if (hasMore) 1 else 0)
        parcel.writeInt(page)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<OverViewLearnData> {
        override fun createFromParcel(parcel: Parcel): OverViewLearnData {
            return OverViewLearnData(parcel)
        }

        override fun newArray(size: Int): Array<OverViewLearnData?> {
            return arrayOfNulls(size)
        }
    }

}
