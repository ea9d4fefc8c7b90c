/*
 * Binds each group activity entry into a list row and routes taps by entity_type: type 1 rows open
 * the note detail screen and show a more-menu, and type 2 rows open the method screen. The host
 * context is cast to GroupDynamicsActivity to read groupIdentity, so the adapter must be used
 * inside that activity. When the more-menu reports success, send posts the stick request. On a
 * good reply, send marks the entry as top, moves it to the front of the shared data list and
 * redraws the list.
 */
package com.dravinix.up.group.detail

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravinix.up.R
import com.dravinix.up.audio.method.MethodActivity
import com.dravinix.up.common.query.UserQueryUtil
import com.dravinix.up.common.utils.GlideUtil
import com.dravinix.up.common.utils.HttpUtil
import com.dravinix.up.common.utils.LogicUtil
import com.dravinix.up.common.utils.ToastUtil
import com.dravinix.up.common.utils.callback
import com.dravinix.up.common.views.NoteFloatPopupWindow
import com.dravinix.up.greendao.entity.Note
import com.dravinix.up.group.model.GroupDynamicsData
import com.dravinix.up.note.NoteDetailActivity
import com.dravinix.up.note.model.NoteFloatPopupBean
import com.makeramen.roundedimageview.RoundedImageView

import java.io.Serializable

/**
 * 群动态列表适配器
 * @param data 传入的数据
 * @param groupId gid 用于推荐
 */
class GroupDynamicsAdapter(data: ArrayList<GroupDynamicsData>, val groupId: String) : BaseQuickAdapter<GroupDynamicsData, BaseViewHolder>(R.layout.recycler_item_grounp_dynamics, data) {


    /**
     * Rows whose entity_type is neither 1 nor 2 get no new click listener, count text or more-icon
     * visibility, so they keep whatever the recycled view last showed.
     */
    override fun convert(helper: BaseViewHolder?, item: GroupDynamicsData?) {

        helper?.itemView?.let {
            if (item != null) {
                GlideUtil.showImageByNet(it.findViewById<RoundedImageView>(R.id.item_group_dynamics_riv_avatar), item.createdBy_avatar)
                it.findViewById<TextView>(R.id.item_group_dynamics_tv_name).text = item.createdBy_name
                it.findViewById<TextView>(R.id.item_group_dynamics_tv_do).text = item.message
                // Appending "000" to the decimal text multiplies the value by 1000, so a
                // created_at of 1500000000 is passed on as "1500000000000".
                it.findViewById<TextView>(R.id.item_group_dynamics_tv_time).text = LogicUtil.getPastTime(item.created_at.toString() + "000").toString()
                it.findViewById<TextView>(R.id.item_group_dynamics_tv_title).text = item.method.title
                it.findViewById<TextView>(R.id.item_group_dynamics_tv_content).text = item.method.content

                if (item.entity_type == 1) {
                    it.setOnClickListener {
                        //当类型是note的时候跳转到笔记详细页
                        toNote(item.method.id)
                    }
                    it.findViewById<TextView>(R.id.item_group_dynamics_tv_count).text = "${item.method.read}人已读 · ${item.method.like}人点赞"

                    //笔记类型显示更多菜单
                    it.findViewById<ImageView>(R.id.item_group_note_iv_more).visibility = View.VISIBLE
                    it.findViewById<ImageView>(R.id.item_group_note_iv_more).setOnClickListener {
                        // helper is non-null inside this let block. adapterPosition is read when
                        // the icon is tapped, so it gives the row's current place in the list
                        // rather than its place at bind time.
                        showPopupWindow(it, helper!!.adapterPosition, item)
                    }
                }
                if (item.entity_type == 2) {
                    it.setOnClickListener {
                        //当类型是method的时候跳转到方法详细页
                        toMethod(item)
                    }
                    it.findViewById<TextView>(R.id.item_group_dynamics_tv_count).text = "${item.method.read}完成 · ${item.method.like}人点赞"

                    it.findViewById<ImageView>(R.id.item_group_note_iv_more).visibility = View.GONE
                }

                //根据是否置顶来显示
                it.findViewById<TextView>(R.id.item_group_dynamics_tv_stick).visibility = if (item.top) View.VISIBLE else View.GONE

            }
        }
    }

    /**
     * 跳转到笔记详细页
     */
    fun toNote(noteId: String) {
        val intent = Intent(mContext, NoteDetailActivity::class.java)
        intent.putExtra("group_id", groupId)
        intent.putExtra("note_id", noteId)
        // Any groupIdentity other than 0 is passed to the detail screen as manager rights.
        intent.putExtra("is_manager", (mContext as GroupDynamicsActivity).groupIdentity != 0)
        mContext.startActivity(intent)
    }

    /**
     * 跳转到方法详细页
     */
    fun toMethod(item: GroupDynamicsData) {
        val intent = Intent(mContext, MethodActivity::class.java)
        intent.putExtra("courseName", item.courseName)
        // The cast throws ClassCastException if the method object's type does not implement
        // Serializable.
        intent.putExtra("item", item.method as Serializable)
        mContext.startActivity(intent)
    }

    /**
     * 显示菜单
     */
    fun showPopupWindow(view: View, position: Int, item: GroupDynamicsData) {
        // The bean and the Note are filled only from this row's data and the viewer's group
        // identity.
        val bean = NoteFloatPopupBean()
        bean.identity = (mContext as GroupDynamicsActivity).groupIdentity
        bean.position = position
        bean.noteAuthorId = item.createdBy_uid
        bean.noteId = item.method.id

        val note = Note(); note.user_id = item.createdBy_uid
        note.title = item.method.title
        note.content = item.method.content
        note.course_cover = item.courseCover
        val popup = NoteFloatPopupWindow(view, mContext, bean, note)
        // The stick request is sent only when the popup calls onSuccess on this callback.
        popup.setmCallback(object : callback {
            override fun onSuccess() {
                send(item)
            }
        })
        popup.showPopup()
    }

    /**
     * The same item object is removed and then reinserted at index 0. For example, an item at
     * index 4 moves to 0, and the items at 0 to 3 shift to 1 to 4. notifyDataSetChanged rebinds
     * every row because many positions change at once.
     */
    fun send(item: GroupDynamicsData) {
        HttpUtil.sendOnLc(
                HttpUtil.normal().noteStick(UserQueryUtil.getUserToken(), item.method.id, groupId),
                {
                    //标记为置顶
                    item.top = true
                    //重新排位推荐过的改为第一个
                    data.remove(item)
                    data.add(0, item)

                    notifyDataSetChanged()
                    ToastUtil.show("推荐成功")
                },
                {
                    ToastUtil.show("推荐失败")
                }
        )
    }
}
