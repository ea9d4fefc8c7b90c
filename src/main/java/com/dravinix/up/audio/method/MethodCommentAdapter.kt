/*
 * Binds comment rows for a RecyclerView list in two modes chosen by the type string. In "frist"
 * mode each row is a top-level comment whose s_ fields also hold one embedded reply, shown with a
 * "view all" link. In "second" mode each row is a reply inside MethodCommentActivity. Like, reply
 * and more (delete) actions are blocked when UserQueryUtil.ifTouristModel returns true. Their
 * success callbacks change the MethodCommentData item in place and call notifyDataSetChanged, and
 * deletes also update counters and views on the host activity, reached by casting mContext.
 */
package com.dravinix.up.audio.method

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravinix.up.R
import com.dravinix.up.audio.model.MethodCommentData
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.GlideUtil
import com.dravinix.up.common.utils.LogicUtil
import com.dravinix.up.common.utils.RescousUtil
import com.dravinix.up.common.views.ReplyPopup
import java.io.Serializable
import java.text.SimpleDateFormat
import org.json.JSONObject

/**
 * The list is handed to BaseQuickAdapter and read back as mData. The type value stays fixed for
 * the adapter's life and picks the binding path.
 */
class MethodCommentAdapter(data : ArrayList<MethodCommentData>, layoutResId: Int,val type: String) : BaseQuickAdapter<MethodCommentData, BaseViewHolder>(layoutResId,data){

    /**
     * A type other than "second" or "frist" matches neither branch, so the row is left unbound.
     */
    override fun convert(helper: BaseViewHolder?, item: MethodCommentData?) {
        when (type){
            "second" -> {setSecondData(helper,item)}
            "frist" -> {setFristData(helper,item)}
        }
    }

