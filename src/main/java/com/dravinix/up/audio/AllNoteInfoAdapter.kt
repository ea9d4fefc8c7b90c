/*
 * Binds each Note to one row of a note list. Tapping the avatar or the user name opens the
 * author's personal page through LogicUtil, and tapping the row opens NoteDetailActivity with the
 * note id. The more icon opens a NoteFloatPopupWindow, but only for users not in tourist mode. The
 * tag given at construction decides whether the more icon and divider are shown. Comparing the
 * adapter position with the data size decides whether the bottom line is shown.
 */
package com.dravinix.up.audio

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravinix.up.R
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.GlideUtil
import com.dravinix.up.common.utils.LogicUtil
import com.dravinix.up.common.views.NoteFloatPopupWindow
import com.dravinix.up.greendao.entity.Note
import com.dravinix.up.my.PersonalPageActivity
import com.dravinix.up.note.NoteDetailActivity
import com.dravinix.up.note.model.NoteFloatPopupBean

class AllNoteInfoAdapter(layoutResId: Int, data: List<Note>, tag: Int) : BaseQuickAdapter<Note, BaseViewHolder>(layoutResId, data) {

    /**
     * Only compared with SHOW_DEVISION. Any other value, DEVISION_GONE included, leaves the more
     * icon and divider as the layout defines them.
     */
    var tag: Int = tag

    override fun convert(helper: BaseViewHolder?, item: Note?) {

        initNoteData(helper, item)
    }


    /**
     * 显示笔记数据
     */
    fun initNoteData(helper: BaseViewHolder?, item: Note?) {
        // A null holder or a null note leaves the row unbound.
        helper ?: return
        item ?: return
        val note = item

        //点击头像进入个人主页
        val avatar = helper.getView<ImageView>(R.id.note_item_avatar)
        avatar.setOnClickListener {
            LogicUtil.toPersonalPage(note, mContext)
        }
        // A null avatar name is passed on as an empty string.
        GlideUtil.showImageByName(avatar, note.userAvater ?: "")

        //点击用户名进入个人主页
        val name = helper.getView<TextView>(R.id.note_item_name)
        name.setOnClickListener {
            LogicUtil.toPersonalPage(note, mContext)
        }
        name.text = note.userName
        //标题
        val title = helper.getView<TextView>(R.id.note_item_title)
        title.text = note.title
        //置顶
        val top = helper.getView<ImageView>(R.id.note_item_top)
        // A privacy value of 1 shows the top marker, and any other value hides it.
        if (note.privacy == 1) {
            top.visibility = View.VISIBLE
        } else {
            top.visibility = View.GONE
        }
        //内容
        val text = helper.getView<TextView>(R.id.note_item_content)
        text.text = note.content
        //点赞数量
        val likeCount = helper.getView<TextView>(R.id.note_item_like)
        // Counts are shown as the number plus a suffix, so a like_count of 5 gives "5 人赞".
        likeCount.text = note.like_count.toString() + " 人赞"
        //评论数量
        val commentCount = helper.getView<TextView>(R.id.note_item_comment)
        commentCount.text = note.comment_count.toString() + " 评论"
        //分隔线
        val division = helper.getView<View>(R.id.note_item_division)
        val more = helper.getView<ImageView>(R.id.note_item_more)
        //个人主页添加分隔符
        val line = helper.getView<View>(R.id.note_item_line)
        if (tag == SHOW_DEVISION) {
            more.visibility = View.VISIBLE
            division.visibility = View.VISIBLE
        }

        if (mContext is PersonalPageActivity) {
            line.visibility = View.VISIBLE
        }
        //最后一项不显示下划线
        if (helper.adapterPosition == data.size - 1) {
            line.visibility = View.GONE
            if (tag == SHOW_DEVISION && division != null) division.visibility = View.GONE
        } else {
            line.visibility = View.VISIBLE
        }
        //点击后进入查看页面
        helper.itemView.setOnClickListener {
            val intent = Intent(helper.itemView.context, NoteDetailActivity::class.java)
            intent.putExtra("note_id", note.note_id)
            helper.itemView.context.startActivity(intent)
        }

        //点击后显示浮窗
        more.setOnClickListener {
            if (!UserQueryUtil.ifTouristModel(mContext)) {
                //显示浮窗
                val propertyWindow = NoteFloatPopupWindow(it, helper.itemView.context, NoteFloatPopupBean().apply {
                    // The position is read when the icon is tapped, not when the row was bound.
                    position = helper.adapterPosition
                    noteAuthorId = note.user_id
                    noteId = note.note_id
                }, note)
                propertyWindow.showPopup()
            }
        }
    }

    companion object {
        const val SHOW_DEVISION = 1
        const val DEVISION_GONE = 2
    }
}
