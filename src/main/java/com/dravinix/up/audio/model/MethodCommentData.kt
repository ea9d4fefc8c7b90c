/*
 * Parses comment records from a JSON service and drives two paged RecyclerView lists of them:
 * top-level comments and the replies under one comment. setPagingAdapter installs an adapter over
 * datalist and calls getData, whose success path runs addToList and setPage to append items and
 * advance the page counter. setPosterityPagingAdapter does the same over secondList through
 * getPosterityData and setPosterityData, paging by the last loaded reply's s_id instead of a page
 * number. Both flows read and write the same hasMore flag, so one instance should drive only one
 * list at a time. Each built item holds a comment in the plain fields and, when present, one
 * embedded reply in the s_ fields.
 */
package com.dravinix.up.audio.model

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.dravinix.up.R
import com.dravinix.up.audio.method.MethodActivity
import com.dravinix.up.audio.method.MethodCommentAdapter
import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.Serializable

import org.json.JSONArray
import org.json.JSONObject

class MethodCommentData : Serializable {
    //回复顶层
    var hasMore:Boolean=false
    var id: String = ""
    var entity_id: String = ""
    var parent: String = ""
    var main_parent: String = ""
    var comment: String = ""
    var like: Int = 0
    var created_at: Long = 0
    var created_by: String = ""
    var uid:String=""
    var username:String=""
    var avatar:String=""
    var signature:String=""


   //回复二层的数据
    var s_id: String = ""
    var s_entity_id: String = ""
    var s_parent: String = ""
    var s_main_parent: String = ""
    var s_comment: String = ""
    var s_like: Int = 0
    var s_created_at: Long = 0
    var s_created_by: String = ""
    var s_uid:String=""
    var s_username:String=""
    var s_avatar:String=""
    var s_signature:String=""

    //是否点过赞
    var userIsLiked:Boolean=false
    var s_userIsLiked=false

