/*
 * Shows a list of notes in a RecyclerView, picking a draft row or a published row from each note's
 * status. convert dispatches by view type to initDraftItem or initNoteItem. Published rows open
 * NoteDetailActivity with the note id. Draft rows open NoteEditActivity with the whole note. A
 * long press on a draft asks to delete it from the local database, then removes it from the host
 * list and from the adapter.
 */
package com.dravinix.up.note;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.util.MultiTypeDelegate;
import com.dravinix.up.R;
import com.dravinix.up.common.query.NoteQueryUtil;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.common.views.PromptDialog;
import com.dravinix.up.greendao.entity.Note;

import java.util.List;

public class NoteListAdapter extends BaseQuickAdapter<Note, BaseViewHolder> {

    public NoteListAdapter(List<Note> data) {
        super(data);

        // The view type is the note's status itself, so status 0 picks the draft layout and status
        // 1 the published layout registered below.
        setMultiTypeDelegate(new MultiTypeDelegate<Note>() {
            @Override
            protected int getItemType(Note note) {
                return note.getStatus();
            }
        });
        getMultiTypeDelegate().registerItemType(0, R.layout.recycler_item_draft_list)
                              .registerItemType(1, R.layout.recycler_item_note_list);
    }

    @Override
    protected void convert(BaseViewHolder helper, final Note item) {
        // The view type here is the status returned by the delegate, so case 0 is a draft and case
        // 1 a published note.
        switch (helper.getItemViewType()) {
            case 0:
                initDraftItem(helper, item);
                break;
            case 1:
                initNoteItem(helper, item);
                break;
        }
    }

    /**
     * 已发布笔记条目布局
     */
    private void initNoteItem(BaseViewHolder helper, final Note item) {
        /** 标题、内容、点赞、评论数 */
        helper.setText(R.id.item_note_list_tv_title, item.getTitle());
        helper.setText(R.id.item_note_list_tv_content, item.getContent());
        // Like and comment counts are formatted into localized templates from string resources
        // rather than shown as bare numbers.
        helper.setText(R.id.item_note_list_tv_like, String.format(mContext.getString(R.string.note_list_like),item.getLike_count()));
        helper.setText(R.id.item_note_list_tv_comment, String.format(mContext.getString(R.string.note_list_comment),item.getComment_count()));

        /** 点击笔记跳转到笔记详情页 */
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), NoteDetailActivity.class);
                // Only the note id is passed, while draft rows pass the whole Note entity.
                intent.putExtra("note_id", item.getNote_id());
                v.getContext().startActivity(intent);
            }
        });
    }

    /**
     * 草稿条目布局
     */
    private void initDraftItem(final BaseViewHolder helper, final Note item) {
        String title = item.getTitle();
        String content = item.getContent();
        final int update_at = item.getUpdate_at();
        int create_at = item.getCreate_at();
        String course_name = item.getCourse_name();
        String section_name = item.getSection_name();
        final String time;

        /** 设置文字信息 */
        if (!TextUtils.isEmpty(title)) {
            helper.setText(R.id.item_draft_list_tv_title, title);
        } else {
            helper.setText(R.id.item_draft_list_tv_title, "");
        }
        if (!TextUtils.isEmpty(content)) {
            helper.setText(R.id.item_draft_list_tv_content, content);
        } else {
            helper.setText(R.id.item_draft_list_tv_content, "");
        }
        helper.setText(R.id.item_draft_list_tv_section, section_name);
        helper.setText(R.id.item_draft_list_tv_course, course_name);
        // An update_at of 0 means the draft was never updated, so the creation time is shown; any
        // nonzero update_at is shown instead of create_at.
        if (update_at != 0) {
            time = TimeUtil.timeToDateShow(update_at);
        } else {
            time = TimeUtil.timeToDateShow(create_at);
        }
        helper.setText(R.id.item_draft_list_tv_time, time);

        /** 点击笔记跳转到笔记编辑页 */
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), NoteEditActivity.class);
                intent.putExtra("note", item);
                // Tags the edit page's source as a draft; the more-actions popup sends 'form_note'
                // for a published note.
                intent.putExtra("from_activity", "form_draft");
                v.getContext().startActivity(intent);
            }
        });

        /** 长按删除（本地） */
        helper.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                final PromptDialog promptDialog = new PromptDialog(v.getContext(), 1);
                promptDialog.setPositiveClick(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        /** 删除草稿本地数据库 */
                        Note note = item;
                        NoteQueryUtil.deleteNote(note);
                        /** 从适配器移除并刷新列表UI */
                        if (v.getContext() instanceof NoteListActivity) {
                            ((NoteListActivity) v.getContext()).deleteElement(item);
                        }
                        // The position is read at click time, not bind time, so it reflects any
                        // rows removed since this row was bound.
                        NoteListAdapter.this.notifyItemRemoved(helper.getAdapterPosition());
                        promptDialog.dismiss();
                    }
                });
                promptDialog.show();
                // Returning true consumes the long press, so the click listener does not also open
                // the editor.
                return true;
            }
        });
    }
}
