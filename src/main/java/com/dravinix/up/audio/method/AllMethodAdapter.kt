/*
 * Binds each method row to its title with an inline logo, a completion count and a status icon,
 * and lets the user flip that status through the server. Tapping the icon sends a finish or
 * unfinish request; on a confirmed reply the bound item is changed in place and its row is
 * redrawn, so convert picks the icon again from the new status. Tapping the row opens
 * MethodActivity with the item and, when hosted by AudioPlayerActivity, the artist of the current
 * media.
 */
package com.dravinix.up.audio.method

import android.content.Intent
import android.graphics.drawable.Drawable
import android.support.v4.media.MediaMetadataCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravinix.up.R
import com.dravinix.up.audio.AudioPlayerActivity
import com.dravinix.up.audio.model.MethodBean
import com.dravinix.up.common.http.BaseObserver
import com.dravinix.up.common.http.RetrofitFactory
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.ToastUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import java.io.Serializable

class AllMethodAdapter(data:MutableList<MethodBean>) : BaseQuickAdapter<MethodBean, BaseViewHolder>(
        R.layout.recycler_item_method,data) {

    override fun convert(helper: BaseViewHolder?, item: MethodBean?) {
        // The base adapter passes nullable arguments, so a row with either one missing is left as
        // it was.
        if (helper == null || item == null) return
        setTextView(helper.getView(R.id.methodtab_title),item.title,item.p_logo)
        // Shows the complete count followed by a fixed suffix.
        helper.getView<TextView>(R.id.methodtab_finish).text="${item.complete}人完成了练习"
        val mession = helper.getView<ImageView>(R.id.methodtab_mession)
        // Only status 1 shows the finished icon and sends an unfinish request on tap; any other
        // value shows the unfinished icon and sends a finish request. In both cases no request
        // goes out while ifTouristModel returns true.
        if (item.status == 1) {
            setViewFinish(mession)
            mession.setOnClickListener {
                if (!UserQueryUtil.ifTouristModel(mContext))
                    // adapterPosition is read when the tap happens, not at bind time, so it names
                    // the row's position at that moment.
                    unFinishMethod(item,helper.adapterPosition)
            }
        } else {
            setViewUnFinishrd(mession)
            mession.setOnClickListener {
                if (UserQueryUtil.ifTouristModel(mContext)){
                    return@setOnClickListener
                }
                finishMethod(item,helper.adapterPosition)
            }
        }
        helper.itemView.setOnClickListener {
            val intent = Intent(mContext, MethodActivity::class.java)
            // Stays an empty string unless the context is AudioPlayerActivity; there it can still
            // be null when no media is loaded or the artist key is absent.
            val courseName= if (mContext is AudioPlayerActivity){
                (mContext as AudioPlayerActivity).currentMediaData?.getString(MediaMetadataCompat.METADATA_KEY_ARTIST)
            }else{
                ""
            }
            intent.putExtra("courseName",courseName)
            // The cast needs MethodBean to implement Serializable, or the tap throws
            // ClassCastException.
            intent.putExtra("item", item as Serializable)
            mContext.startActivity(intent)
        }

    }

    /**
     * The request runs on the IO scheduler and its reply is handled on the main thread, so the
     * item and adapter are only touched on the UI thread.
     */
    fun finishMethod(item: MethodBean,position: Int){
        RetrofitFactory.getRetrofitService()
                .finishMethod(UserQueryUtil.getUserToken(), item.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Any>(mContext) {
                    override fun onHandleSuccess(response: String?) {
                        val jsonObj = JSONObject(response)
                        // Both fields must match as strings; getString throws JSONException when
                        // either key is absent.
                        if (jsonObj.getString("status") == "200" && jsonObj.getString("success") == "true") {
                            item.status = 1
                            // For example, a count of 4 becomes 5 and status becomes 1, so the
                            // redraw shows the finished icon.
                            item.complete=item.complete+1
                            notifyItemChanged(position)
                        } else {
                            ToastUtil.show(R.string.request_was_aborted)
                        }
                    }

                    override fun onHandleFail(response: String?) {
                        ToastUtil.show(R.string.request_was_aborted)
                    }

                })
    }

    /**
     * Mirrors finishMethod against the unfinish endpoint and undoes its changes to the item.
     */
    fun unFinishMethod(item: MethodBean,position: Int){
        RetrofitFactory.getRetrofitService()
                .unFinishedMethod(UserQueryUtil.getUserToken(), item.id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : BaseObserver<Any>(mContext) {
                    override fun onHandleSuccess(response: String?) {
                        val jsonObj = JSONObject(response)
                        if (jsonObj.getString("status") == "200" && jsonObj.getString("success") == "true") {
                            item.status = 0
                            // For example, a count of 5 drops to 4 and status becomes 0.
                            item.complete=item.complete-1
                            notifyItemChanged(position)
                        } else {
                            ToastUtil.show(R.string.request_was_aborted)
                        }
                    }

                    override fun onHandleFail(response: String?) {
                        ToastUtil.show(R.string.request_was_aborted)
                    }
                })
    }

    fun setViewFinish(imgView:ImageView){
        imgView.setImageResource(R.drawable.ic_method_finish)
    }
    fun setViewUnFinishrd(imgView:ImageView){
        imgView.setImageResource(R.drawable.ic_method_unfinished)
    }

    // Shows the title with the loaded logo appended as an inline image after it
    fun setTextView(text:TextView,string: String, path:String){
        // Marks the view with this load so a reused row ignores loads started for an earlier item.
        val key = Any()
        text.tag = key
        // The plain title shows at once, so a reused row never keeps an earlier item's title.
        text.text = string
        // The target is not bound to the view, so a reused row can still receive this load later;
        // the tag check below drops it.
        Glide.with(mContext).asDrawable().load(RetrofitFactory.hostUrl("https://assets.example/$path")).into(object:SimpleTarget<Drawable>(){
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                if (text.tag !== key) return
                // Resets to the plain title so the layout read after the post measures the title
                // alone, without an earlier span.
                text.text=string
                // Posting lets the plain title be laid out first, so text.layout describes it when
                // read here; a view not laid out by then (its list replaced) keeps the plain title.
                text.post {
                    if (text.tag !== key) return@post
                    val layout = text.layout ?: return@post
                    val width=layout.getLineWidth(0)
                    val figure=layout.getLineEnd(0)+1
                    val oneWidth=width/figure
                    val  newStringBuilder=StringBuilder(string)
                    // With the insert and the trailing space the title gains two spaces; "Breathe"
                    // becomes "Breathe  ", length 9.
                    newStringBuilder.insert(string.length," ")
                    val span = SpannableString(newStringBuilder.toString() + " ")
                    // A 40 by 40 drawable gets bounds 0, 8, 32, 40, so it is drawn 32 wide and 32
                    // tall.
                    resource.setBounds(0,8, resource.intrinsicWidth-8,resource.intrinsicHeight )
                    // Sits the drawable's bottom on the text baseline.
                    val image=ImageSpan(resource,DynamicDrawableSpan.ALIGN_BASELINE)
                    // Replaces only the last space: in the nine-character example the span covers
                    // index 8 to 9, leaving one space between the title and the logo.
                    span.setSpan(image,span.length-1,span.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                    text.text=span
                }
            }
        })
    }
}
