/*
 * Bottom popup of actions for one comment: cancel, recommend (like) and report, where report turns
 * into delete for the user's own comment on certain screens. It holds the comment object and list
 * position given by the host screen. After a like or delete succeeds, it calls back into that
 * host, choosing the method by the host's runtime class. Recommend and report are skipped in
 * tourist mode, and every action closes the popup with its animation.
 */
package com.dravinix.up.find;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.dravinix.up.R;
import com.dravinix.up.audio.AudioPlayerActivity;
import com.dravinix.up.audio.ChapterAllCommentActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.views.BaseDefaultDialog;
import com.dravinix.up.common.views.BaseFormBottomPopupWindow;
import com.dravinix.up.find.fragment.Entity.FindMessageBean;
import com.dravinix.up.note.NoteDetailActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReportPopupWindow extends BaseFormBottomPopupWindow {

    private TextView tvCancel,tvReport,tvRecommend;
    private LinearLayout llMain;
    private RelativeLayout rlMain;
    /**
     * Row index in the host's list, passed back to the host's recommend or deleteComment method.
     */
    private int mPosition;
    private Context mContext;
    private FindMessageBean mFindMessageBean;
    /**
     * Kept in a field so the OK listener can dismiss the dialog it belongs to.
     */
    private BaseDefaultDialog commentDeleteDialog;

    public MessageReportPopupWindow(Context context, int view, int position, FindMessageBean findMessageBean) {
        super(context, view);
        mFindMessageBean = findMessageBean;
        mContext = context;
        mPosition = position;
        // initView must run before initPopupAnimation and initClick, which use the views it looks
        // up.
        initView();
        initPopupAnimation(llMain);
        initClick();
    }

    private void initView() {
        tvCancel = mRootView.findViewById(R.id.report_comment_tv_cancel);
        tvReport = mRootView.findViewById(R.id.report_comment_tv_report);
        tvRecommend = mRootView.findViewById(R.id.report_comment_tv_recommend);
        llMain = mRootView.findViewById(R.id.report_comment_ll_main);
        rlMain = mRootView.findViewById(R.id.report_comment_rl_main);
        // The report label becomes the delete label only when the host is one of these three
        // screens and the comment's author id equals the current user's uid. On any other host,
        // such as MessageAllActivity, the option stays a report. The label text then acts as the
        // mode that showReportDialog reads.
        if (mContext instanceof NoteDetailActivity || mContext instanceof AudioPlayerActivity || mContext instanceof ChapterAllCommentActivity) {
            if (mFindMessageBean.getUserId().equals(UserQueryUtil.getUser().getUid())) {
                tvReport.setText(R.string.report_comment_delete);
            }
        }
    }

    private void initClick() {
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAnimation(llMain);
            }
        });

        rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAnimation(llMain);
            }
        });

        tvRecommend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!UserQueryUtil.ifTouristModel(view.getContext())) {
                    recommendComment();
                }
                // The popup closes whether or not a like request was started.
                dismissAnimation(llMain);
            }
        });

        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In tourist mode the tap only closes the popup.
                dismissAnimation(llMain);
                if (!UserQueryUtil.ifTouristModel(view.getContext())) {
                    showReportDialog();
                }
            }
        });

    }

    private void showReportDialog() {
        // Branches on the label set in initView. The delete label on one of the three hosts opens
        // the delete confirmation. Otherwise a report is filed, unless the author is the current
        // user, which only shows a toast; for example, reporting one's own comment in
        // MessageAllActivity shows tip_report_report_self.
        if (tvReport.getText().equals(mContext.getResources().getString(R.string.report_comment_delete))) {
            if (mContext instanceof NoteDetailActivity || mContext instanceof AudioPlayerActivity || mContext instanceof ChapterAllCommentActivity) {
                // 显示删除评论的dialog
                showDeleteDialog();
            }
        } else {
            if (UserQueryUtil.getUser().getUid().equals(mFindMessageBean.getUserId())) {
                ToastUtil.show(R.string.tip_report_report_self);
            } else {
                ReportDialog reportDialog = new ReportDialog(mContext, mFindMessageBean.getCommentId(), mFindMessageBean.getUserId(), 0);
                reportDialog.show();
            }

        }
    }

    private void showDeleteDialog() {
        // Confirming dismisses the dialog before sending the delete request.
        View.OnClickListener _okListener = new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                if (commentDeleteDialog != null) {
                    commentDeleteDialog.dimissDoalog();
                }
                deleteComment();
            }
        };

        commentDeleteDialog = new BaseDefaultDialog(mContext, _okListener, new int[]{
                R.string.message_delete_dialog,
                R.string.message_delete_dialog_content,
                R.string.dialog_no,
                R.string.dialog_yes});
        commentDeleteDialog.showDialog();
    }

    private void deleteComment() {
        // The request body is a JSON object whose single field id holds the comment's id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", mFindMessageBean.getCommentId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // The request runs on an io thread and results come back on the main thread, so the host
        // callbacks can touch views. On success, NoteDetailActivity gets deleteComment(mPosition),
        // AudioPlayerActivity redraws its current media and ChapterAllCommentActivity reloads its
        // notes. Failure shows a toast.
        RetrofitFactory.getRetrofitService().commentDelete(UserQueryUtil.getUserToken(), requestBody)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(mContext) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        if (mContext instanceof NoteDetailActivity) {
                            ((NoteDetailActivity) mContext).deleteComment(mPosition);
                        }
                        if (mContext instanceof AudioPlayerActivity) {
                            ((AudioPlayerActivity) mContext).updateView(((AudioPlayerActivity) mContext).currentMediaData);
                        }
                        if (mContext instanceof ChapterAllCommentActivity) {
                            ((ChapterAllCommentActivity) mContext).getChapterNote();
                        }
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        ToastUtil.show(R.string.member_list_tip_fail);
                    }
                });

    }

    private void recommendComment() {
        // No request is sent for a comment whose item already says it is liked.
        if (mFindMessageBean.isUserIsLiked()) {
            ToastUtil.show(R.string.find_course_message_is_commend);
        } else {
            JSONObject commendObject = new JSONObject();
            try {
                commendObject.put("id", mFindMessageBean.getCommentId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), commendObject.toString());
            RetrofitFactory.getRetrofitService().likeComment(UserQueryUtil.getUserToken(), requestBody).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<JsonObject>(mContext) {
                        @Override
                        protected void onHandleSuccess(String response) {

                            // The shared item is updated locally rather than reloaded: a like
                            // count of 4 becomes 5 and userIsLiked becomes true, so a later
                            // recommend on the same item stops at the toast above. The host is
                            // then asked to redraw: list hosts by position, AudioPlayerActivity by
                            // refreshing its learn list. Other hosts get no callback.
                            int originLikeNumber = mFindMessageBean.getLike();
                            mFindMessageBean.setLike(originLikeNumber + 1);
                            mFindMessageBean.setUserIsLiked(true);
                            if (mContext instanceof CourseActivity) {
                                ((CourseActivity) mContext).recommend(mPosition);
                            } else if (mContext instanceof MessageAllActivity) {
                                ((MessageAllActivity) mContext).recommend(mPosition);
                            } else if (mContext instanceof NoteDetailActivity) {
                                ((NoteDetailActivity) mContext).recommend(mPosition);
                            } else if (mContext instanceof AudioPlayerActivity) {
                                ((AudioPlayerActivity) mContext).refreshLearnList();
                            }
                        }

                        @Override
                        protected void onHandleFail(String response) {
                        }
                    });
        }
    }
}
