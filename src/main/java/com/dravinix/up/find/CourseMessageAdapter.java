/*
 * Binds comment rows that show avatar, name, date, comment text and like count, and makes the like
 * icon a toggle backed by network calls. Each bind records the bound bean, looks up the views,
 * fills them and attaches listeners. A like or unlike sends the comment id as a JSON body with the
 * user token. The request runs on an I/O thread and its result is handled on the main thread,
 * where the bean is updated. The icon is refreshed only if the holder still shows that bean.
 */
package com.dravinix.up.find;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.google.gson.JsonObject;
import com.dravinix.up.R;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.common.utils.JsonUtil;
import com.dravinix.up.common.utils.LogicUtil;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.find.fragment.Entity.FindMessageBean;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseMessageAdapter extends BaseQuickAdapter<FindMessageBean, CourseMessageAdapter.CourseMessageViewHolder> {

    public CourseMessageAdapter(int layoutResId, @Nullable List<FindMessageBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(CourseMessageViewHolder helper, FindMessageBean item) {
        helper.setData(helper, item);
    }

    /**
     * Non-static inner class, so its callbacks can use the adapter's mContext.
     */
    public class CourseMessageViewHolder extends BaseViewHolder {
        public CourseMessageViewHolder(View view) {
            super(view);
        }

        private RoundedImageView rivAvatar;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvCommend;
        private TextView tvComment;
        private View Line;
        /**
         * Bean most recently bound here. Request callbacks compare it by identity, so a reply that
         * arrives after the holder was recycled updates only its own bean and leaves the visible
         * row alone.
         */
        private FindMessageBean boundMessage;

        /**
         * Views are looked up on each bind, before the data and listener steps use them.
         */
        private void setData(BaseViewHolder helper, FindMessageBean findMessageBean) {
            boundMessage = findMessageBean;
            initView(helper);
            initData(findMessageBean);
            initClick(findMessageBean);
        }

        private void initView(BaseViewHolder helper) {
            rivAvatar = helper.itemView.findViewById(R.id.item_course_message_riv_avatar);
            tvName = helper.itemView.findViewById(R.id.item_course_message_tv_name);

            tvTime = helper.itemView.findViewById(R.id.item_course_message_tv_time);

            tvCommend = helper.itemView.findViewById(R.id.item_course_message_tv_commend);

            tvComment = helper.itemView.findViewById(R.id.item_course_message_tv_comment);

        }

        private void initData(final FindMessageBean findMessage) {
            //加载头像
            GlideUtil.showImageByNet(rivAvatar, findMessage.getUserAvatar());
            //点头像监听器
            rivAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogicUtil.INSTANCE.toPersonalPage(findMessage, rivAvatar.getContext());
                }
            });
            tvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogicUtil.INSTANCE.toPersonalPage(findMessage, rivAvatar.getContext());
                }
            });


            tvName.setText(findMessage.getUserName());

            tvComment.setText(findMessage.getCommentMessage());

            String time = TimeUtil.timeToYMDString(findMessage.getCommentAt());
            tvTime.setText(time);

            // Count text and selected state come from the bean, so they reflect any earlier like
            // changes stored on it.
            tvCommend.setText(String.valueOf(findMessage.getLike()));
            if (findMessage.isUserIsLiked()) {
                tvCommend.setSelected(true);
            } else {
                tvCommend.setSelected(false);
            }
        }

        private void initClick(final FindMessageBean findMessage) {
            /**
             * 给用户点赞小图标添加点赞功能
             */
            tvCommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In tourist mode the tap does nothing and no request is sent.
                    if (UserQueryUtil.ifTouristModel(v.getContext())) {
                        //是游客模式不执行后续操作
                    } else {
                        // The icon's selected state sets the direction: selected sends an unlike,
                        // otherwise a like.
                        if (tvCommend.isSelected()) {
                            //之前已点赞过，取消点赞
                            JSONObject commendObject = new JSONObject();
                            try {
                                commendObject.put("id", findMessage.getCommentId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            RequestBody body = RequestBody.create(MediaType.parse("application/json"), commendObject.toString());
                            RetrofitFactory.getRetrofitService().commentDisLike(UserQueryUtil.getUserToken(), body)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseObserver<JsonObject>(mContext) {
                                        @Override
                                        protected void onHandleSuccess(String json) {
                                            // Count is read from the bean when the reply arrives,
                                            // not from the text: 5 becomes 4, and the liked flag
                                            // is cleared.
                                            int like = findMessage.getLike() - 1;
                                            findMessage.setLike(like);
                                            findMessage.setUserIsLiked(false);
                                            if (boundMessage == findMessage) {
                                                tvCommend.setSelected(false);
                                                tvCommend.setText(String.valueOf(like));
                                            }
                                        }

                                        @Override
                                        protected void onHandleFail(String json) {
                                            String failReason = JsonUtil.parseFailReason(json);
                                            ToastUtil.show(mContext.getString(R.string.note_detail_comment_dislike_fail) + failReason);
                                        }
                                    });
                        } else {
                            //之前未点赞过，点赞
                            JSONObject commendObject = new JSONObject();
                            try {
                                commendObject.put("id", findMessage.getCommentId());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            RequestBody body = RequestBody.create(MediaType.parse("application/json"), commendObject.toString());
                            RetrofitFactory.getRetrofitService().likeComment(UserQueryUtil.getUserToken(), body)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new BaseObserver<JsonObject>(mContext) {
                                        @Override
                                        protected void onHandleSuccess(String json) {
                                            // Pre-increment stores and displays the same value: 5
                                            // becomes 6.
                                            int like = findMessage.getLike();
                                            findMessage.setUserIsLiked(true);
                                            findMessage.setLike(++like);

                                            if (boundMessage == findMessage) {
                                                tvCommend.setSelected(true);
                                                tvCommend.setText(String.valueOf(like));
                                            }
                                        }

                                        @Override
                                        protected void onHandleFail(String json) {
                                        }
                                    });
                        }
                    }
                }
            });
        }
    }
}
