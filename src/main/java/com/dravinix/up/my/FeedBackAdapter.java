/*
 * Binds FeedbackData rows to the feedback item layout: the date, the text, and an avatar that is
 * the bundled official icon for replies or the user's own image for the user's messages.
 */
package com.dravinix.up.my;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravinix.up.R;
import com.dravinix.up.common.utils.GlideUtil;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.Collection;
import java.util.List;

public class FeedBackAdapter extends BaseQuickAdapter<FeedbackData, BaseViewHolder> {
    /**
     * The same list object the caller passed in; convert reads rows from it by position.
     */
    private List<FeedbackData> mList;
    private View mView;

    public FeedBackAdapter(int layoutResId, @Nullable List<FeedbackData> data) {
        super(layoutResId, data);
        mList=data;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedbackData item) {
        mView=helper.itemView;
        if(mList!=null){
            // Whenever a list was supplied, the item passed in is replaced with the entry at the
            // holder's position in that list.
            item=mList.get(helper.getPosition());
        }
        helper.setText(R.id.feekback_tv_date, item.getDate());
        helper.setText(R.id.feekback_tv_content, item.content);
        RoundedImageView riv=helper.getView(R.id.feekback_rv_avater);
        // Only is_reply values 1 and 0 set an image; any other value leaves the view's image as it
        // was.
        if(item.isReply==1){
            GlideUtil.showImageByDrawable(riv,R.drawable.ic_feedback_official_head);
        }else if(item.isReply==0){
            GlideUtil.showImageByName(riv,item.avatar);
        }
    }

    @Override
    public void replaceData(@NonNull Collection<? extends FeedbackData> data) {
        super.replaceData(data);
    }
}
