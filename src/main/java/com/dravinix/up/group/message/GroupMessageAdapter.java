/*
 * Shows the stored group messages in a list, one row per GroupMessage. For each row, convert()
 * hides the divider on the last item and hands the message to the row's holder. The holder fills
 * the avatar, name, text, date, unread dot and status label. Join-application messages show the
 * user's name and an oval avatar, while every other type shows the group name with a
 * rounded-corner icon. Only application messages show a status label. Because rows are reused,
 * each branch sets visibility and shape in both directions.
 */
package com.dravinix.up.group.message;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravinix.up.R;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.common.utils.UIUtil;
import com.dravinix.up.greendao.entity.GroupMessage;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.List;

public class GroupMessageAdapter extends BaseQuickAdapter<GroupMessage, GroupMessageAdapter.GroupMessageViewHolder> {

    /**
     * Rows are created as GroupMessageViewHolder, the second type argument, so convert() receives
     * holders with their child views already cached.
     */
    public GroupMessageAdapter(int layoutResId, @Nullable List<GroupMessage> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(GroupMessageViewHolder helper, GroupMessage item) {
        View lineView = (View)helper.getView(R.id.item_group_message_view_line);
        // With 5 messages, the row at position 4 hides its divider and rows 0–3 show it. Both
        // cases are set because a reused row keeps its last visibility.
        if(helper.getAdapterPosition() == this.getData().size() - 1) {
            lineView.setVisibility(View.GONE);
        } else {
            lineView.setVisibility(View.VISIBLE);
        }

        helper.setData(item);
    }

    /**
     * Looks up the row's child views once, when the holder is made, so each bind reuses them
     * instead of searching again.
     */
    class GroupMessageViewHolder extends BaseViewHolder {

        private RoundedImageView rivAvatar;
        private TextView tvName;
        private TextView tvContent;
        private TextView tvDate;
        private TextView tvStatus;
        private View viewPoint;

        public GroupMessageViewHolder(View view) {
            super(view);

            initView(view);
        }

        private void initView(View view) {
            rivAvatar = (RoundedImageView)view.findViewById(R.id.item_group_message_riv_avatar);
            tvName = (TextView)view.findViewById(R.id.item_group_message_tv_name);
            tvContent = (TextView)view.findViewById(R.id.item_group_message_tv_content);
            tvDate = (TextView)view.findViewById(R.id.item_group_message_tv_date);
            tvStatus = (TextView)view.findViewById(R.id.item_group_message_tv_status);
            viewPoint = (View)view.findViewById(R.id.item_group_message_view_point);
        }

        /**
         * Maps one message onto the cached views. The type picks which identity is shown and
         * whether a status label appears.
         */
        public void setData(GroupMessage groupMessage) {
            int type = groupMessage.getType();
            if(type == GroupMessage.TYPE_APPLY_GROUP) {
                // 类型1显示用户名和圆形用户头像
                rivAvatar.setOval(true);
                tvName.setText(groupMessage.getUserName());

                // 设置头像
                GlideUtil.showImageByNet(rivAvatar, groupMessage.getUserAvatar());
            } else {
                // 其他类型显示群组名和圆角群组图标
                rivAvatar.setOval(false);
                // Oval is switched off and a corner radius set, because this row may have been
                // oval when it last showed an application message.
                rivAvatar.setCornerRadius(UIUtil.dp2px(3.0F));
                tvName.setText(groupMessage.getGroup_name());

                // 设置图标
                GlideUtil.showImageByNet(rivAvatar, groupMessage.getGroup_course());
            }
            tvContent.setText(groupMessage.getMessage());
            tvDate.setText(TimeUtil.timeToDateShow(groupMessage.getCreate_at()));

            // 消息是否已读
            if(groupMessage.getIsRead() == GroupMessage.READ_FINISH) {
                viewPoint.setVisibility(View.GONE);
            } else {
                viewPoint.setVisibility(View.VISIBLE);
            }

            // 申请状态，0等待，1同意，2拒绝，3失效，4忽略
            if(groupMessage.getType() == GroupMessage.TYPE_APPLY_GROUP) {
                // Made visible before the switch because the pending case may hide it again, and a
                // reused row may arrive hidden.
                tvStatus.setVisibility(View.VISIBLE);
                switch (groupMessage.getApplyStatus()) {
                    case GroupMessage.APPLY_STATUS_PENDING:
                        // 未读情况下，显示等待处理
                        if(groupMessage.getIsRead() == GroupMessage.READ_NO) {
                            tvStatus.setText(R.string.group_message_apply_pending);
                        } else {
                            tvStatus.setVisibility(View.GONE);
                        }
                        break;
                    case GroupMessage.APPLY_STATUS_AGREE:
                        tvStatus.setText(R.string.group_message_apply_agree);
                        break;
                    case GroupMessage.APPLY_STATUS_REFUSE:
                        tvStatus.setText(R.string.group_message_apply_refuse);
                        break;
                    case GroupMessage.APPLY_STATUS_INVALIDATION:
                        tvStatus.setText(R.string.group_message_apply_invalidation);
                        break;
                    case GroupMessage.APPLY_STATUS_IGNORE:
                        tvStatus.setText(R.string.group_message_apply_ignore);
                        break;
                }
            } else {
                // Other message types never carry an application status, so the label is hidden
                // for them.
                tvStatus.setVisibility(View.GONE);
            }
        }
    }
}
