/*
 * Shows a note's detail in a RecyclerView as one content item followed by comment rows. The
 * content item carries the course, author, date, privacy flag, body and comment count; each
 * comment row has its own like toggle. The adapter maps the two item types to layouts, and convert
 * passes every item to one holder class. That holder looks up views from both layouts and fills
 * the set that matches the item type. A like or unlike click sends a request, and on success it
 * updates the shared comment bean and, if still bound to it, the row.
 */
package com.dravinix.up.note;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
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
import com.dravinix.up.note.model.NoteCommentMultiItem;
import com.dravinix.up.note.model.NoteContentMultiItem;
import com.dravinix.up.note.model.NoteDetailBean;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class NoteDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, NoteDetailAdapter.NoteDetailViewHolder> {

    /**
     * Items must report these values from getItemType; each value picks both a layout and a branch
     * in setData.
     */
    public static final int NOTE_CONTENT = 0;
    public static final int NOTE_COMMENT = 1;

    public NoteDetailAdapter(List<MultiItemEntity> data) {
        super(data);
        // Content items use their own layout, while comments reuse the course message row layout.
        addItemType(NOTE_CONTENT, R.layout.recycler_item_note_detail_content);
        addItemType(NOTE_COMMENT, R.layout.recycler_item_course_message);
    }


    @Override
    protected void convert(NoteDetailViewHolder helper, MultiItemEntity item) {
        // All binding work happens in the holder, which branches on the item type.
        helper.setData(item);
    }

    /**
     * One holder type serves both layouts, so for any row the fields belonging to the other layout
     * stay null.
     */
    class NoteDetailViewHolder extends BaseViewHolder {
        private View line;
        private RelativeLayout noteDetailRlCourse;
        private RoundedImageView noteDetailRivCourseCover;
        private TextView noteDetailTvCourseName;
        private TextView noteDetailTvSectionName;
        private TextView noteDetailTvNoteTitle;
        private TextView noteDetailTvAuthorName;
        private TextView noteDetailTvAuthorDate;
        private TextView noteDetailTvPrivacy;
        private RoundedImageView noteDetailRivAuthoeAvatar;
        private TextView noteDetailTvNoteContent;
        private TextView noteDetailTvCommentCount;
        private RoundedImageView noteDetailRivAvatar;
        private TextView noteDetailTvName;
        private TextView noteDetailTvTime;
        private TextView noteDetailTvCommend;
        private TextView noteDetailTvComment;
        /**
         * The like count last shown for the bound comment, refreshed on each bind and after each
         * successful like or unlike.
         */
        private int commentLikes;
        /**
         * The comment this holder currently shows; the async like callbacks compare against it, so
         * a holder recycled to another comment is not overwritten.
         */
        private FindMessageBean boundMessage;


        public NoteDetailViewHolder(View view) {
            super(view);
            initView(view);
        }

        /**
         * Ids from both layouts are looked up, and those missing from the inflated layout come
         * back null, so setData must branch on the type before using them.
         */
        private void initView(View view) {
            noteDetailRlCourse = view.findViewById(R.id.item_note_detail_content_rl_course);
            noteDetailTvCourseName = view.findViewById(R.id.item_note_detail_content_tv_course_name);
            noteDetailTvSectionName = view.findViewById(R.id.item_note_detail_content_tv_section_name);
            noteDetailRivCourseCover = view.findViewById(R.id.item_note_detail_content_riv_course_cover);
            noteDetailTvNoteTitle = view.findViewById(R.id.item_note_detail_content_tv_note_title);
            noteDetailTvAuthorName = view.findViewById(R.id.item_note_detail_content_tv_author_name);
            noteDetailTvAuthorDate = view.findViewById(R.id.item_note_detail_content_tv_author_date);
            noteDetailTvPrivacy = view.findViewById(R.id.item_note_detail_content_tv_privacy);
            noteDetailRivAuthoeAvatar = view.findViewById(R.id.item_note_detail_content_riv_author_avatar);
            noteDetailTvNoteContent = view.findViewById(R.id.item_note_detail_content_tv_content);
            noteDetailTvCommentCount = view.findViewById(R.id.item_note_detail_content_tv_comment_count);

            noteDetailRivAvatar = view.findViewById(R.id.item_course_message_riv_avatar);
            noteDetailTvName = view.findViewById(R.id.item_course_message_tv_name);
            noteDetailTvTime = view.findViewById(R.id.item_course_message_tv_time);
            noteDetailTvCommend = view.findViewById(R.id.item_course_message_tv_commend);
            noteDetailTvComment = view.findViewById(R.id.item_course_message_tv_comment);
            line = view.findViewById(R.id.item_course_message_line);
        }

        public void setData(MultiItemEntity itemEntity) {
            if (itemEntity.getItemType() == NOTE_CONTENT) {
                // The cast assumes that every item of type NOTE_CONTENT is a NoteContentMultiItem;
                // any other class reporting that type throws here.
                NoteContentMultiItem noteContentMultiItem = (NoteContentMultiItem) itemEntity;
                final NoteDetailBean noteDetailBean = noteContentMultiItem.getNoteDetailBean();
                GlideUtil.showImageByNet(noteDetailRivCourseCover, noteDetailBean.getCourse_cover());
                noteDetailTvCourseName.setText(noteDetailBean.getCourse_name());
                noteDetailTvSectionName.setText(noteDetailBean.getSection_name());

                GlideUtil.showImageByNet(noteDetailRivAuthoeAvatar, noteDetailBean.getUser_avatar());
                // The avatar and the name both open the author's page with the whole detail bean.
                // Listeners are set again on each bind, so they capture the current note.
                noteDetailRivAuthoeAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogicUtil.INSTANCE.toPersonalPage(noteDetailBean, mContext);
                    }
                });

                noteDetailTvAuthorName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogicUtil.INSTANCE.toPersonalPage(noteDetailBean, mContext);
                    }
                });
                noteDetailTvAuthorName.setText(noteDetailBean.getUser_name());

                // The update time wins unless it is 0. With update_at 0 and create_at 100, 100 is
                // formatted; with update_at 200, 200 is formatted.
                int date = noteDetailBean.getUpdate_at() != 0 ? noteDetailBean.getUpdate_at() : noteDetailBean.getCreate_at();
                noteDetailTvAuthorDate.setText(TimeUtil.timeToYMDString(date));

                // Privacy 0 shows the privacy label and any other value hides it. Setting both
                // states keeps a reused row from showing a stale label.
                if (noteDetailBean.getPrivacy() == 0) {
                    noteDetailTvPrivacy.setVisibility(View.VISIBLE);
                } else {
                    noteDetailTvPrivacy.setVisibility(View.GONE);
                }

                noteDetailTvNoteTitle.setText(noteDetailBean.getTitle());

                noteDetailTvNoteContent.setText(noteDetailBean.getContent());

                // The count is put into a string resource through String.format, so that resource
                // must hold a placeholder that takes an integer.
                noteDetailTvCommentCount.setText(String.format(mContext.getString(R.string.note_detail_comment_count),
                        noteDetailBean.getComment_count()));

                // Registers the course block as a child click target, so taps on it go to the
                // adapter's item child click listener instead of a listener set here.
                addOnClickListener(R.id.item_note_detail_content_rl_course);
            } else if (itemEntity.getItemType() == NOTE_COMMENT) {

                // The like icon sits to the right of the count text. Its bounds are set here
                // because setCompoundDrawables does not size the drawable itself.
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.selector_note_like);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getMinimumHeight());
                noteDetailTvCommend.setCompoundDrawables(null, null, drawable, null);
                noteDetailTvCommend.setTextColor(mContext.getResources().getColor(R.color.text_orange));
                NoteCommentMultiItem noteCommentMultiItem = (NoteCommentMultiItem) itemEntity;
                final FindMessageBean findMessage = noteCommentMultiItem.getFindMessageBean();

                GlideUtil.showImageByNet(noteDetailRivAvatar, findMessage.getUserAvatar());
                noteDetailRivAvatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogicUtil.INSTANCE.toPersonalPage(findMessage, noteDetailRivAvatar.getContext());
                    }
                });
                noteDetailTvName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogicUtil.INSTANCE.toPersonalPage(findMessage, noteDetailRivAvatar.getContext());
                    }
                });
                noteDetailTvName.setText(findMessage.getUserName());
                noteDetailTvComment.setText(findMessage.getCommentMessage());
                String time = TimeUtil.timeToYMDString(findMessage.getCommentAt());
                noteDetailTvTime.setText(time);
                // The like callbacks step the bean's count and show it while this holder still
                // shows that bean. Starting from 5, a like shows 6 and a later unlike shows 5
                // again.
                boundMessage = findMessage;
                commentLikes = findMessage.getLike();
                // The divider line is hidden on every comment row.
                line.setVisibility(View.GONE);
                noteDetailTvCommend.setText(String.valueOf(commentLikes));

                // The selected state copies the bean's liked flag, and the click handler reads it
                // to choose between like and unlike.
                if (findMessage.isUserIsLiked()) {
                    noteDetailTvCommend.setSelected(true);
                } else {
                    noteDetailTvCommend.setSelected(false);
                }

                // The click listener is attached again on each bind, so it captures the comment
                // now shown.
                initClick(noteCommentMultiItem);
            }

        }

        private void initClick(NoteCommentMultiItem noteCommentMultiItem) {
            final FindMessageBean findMessageBean = noteCommentMultiItem.getFindMessageBean();
            noteDetailTvCommend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When the tourist-mode check returns true, the click ends here with no
                    // request and no change.
                    if (UserQueryUtil.ifTouristModel(v.getContext())) {
                        return;
                    }
                    // Selected means the comment shows as liked, so a click sends unlike;
                    // otherwise it sends like. The selected state changes only after the server
                    // answers with success.
                    if (noteDetailTvCommend.isSelected()) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            // The body holds only the comment id under key id; the user token is
                            // passed as a separate argument.
                            jsonObject.put("id", findMessageBean.getCommentId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                        // The request runs on the IO scheduler and results arrive on the main
                        // thread, which the callbacks need because they change views.
                        RetrofitFactory.getRetrofitService().commentDisLike(UserQueryUtil.getUserToken(), requestBody)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<JsonObject>(mContext) {
                                    @Override
                                    protected void onHandleSuccess(String data) {
                                        findMessageBean.setUserIsLiked(false);
                                        // The bean is changed even if the holder has moved on, so
                                        // the next bind of this comment shows the new count and
                                        // state.
                                        findMessageBean.setLike(findMessageBean.getLike() - 1);
                                        if (boundMessage == findMessageBean) {
                                            commentLikes = findMessageBean.getLike();
                                            noteDetailTvCommend.setSelected(false);
                                            noteDetailTvCommend.setText(String.valueOf(commentLikes));
                                        }
                                    }

                                    @Override
                                    protected void onHandleFail(String data) {
                                        // On failure nothing changes locally; the toast joins a
                                        // fixed message with the reason parsed from the response.
                                        String re = JsonUtil.parseFailReason(data);
                                        ToastUtil.show(mContext.getString(R.string.note_detail_comment_dislike_fail) + re);
                                    }
                                });
                    } else {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", findMessageBean.getCommentId());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
                        RetrofitFactory.getRetrofitService().likeComment(UserQueryUtil.getUserToken(), requestBody)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new BaseObserver<JsonObject>(mContext) {
                                    @Override
                                    protected void onHandleSuccess(String data) {
                                        findMessageBean.setUserIsLiked(true);
                                        findMessageBean.setLike(findMessageBean.getLike() + 1);
                                        if (boundMessage == findMessageBean) {
                                            commentLikes = findMessageBean.getLike();
                                            noteDetailTvCommend.setSelected(true);
                                            noteDetailTvCommend.setText(String.valueOf(commentLikes));
                                        }
                                    }

                                    @Override
                                    protected void onHandleFail(String data) {
                                        // As with unlike, a failed like leaves the bean and the
                                        // row unchanged.
                                        String re = JsonUtil.parseFailReason(data);
                                        ToastUtil.show(mContext.getString(R.string.note_detail_comment_like_fail) + re);
                                    }
                                });
                    }

                }
            });
        }
    }


}
