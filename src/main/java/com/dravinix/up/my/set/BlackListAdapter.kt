/*
 * Binds each blocked User to one blacklist row. The avatar is loaded by name through GlideUtil,
 * and the username is shown as text. Tapping the avatar or anywhere on the row opens that user's
 * personal page.
 */
package com.dravinix.up.my.set

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dravinix.up.R
import com.dravinix.up.common.utils.GlideUtil
import com.dravinix.up.common.utils.LogicUtil
import com.dravinix.up.greendao.entity.User

import java.util.ArrayList

/**
 * 需要的信息：name,avatar,更多
 */
class BlackListAdapter(data: ArrayList<User>) :
    BaseQuickAdapter<User, BaseViewHolder>(R.layout.recycler_item_blacklist, data) {

    /**
     * If either the holder or the item is null, the row is left as it was, with no new text, image
     * or listeners.
     */
    override fun convert(helper: BaseViewHolder?, item: User?) {
        helper?.let {
            item?.let { user ->
                val imageView = helper.getView<ImageView>(R.id.item_blacklist_img)
                // The avatar has its own listener, so tapping the image opens the same page as
                // tapping the row.
                imageView.setOnClickListener {
                    LogicUtil.toPersonalPage(user, mContext)
                }
                GlideUtil.showImageByName(imageView, user.avatar)
                helper.setText(R.id.item_blacklist_name, user.username)
                // 查看资料
                helper.itemView.setOnClickListener {
                    LogicUtil.toPersonalPage(user, mContext)
                }
            }
        }
    }
}
