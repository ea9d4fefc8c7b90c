/*
 * Binds each draft Note to a row view: its title, content, section and course names, and a display
 * time. The time comes from the update time, or from the create time when the update time is zero.
 * It also registers the row's more icon for child clicks, so the owning screen's child listener
 * receives those taps.
 */
package com.dravinix.up.note;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravinix.up.R;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.greendao.entity.Note;

import java.util.List;

public class DraftListAdapter extends BaseQuickAdapter<Note, BaseViewHolder> {

    /**
     * layoutResId is the row layout inflated for each item, and data may be null.
     */
    public DraftListAdapter(int layoutResId, @Nullable List<Note> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Note item) {
        String title = item.getTitle();
        String content = item.getContent();
        int updateAt = item.getUpdate_at();
        int createAt = item.getCreate_at();
        String courseName = item.getCourse_name();
        String sectionName = item.getSection_name();

        // Title and content are set when non-empty and cleared otherwise, because row views are
        // recycled and would keep whatever text that view already held.
        if (!TextUtils.isEmpty(title))
            helper.setText(R.id.item_draft_list_tv_title, title);
        else
            helper.setText(R.id.item_draft_list_tv_title, "");
        // As with the title, empty content is written as "" so a recycled row does not keep old
        // text.
        if (!TextUtils.isEmpty(content))
            helper.setText(R.id.item_draft_list_tv_content, content);
        else
            helper.setText(R.id.item_draft_list_tv_content, "");

        helper.setText(R.id.item_draft_list_tv_section, sectionName);
        helper.setText(R.id.item_draft_list_tv_course, courseName);

        String time;
        // A zero update time selects the create time instead; for example, update_at 0 with
        // create_at set shows the create time.
        if (updateAt != 0)
            time = TimeUtil.timeToDateShow(updateAt);
        else
            time = TimeUtil.timeToDateShow(createAt);
        helper.setText(R.id.item_draft_list_tv_time, time);
        // Without this registration, taps on the more icon would not reach the activity's
        // OnItemChildClickListener.
        helper.addOnClickListener(R.id.item_draft_list_iv_more);
    }
}