    /**
     * Nothing is bound when helper or item is null. A row with posterityCount above zero also runs
     * setSecondData on the same holder, so its first reply appears embedded beneath the comment.
     */
    fun setFristData(helper: BaseViewHolder?, item: MethodCommentData?){
        if (helper != null) {
            if (item != null) {
                val img = helper.getView<ImageView>(R.id.method_comment_frist_img)
                img.setOnClickListener {
                    LogicUtil.toPersonalPage(item,mContext)
                }
                GlideUtil.showImageByName(img,item.avatar)
                val name = helper.getView<TextView>(R.id.method_comment_frist_name)
                name.text = item.username
                name.setOnClickListener {
                    LogicUtil.toPersonalPage(item,mContext)
                }
                // The current user's own comments get an orange name; every other name is reset to
                // black so a recycled view does not keep the orange.
                if (UserQueryUtil.getUserId().equals(item.uid)){
                    name.setTextColor(RescousUtil.getRescousColor(R.color.text_orange))
                }else{
                    name.setTextColor(RescousUtil.getRescousColor(R.color.text_black))
                }
                helper.getView<TextView>(R.id.method_comment_frist_content).text = item.comment
                // created_at is in seconds and is multiplied by 1000 for milliseconds, then
                // formatted as month-day without a year in the default time zone. For example,
                // 86400 becomes 86400000 ms, which is "01-02" in UTC.
                helper.getView<TextView>(R.id.method_comment_frist_time).text = SimpleDateFormat("MM-dd").format(item.created_at * 1000).toString()
                helper.getView<TextView>(R.id.method_comment_frist_like_count).text = item.like.toString() + ""
                val like = helper.getView<ImageView>(R.id.method_comment_frist_like)
                // The icon and the click action both follow the current flag. The success callback
                // flips the flag and rebinds, which installs the opposite listener. Each bind
                // replaces the previous listener on a recycled view.
                if (item.userIsLiked){
                    like.setBackgroundResource(R.drawable.ic_note_icon_liked)
                    like.setOnClickListener {
                        if (!UserQueryUtil.ifTouristModel(mContext)){
                            MethodUtil.disLikeComment(item.id,like.context){
                                disLikeSuccess("frist",item)
                            }
                        }
                    }
                }else{
                    like.setBackgroundResource(R.drawable.ic_note_icon_like)
                    like.setOnClickListener{
                        if (!UserQueryUtil.ifTouristModel(mContext)){
                            MethodUtil.likeComment(item.id,like.context){
                                likeSuccess("frist",item)
                            }
                        }
                    }
                }
                // A row that already shows a reply only needs its count raised after a new reply
                // (secondCommentSuccess). A row with no replies instead copies the returned reply
                // into its s_ fields through commentSuccess.
                if (item.posterityCount > 0){
                    setSecondData(helper,item)
                    helper.getView<ImageView>(R.id.method_comment_frist_reply).setOnClickListener {
                        if (!UserQueryUtil.ifTouristModel(mContext)){
                            ReplyPopup("frist",item,getTrueContext()).setCallback(object : commentSuccess{
                                override fun success(result: JSONObject) {
                                    secondCommentSuccess(item)
                                }
                            })
                        }
                    }
                    helper.itemView.setOnClickListener(){
                        if (!UserQueryUtil.ifTouristModel(mContext)){
                            ReplyPopup("frist",item,getTrueContext()).setCallback(object : commentSuccess{
                                override fun success(result: JSONObject) {
                                    secondCommentSuccess(item)
                                }
                            })
                        }
                    }
                }else {
                    // Both the embedded reply area and the "view all" bar are hidden here, so a
                    // recycled view that earlier showed a reply does not keep it.
                    helper.getView<RelativeLayout>(R.id.method_comment_all_rl).visibility = View.GONE
                    helper.getView<RelativeLayout>(R.id.method_comment_second_rl).visibility = View.GONE
                    helper.getView<ImageView>(R.id.method_comment_frist_reply).setOnClickListener {
                        if (!UserQueryUtil.ifTouristModel(mContext)){
                            ReplyPopup("frist",item,getTrueContext()).setCallback(object : commentSuccess{
                                override fun success(result: JSONObject) {
                                    commentSuccess(item,result)
                                }
                            })
                        }
                    }
                    helper.itemView.setOnClickListener {
                        if (!UserQueryUtil.ifTouristModel(mContext)){
                            ReplyPopup("frist",item,getTrueContext()).setCallback(object : commentSuccess{
                                override fun success(result: JSONObject) {
                                    commentSuccess(item,result)
                                }
                            })
                        }
                    }
                }
                val more = helper.getView<ImageView>(R.id.method_comment_frist_more)
                more.setOnClickListener(){
                    if (!UserQueryUtil.ifTouristModel(mContext)){
                        // The popup receives the comment's id and author uid. Its success callback
                        // removes this whole row.
                        MethodMorePopupWindow(more,item.id,item.uid,mContext).setSuccessCallBack {
                            deleteFrist(item)
                        }
                    }
                }

            }
        }
    }

