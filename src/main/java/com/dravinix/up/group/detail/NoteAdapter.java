/*
 * Binds GroupNoteBean rows for a group's note list, showing the author's name and avatar, the
 * title, the content, the comment and like counts, and a stick marker. Tapping the name or the
 * avatar opens the author's page through LogicUtil. The comment count and the reply button are
 * registered as child clicks, to be handled by whatever item-child listener is set on the adapter.
 */
package com.dravinix.up.group.detail;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravinix.up.R;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.common.utils.LogicUtil;
import com.dravinix.up.greendao.entity.Note;
import com.dravinix.up.group.model.GroupNoteBean;

import java.util.List;

/**
 * 小组内笔记适配器
 */
public class NoteAdapter extends BaseQuickAdapter<GroupNoteBean, BaseViewHolder> {

    public NoteAdapter(int layoutResId, @Nullable List<GroupNoteBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final GroupNoteBean item) {
        Note note = item.getNote();
        TextView name = helper.getView(R.id.item_group_note_tv_name);
        name.setText(item.getNote().getUserName());
        // A new listener is set on each bind so that a recycled view always opens the page for the
        // note now bound to it.
        name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogicUtil.INSTANCE.toPersonalPage(item, name.getContext());
            }
        });

        ImageView img = helper.getView(R.id.item_group_note_riv_avatar);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogicUtil.INSTANCE.toPersonalPage(item, img.getContext());
            }
        });
        GlideUtil.showImageByNet(img, item.getNote().getUserAvater());

        helper.setText(R.id.item_group_note_tv_title, note.getTitle());
        helper.setText(R.id.item_group_note_tv_content, note.getContent());
        // Each count fills the placeholder in its string resource; a template with one %d and a
        // count of 3 gives that text with 3.
        helper.setText(R.id.item_group_note_tv_comment, String.format(mContext.getString(R.string.group_note_comment_count), note.getComment_count()));
        helper.setText(R.id.item_group_note_tv_like, String.format(mContext.getString(R.string.group_note_like_count), note.getLike_count()));

        TextView tvStick = helper.getView(R.id.item_group_note_tv_stick);
        // Only isStick 1 shows the marker; the else branch hides it again on recycled rows.
        if (item.getIsStick() == 1) {
            tvStick.setVisibility(View.VISIBLE);
        } else {
            tvStick.setVisibility(View.GONE);
        }
        // Clicks on these two ids go to the adapter's item-child click listener rather than being
        // handled here.
        helper.addOnClickListener(R.id.item_group_note_tv_comment);
        helper.addOnClickListener(R.id.ib_note_reply);
    }
}