    /**
     * datalist backs the top-level adapter and secondList backs the reply adapter; each adapter
     * receives the list object, so appending and then notifying is enough to show new rows.
     */
    var datalist = ArrayList<MethodCommentData>()
    var secondList=ArrayList<MethodCommentData>()
    /**
     * Filled from the server's posterityCount field, which is requested through expand.
     */
    var posterityCount:Int=0 //子回复数量
    val expand: String = "posterityCount,posterity" //检索数据时的附加字段
    /**
     * Next page number to request; setPage raises it after each successful page, so loading page 1
     * leaves it at 2.
     */
    var page =1
    /**
     *
     *    *设置评论列表
     */
    fun setPagingAdapter(entity_id: String?, recyclerView: RecyclerView,headerView: View) {
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        this.datalist.clear()
        // The adapter wraps datalist itself, which was just cleared, so the list starts empty
        // before the first response arrives.
        val adapter = MethodCommentAdapter(this.datalist, R.layout.recycler_item_method_commment, "frist")
        adapter.addHeaderView(headerView)
        adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { //从服务器加载数据
            // Further pages are fetched only while the last response said hasMore and at least one
            // item is already shown; otherwise the adapter is told the list has ended.
            if (hasMore) {
                if (datalist.size > 0) {
                    getData(entity_id, page,recyclerView)
                }
            } else (adapter as BaseQuickAdapter<*,*>).loadMoreEnd()
        }, recyclerView)
        recyclerView.adapter = adapter
        // The first request uses the current page value, which is not reset here.
        getData(entity_id, page,recyclerView)
    }
    /**
     *
     *      *获取列表数据
     */
    fun getData(entity_id: String?, page: Int,recyclerView: RecyclerView) {
        // Asks for 20 items of the given page, with the expand fields, using the current user's
        // token; the request runs on the io scheduler and the results are handled on the main
        // thread.
        RetrofitFactory.getRetrofitService().getMethodCommentList(UserQueryUtil.getUserToken(), entity_id, expand, page,  20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Any>(recyclerView.context) {
                    override fun onHandleSuccess(t: String?) {
                        val jsonObject = JSONObject(t)
                        val status = jsonObject.getString("status")

                        // Items are added only when status is "200" and success is "true"; any
                        // other answer falls through to loadMoreFail and the failure toast.
                        if (status == "200") {//请求成功
                            val success = jsonObject.getString("success")
                            if (success == "true") {//数据获取成功
                                val temp = jsonObject.getJSONObject("data")
                                val jsonArray = temp.getJSONArray("list")
                                addToList(jsonArray,recyclerView)
                                // The page advances only after the list has been appended, and
                                // only on this success path.
                                val meta = temp.getJSONObject("_meta")
                                setPage(meta)
                                return
                            }
                        }

                        (recyclerView.adapter as MethodCommentAdapter).loadMoreFail()
                        ToastUtil.show("获取数据失败")
                    }

                    override fun onHandleFail(reason: String?) {
                        (recyclerView.adapter as MethodCommentAdapter).loadMoreFail()
                        ToastUtil.show("获取数据失败")
                    }
                })

    }
    fun setPage(meta: JSONObject?) {
        if (meta != null) {
            // A null meta leaves both hasMore and page unchanged, so the next load-more asks for
            // the same page again.
            hasMore = meta.getBoolean("hasMore")
            page++
        }
    }

    /**
     *
     *       * 添加到dataList
     */
    fun addToList(jsonArray: JSONArray?,recyclerView: RecyclerView ) {
        // A null array is rejected before any item is built or any UI call runs.
        if (jsonArray == null) {
            throw NullPointerException()
        }

        val size = jsonArray.length()
        for (i in 0 until size) {     //再在dataList里面加入新的数据
            val data = jsonArray.getJSONObject(i)
            // Each JSON entry becomes a new instance; the receiver's own fields are not touched
            // apart from datalist.
            val methodCommentData = MethodCommentData()
            methodCommentData.id = data.getString("id") ?: ""
            methodCommentData.entity_id = data.getString("entity_id") ?: ""
            methodCommentData.parent = data.getString("parent") ?: ""
            methodCommentData.main_parent = data.getString("main_parent") ?: ""
            methodCommentData.comment = data.getString("comment") ?: ""
            methodCommentData.like = data.getInt("like")
            methodCommentData.created_at = data.getLong("created_at")
            methodCommentData.created_by = data.getString("created_by") ?: ""
            methodCommentData.posterityCount= data.getInt("posterityCount")
            methodCommentData.userIsLiked = data.getBoolean("userIsLiked")

            val user = data.getJSONObject("user")
            if (user != null){
                methodCommentData.uid = user.getString("uid") ?:""
                methodCommentData.username = user.getString("username")?:""
                val detail = user.getJSONObject("detail")
                if (detail !=null){
                    methodCommentData.avatar = detail.getString("avatar")?:""
                    methodCommentData.signature = detail.getString("intro")?:""
                }
            }

            // Reads posterity only when the value is a JSON object; any other value leaves the s_
            // fields at their empty defaults.
            val posterity = if (data["posterity"]  is JSONObject){
                data.getJSONObject("posterity")
            }else{
                null
            }
             if (posterity!=null){
                 methodCommentData.setPosterityData(methodCommentData,posterity)
             }

            datalist.add(methodCommentData)
        }
        // Refreshes and completes the load-more state once per batch, after every entry in it has
        // been appended.
        recyclerView.adapter.notifyDataSetChanged()
        (recyclerView.adapter as MethodCommentAdapter).loadMoreComplete()
        // The count passed is the number of comments loaded so far, not a total from the server.
        if (recyclerView.context is MethodActivity){
            (recyclerView.context as MethodActivity).setReplyCount(datalist.size)
        }

        // With nothing loaded, the activity shows both the write view and its default view.
        if (datalist.size == 0) {//为0无数据，为1是只有自己评论,有其他人评论
            if (recyclerView.context is MethodActivity){
                (recyclerView.context as MethodActivity).showWriteView()
                (recyclerView.context as MethodActivity).setDefaultView(View.VISIBLE)
            }
        } else {
            // The write view is shown unless the first loaded comment belongs to the current user;
            // the default view is hidden whenever the list has items.
            if (datalist[0].uid != UserQueryUtil.getUserId() &&recyclerView.context is MethodActivity) {
                (recyclerView.context as MethodActivity).showWriteView()
            }
            (recyclerView.context as? MethodActivity)?.setDefaultView(View.GONE)
        }

    }

     /**
      * Copies one reply object into item's s_ fields and returns the same item, so the caller can
      * add the result directly.
      */
     fun setPosterityData(item:MethodCommentData,data:JSONObject): MethodCommentData{
         item.s_id = data.getString("id") ?: ""
         item.s_entity_id = data.getString("entity_id") ?: ""
         item.s_parent = data.getString("parent") ?: ""
         item.s_main_parent = data.getString("main_parent") ?: ""
         item.s_comment = data.getString("comment") ?: ""
         item.s_like = data.getInt("like")
         item.s_created_at = data.getLong("created_at")
         item.s_created_by = data.getString("created_by") ?: ""
         item.s_userIsLiked = data.getBoolean("userIsLiked")
         val user = data.getJSONObject("user")
         if (user!=null){
             item.s_uid = user.getString("uid") ?:""
             item.s_username = user.getString("username")?:""
             val detail = user.getJSONObject("detail")
             if (detail !=null){
                 item.s_avatar = detail.getString("avatar")?:""
                 item.s_signature = detail.getString("intro")?:""

             }
         }
         return item
     }

    /**
     * 方案 second评论回复
     */
        fun setPosterityPagingAdapter(id: String?,since:String?, recyclerView: RecyclerView,headerView: View) {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
            this.secondList.clear()
            // Uses the "second" mode and a separate layout over secondList, so the top-level
            // datalist is left untouched.
            val adapter = MethodCommentAdapter(this.secondList, R.layout.include_method_comment_second, "second")
            adapter.setHeaderView(headerView)
            adapter.setOnLoadMoreListener(BaseQuickAdapter.RequestLoadMoreListener { //从服务器加载数据
                if (hasMore) {
                    if (secondList.size > 0) {
                        // Later pages are requested with the s_id of the last loaded reply as the
                        // since cursor, for example the id of the 20th reply after a first batch
                        // of 20.
                        getPosterityData(id, secondList[secondList.size-1].s_id,recyclerView)
                    }
                } else (adapter as BaseQuickAdapter<*,*>).loadMoreEnd()
            }, recyclerView)
            recyclerView.adapter = adapter
            // The first request uses the since value passed in by the caller.
            getPosterityData(id, since,recyclerView)
        }

    /**
     * 回复评论

     */
    fun getPosterityData(id: String?,since:String? , recyclerView: RecyclerView) {
        // Cursor paging: fetches up to 20 replies for the given id after since, with no page
        // number.
        RetrofitFactory.getRetrofitService().getMethodComment(UserQueryUtil.getUserToken(), id, since, 20)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Any>(recyclerView.context) {
                    override fun onHandleFail(t: String?) {
                        Log.i("onHandleFail",""+t)
                        (recyclerView.adapter as MethodCommentAdapter).loadMoreFail()
                        ToastUtil.show("获取数据失败")
                    }

                    override fun onHandleSuccess(t: String?) {
                        val jsonObject = JSONObject(t)
                        val status = jsonObject.getString("status")

                        if (status == "200") {//请求成功
                            val success = jsonObject.getString("success")

                            if (success == "true") {//数据获取成功
                                val jsonArray = jsonObject.getJSONArray("data")
                                // Any non-empty batch sets hasMore to true, even one shorter than
                                // 20, so the list ends only after a response with no items: for
                                // example batches of 20, 5 and then 0.
                                if (jsonArray.length()>0){
                                    for (i in 0 until jsonArray.length()) {     //再在dataList里面加入新的数据
                                        val posterity = jsonArray.getJSONObject(i)
                                        val methodCommentData = MethodCommentData()
                                        // Builds a fresh item per reply, so in secondList only the
                                        // s_ fields carry data.
                                        val data = setPosterityData(methodCommentData,posterity)
                                        secondList.add(data)
                                    }
                                    hasMore=true
                                    recyclerView.adapter.notifyDataSetChanged()
                                    (recyclerView.adapter as MethodCommentAdapter).loadMoreComplete()
                                }else{
                                    // An empty batch still completes the load-more state, and the
                                    // next load-more trigger then reports the end of the list.
                                    hasMore=false
                                    (recyclerView.adapter as MethodCommentAdapter).loadMoreComplete()
                                }

                                return
                            }
                        }

                        (recyclerView.adapter as MethodCommentAdapter).loadMoreFail()
                        ToastUtil.show("获取数据失败")
                    }
                })
    }


}