    /**
     * In "frist" mode this fills the embedded reply area of a top-level row from the s_ fields. In
     * "second" mode every row is itself a reply bound only through this method.
     */
    fun setSecondData(helper: BaseViewHolder?, item: MethodCommentData?){
        if (helper != null) {
            if (item != null) {
                val img = helper.getView<ImageView>(R.id.method_comment_second_img)
                img.setOnClickListener(){
                    LogicUtil.isMethodCommentS_DataType(item,mContext)
                }
                GlideUtil.showImageByName(img, item.s_avatar)
                // The reply's author is followed by "▸" and the name of the comment it answers:
                // in the top-level list this row's author, else found by getReplyName.
                helper.getView<TextView>(R.id.method_comment_second_name).text = item.s_username + "▸"+(if (type.equals("frist")) item.username else getReplyName(item.s_parent))
                helper.getView<TextView>(R.id.method_comment_second_content).text = item.s_comment
                helper.getView<TextView>(R.id.method_comment_second_like_count).text = item.s_like.toString() + ""
                val reply = helper.getView<ImageView>(R.id.method_comment_second_reply)
                val like = helper.getView<ImageView>(R.id.method_comment_second_like)
                if (item.s_userIsLiked){
                    like.setBackgroundResource(R.drawable.ic_note_icon_liked)
                    like.setOnClickListener {
                        if (!UserQueryUtil.ifTouristModel(mContext)){
                            MethodUtil.disLikeComment(item.s_id,like.context){
                                disLikeSuccess("second",item)
                            }
                        }
                    }
                }else{
                    like.setBackgroundResource(R.drawable.ic_note_icon_like)
                    like.setOnClickListener {
                        if (!UserQueryUtil.ifTouristModel(mContext)){
                            MethodUtil.likeComment(item.s_id,like.context){
                                likeSuccess("second",item)
                            }
                        }
                    }
                }
                // For example, posterityCount 3 shows "查看全部3条". The click opens
                // MethodCommentActivity with the whole item as a Serializable extra and request
                // code 1000.
                if (type.equals("frist")){
                    helper.getView<TextView>(R.id.method_comment_all).text = "查看全部" + item.posterityCount+"条"
                    val all = helper.getView<RelativeLayout>(R.id.method_comment_all_rl)
                    all.visibility = View.VISIBLE
                    all.setOnClickListener(){
                        if (!UserQueryUtil.ifTouristModel(mContext)){
                            // This requires the bar's context to be an Activity for
                            // startActivityForResult.
                            val activity = all.context as Activity
                            val intent = Intent(all.context,MethodCommentActivity::class.java)
                            intent.putExtra("item",item as Serializable)
                            activity.startActivityForResult(intent,1000)
                        }
                    }

                    reply.setOnClickListener(){
                        if (!UserQueryUtil.ifTouristModel(mContext)){
                            ReplyPopup("second",item,getTrueContext()).setCallback(object : commentSuccess{
                                override fun success(result: JSONObject) {
                                    secondCommentSuccess(item)
                                }

                            })
                        }
                    }

                    helper.itemView.setOnClickListener(){
                        if (!UserQueryUtil.ifTouristModel(mContext)){
                            ReplyPopup("second",item,getTrueContext()).setCallback(object : commentSuccess{
                                override fun success(result: JSONObject) {
                                    secondCommentSuccess(item)
                                }
                            })
                        }
                    }
                }else {
                    // In the reply list, tapping a reply passes it to
                    // MethodCommentActivity.setSecondData instead of opening a popup. Under any
                    // other host these taps do nothing.
                    helper.getView<RelativeLayout>(R.id.method_comment_all_rl).visibility = View.GONE
                    reply.setOnClickListener {
                        if (mContext is MethodCommentActivity){
                            (mContext as MethodCommentActivity).setSecondData(item)
                        }
                    }
                    helper.itemView.setOnClickListener {
                        if (mContext is MethodCommentActivity){
                            (mContext as MethodCommentActivity).setSecondData(item)
                        }
                    }
                }
                // The reply area is made visible again because the no-reply branch of setFristData
                // may have hidden it on this recycled view.
                helper.getView<RelativeLayout>(R.id.method_comment_second_rl).visibility = View.VISIBLE
                // s_created_at is also in seconds and is converted to milliseconds the same way as
                // created_at.
                helper.getView<TextView>(R.id.method_comment_second_time).text = SimpleDateFormat("MM-dd").format(item.s_created_at * 1000).toString()

                val more = helper.getView<ImageView>(R.id.method_comment_second_more)
                more.setOnClickListener(){
                    if (!UserQueryUtil.ifTouristModel(mContext)){
                        MethodMorePopupWindow(more,item.s_id,item.s_uid,mContext).setSuccessCallBack {
                            // Deleting a reply goes through daleteSecond, which handles the two
                            // modes differently.
                            daleteSecond(item)
                        }
                    }
                }
            }
        }
    }

    /**
     * Searches mData in order for a row whose s_id equals pid and returns that reply's author. For
     * example, if rows have s_id "a" and "b", a pid of "b" gives b's s_username. With no match it
     * falls back to the thread owner: in "frist" mode the first row's username, which requires a
     * non-empty list. In "second" mode it uses the host MethodCommentActivity's mData, which must
     * be a MethodCommentActivity with non-null mData.
     */
    fun getReplyName(pid : String) :String{
        for (i in 0 until mData.size){
            val t = mData.get(i)
            if (pid.equals(t.s_id)){
                return t.s_username
            }
        }
        if (type.equals("frist")){
            return mData.get(0).username
        }else{     // 获取楼主信息
            val methodCommentActivity = getTrueContext() as MethodCommentActivity
            return methodCommentActivity.mData!!.username
        }
    }

    /**
     * Returns mContext only when it is a MethodActivity or a MethodCommentActivity, and null
     * otherwise. The result is passed to ReplyPopup.
     */
    fun getTrueContext():Activity?{
        var a: Activity? = null
        if (mContext is MethodActivity){
            a = mContext as MethodActivity
        }else if (mContext is MethodCommentActivity){
            a = mContext as MethodCommentActivity
        }
        return a
    }

    /**
     * The tag selects which counter changes: "frist" updates the comment's own like fields and
     * "second" updates the reply's s_ fields. For example, like 4 becomes 5. A full
     * notifyDataSetChanged rebinds the row, so the icon and listener switch to the dislike path.
     */
    fun likeSuccess(tag : String,item: MethodCommentData){
        if (tag.equals("frist")){
            item.userIsLiked = true
            item.like +=1
        }
        if (tag.equals("second")){
            item.s_userIsLiked =true
            item.s_like +=1
        }
        this@MethodCommentAdapter.notifyDataSetChanged()
    }
    /**
     * This mirrors likeSuccess. For example, s_like 5 becomes 4 and the row rebinds with the like
     * listener.
     */
    fun disLikeSuccess(tag : String,item: MethodCommentData){
        if (tag.equals("frist")){
            item.userIsLiked = false
            item.like -=1
        }
        if (tag.equals("second")){
            item.s_userIsLiked =false
            item.s_like -=1
        }
        this@MethodCommentAdapter.notifyDataSetChanged()
    }

    /**
     * Acts only on a comment that had no replies. It copies the server's new-reply JSON into the
     * s_ fields, taking uid and username from "user" and the avatar from "user.detail". Raising
     * posterityCount from 0 to 1 makes the next bind take the embedded-reply branch of
     * setFristData. Rows that already had replies are left unchanged here.
     */
    fun commentSuccess(item : MethodCommentData,data : JSONObject){
        if (item.posterityCount == 0){
            item.s_id = data.getString("id")?: ""
            item.s_entity_id = data.getString("entity_id")?: ""
            item.s_parent = data.getString("parent")?: ""
            item.s_main_parent = data.getString("main_parent")?: ""
            item.s_comment = data.getString("comment")?: ""
            item.s_like = data.getInt("like")
            item.s_created_at = data.getLong("created_at")
            item.s_created_by = data.getString("created_by")?: ""
            val user = data.getJSONObject("user")
            item.s_uid = user.getString("uid")
            item.s_username = user.getString("username")
            val userDetail = user.getJSONObject("detail")
            item.s_avatar = userDetail.getString("avatar")
            item.s_userIsLiked = data.getBoolean("userIsLiked")
            item.posterityCount += 1
            this@MethodCommentAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Only the count changes, so the "view all" text updates; for example, 3 becomes "查看全部4条". The
     * embedded reply stays the one already shown.
     */
    fun secondCommentSuccess(item: MethodCommentData){
        item.posterityCount += 1
        this@MethodCommentAdapter.notifyDataSetChanged()
    }

    /**
     * Removes the first element of mData equal to item and rebinds the list. Under MethodActivity
     * it also lowers the reply total by one, shows the write view, and calls setDefaultView(0)
     * when the total reaches zero. Under other hosts only the list changes.
     */
    fun deleteFrist(item: MethodCommentData){
        mData.remove(item)
        this@MethodCommentAdapter.notifyDataSetChanged()
        if (mContext is MethodActivity){
            (mContext as MethodActivity).setReplyCount((mContext as MethodActivity).totalCount -1)
            (mContext as MethodActivity).showWriteView()
            if ((mContext as MethodActivity).totalCount == 0){
                (mContext as MethodActivity).setDefaultView(0)
            }
        }
    }

    /**
     * In "frist" mode a reply is not its own row, so only the count drops and the embedded s_
     * fields stay until the next refresh. In "second" mode the reply is a row and is removed
     * through deleteFrist.
     */
    fun daleteSecond(item: MethodCommentData){
        if (type.equals("frist")){
            item.posterityCount -= 1
            this@MethodCommentAdapter.notifyDataSetChanged()
        }else{
            deleteFrist(item)
        }
    }

    /**
     * ReplyPopup calls this with the server's JSON result once a reply is posted. The adapter
     * passes it on to commentSuccess or secondCommentSuccess depending on the row's state.
     */
    interface commentSuccess{
        fun success(data: JSONObject)
    }

}
