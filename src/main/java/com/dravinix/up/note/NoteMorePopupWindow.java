/*
 * Shows a bottom popup of actions for a note on its detail page: edit, stick, share, report,
 * delete and cancel. The constructor stores the bean, show type and group id. Then initView finds
 * the views and hides items by show type, and only after that can initPopupAnimation and initClick
 * use those views. Edit builds a Note from the bean and opens the editor. Stick and delete send
 * network requests and report back through NoteDetailActivity when that is the host. Delete goes
 * through a confirmation dialog kept in a field so that its positive handler can close it.
 */
package com.dravinix.up.note;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinix.up.R;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.JsonUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.views.BaseDefaultDialog;
import com.dravinix.up.common.views.BaseFormBottomPopupWindow;
import com.dravinix.up.find.ReportDialog;
import com.dravinix.up.greendao.entity.Note;
import com.dravinix.up.note.model.NoteDetailBean;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;

public class NoteMorePopupWindow extends BaseFormBottomPopupWindow {

    private Context mContext;
    /**
     * Selects which items initView hides: 0, 1 or 2. Any other value leaves the layout as it is.
     */
    private int mShowType;
    private NoteDetailBean mNoteDetailBean;
    /**
     * Sent only with the stick request.
     */
    private String mGroupId;

    private LinearLayout llMain;
    private RelativeLayout rlMain;
    private LinearLayout llEdit;
    private LinearLayout llStick;
    private LinearLayout llShare;
    private View lineView;
    private TextView tvEdit;
    private TextView tvStick;
    private TextView tvShare;
    private TextView tvReport;
    private TextView tvDelete;
    private TextView tvCancel;
    /**
     * Created each time delete is tapped; the confirm handler reads it to close the dialog before
     * deleting.
     */
    private BaseDefaultDialog deleteNoteDialog;

    public NoteMorePopupWindow(Context context, int layoutId, NoteDetailBean bean, int type, String groupId) {
        super(context, layoutId);
        mContext = context;
        mShowType = type;
        mNoteDetailBean = bean;
        mGroupId = groupId;

        // initView must run first, because the animation setup and the click listeners dereference
        // the views it looks up.
        initView();
        initPopupAnimation(llMain);
        initClick();
    }

    private void initView() {
        llMain = (LinearLayout) mRootView.findViewById(R.id.note_detail_more_ll_main);
        rlMain = (RelativeLayout) mRootView.findViewById(R.id.note_detail_more_rl_main);
        llEdit = (LinearLayout) mRootView.findViewById(R.id.note_detail_more_ll_edit);
        tvEdit = (TextView) mRootView.findViewById(R.id.note_detail_more_tv_edit);
        llStick = (LinearLayout) mRootView.findViewById(R.id.note_detail_more_ll_stick);
        tvStick = (TextView) mRootView.findViewById(R.id.note_detail_more_tv_stick);
        llShare = (LinearLayout) mRootView.findViewById(R.id.note_detail_more_ll_share);
        tvShare = (TextView) mRootView.findViewById(R.id.note_detail_more_tv_share);
        tvReport = (TextView) mRootView.findViewById(R.id.note_detail_more_tv_report);
        tvDelete = (TextView) mRootView.findViewById(R.id.note_detail_more_tv_delete);
        tvCancel = (TextView) mRootView.findViewById(R.id.note_detail_more_tv_cancel);
        lineView = mRootView.findViewById(R.id.note_detail_more_line_share);
        /** 根据显示类型0、1、2调整可见项 */
        if (mShowType == 0) {
            /** 类型0隐藏分享分隔线、置顶、编辑、删除 */
            lineView.setVisibility(View.GONE);
            llStick.setVisibility(View.GONE);
            llEdit.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
        } else if (mShowType == 2) {
            /** 类型2隐藏编辑、删除，显示举报 */
            llEdit.setVisibility(View.GONE);
            tvDelete.setVisibility(View.GONE);
            tvReport.setVisibility(View.VISIBLE);
        } else if (mShowType == 1) {
            /** 类型1不显示置顶 */
            llStick.setVisibility(View.GONE);
        }
    }

    private void initClick() {
        /** 取消（关闭弹窗） */
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAnimation(llMain);
            }
        });

        /** 弹窗以外区域点击（关闭弹窗） */
        rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAnimation(llMain);
            }
        });

        /** 点击编辑 */
        llEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NoteEditActivity.class);
                // The editor takes a Note entity, so the detail bean's fields are copied into a
                // new one. Only the fields set below carry over; status and the like and comment
                // counts are left unset.
                Note note = new Note();
                note.setTitle(mNoteDetailBean.getTitle());
                note.setContent(mNoteDetailBean.getContent());
                note.setSnid(mNoteDetailBean.getSnid());
                note.setCreate_at(mNoteDetailBean.getCreate_at());
                note.setUpdate_at(mNoteDetailBean.getUpdate_at());
                note.setPrivacy(mNoteDetailBean.getPrivacy());
                note.setCourse_name(mNoteDetailBean.getCourse_name());
                note.setSection_name(mNoteDetailBean.getSection_name());
                note.setNote_id(mNoteDetailBean.getNote_id());
                // 'form_note' marks a published note as the source, where the draft list sends
                // 'form_draft'.
                intent.putExtra("from_activity", "form_note");
                intent.putExtra("note", note);
                mContext.startActivity(intent);
                dismissAnimation(llMain);
            }
        });

        /** 点击置顶 */
        llStick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request runs on the IO scheduler and its result is delivered on the main
                // thread, so the toast and setStick touch views on the UI thread. The popup closes
                // right after subscribing, without waiting for the reply.
                RetrofitFactory.getRetrofitService()
                        .noteStick(UserQueryUtil.getUserToken(), mNoteDetailBean.getNote_id(), mGroupId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseObserver<Object>(mContext) {
                            @Override
                            protected void onHandleSuccess(String data) throws JSONException {
                                ToastUtil.show(R.string.group_stick_success);
                                // Only a NoteDetailActivity host is told to mark the note as
                                // stuck; with other hosts just the toast appears.
                                if (mContext instanceof NoteDetailActivity) {
                                    ((NoteDetailActivity) mContext).setStick();
                                }
                            }

                            @Override
                            protected void onHandleFail(String data) throws JSONException {
                                // The server's failure reason is appended to the localized
                                // stick-failure prefix.
                                String reason = JsonUtil.parseFailReason(data);
                                ToastUtil.show(mContext.getString(R.string.note_stick_fail) + reason);
                            }
                        });
                dismissAnimation(llMain);
            }
        });

        /** 点击分享 */
        llShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With any other host the tap does nothing and the popup stays open.
                if (mContext instanceof NoteDetailActivity) {
                    dismissAnimation(llMain);
                    ((NoteDetailActivity) mContext).shareNote();
                }
            }
        });

        /** 点击举报 */
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes at once, without the exit animation, before showing the report dialog
                // with the note's id and uid.
                dismiss();
                ReportDialog reportDialog = new ReportDialog(mContext, mNoteDetailBean.getNote_id(), mNoteDetailBean.getUid(), 1);
                reportDialog.show();
            }
        });

        /** 删除 */
        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes first, so the confirm dialog is shown on its own.
                dismissAnimation(llMain);
                View.OnClickListener positiveClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The dialog is closed before the request is sent, so it does not stay
                        // open while waiting for the server.
                        if (deleteNoteDialog != null) {
                            deleteNoteDialog.dimissDoalog();
                        }
                        deleteNote();
                    }
                };
                // Resource ids are given in order: title, message, then the 'no' and 'yes' labels.
                deleteNoteDialog = new BaseDefaultDialog(mContext, positiveClick, new int[]{R.string.note_delete_title, R.string.note_delete_content, R.string.dialog_no, R.string.dialog_yes});
                deleteNoteDialog.showDialog();
            }
        });
    }

    private void deleteNote() {
        // The request is sent only when the host is NoteDetailActivity, because success calls
        // finishWithResult(1) on it. With any other host, confirming delete does nothing.
        if (mContext instanceof NoteDetailActivity) {
            RetrofitFactory.getRetrofitService()
                    .noteDelete(UserQueryUtil.getUserToken(), mNoteDetailBean.getNote_id())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseObserver<Object>(mContext) {
                        @Override
                        protected void onHandleSuccess(String data) throws JSONException {
                            ((NoteDetailActivity) mContext).finishWithResult(1);
                        }

                        @Override
                        protected void onHandleFail(String data) throws JSONException {
                            // On failure only the parsed reason is shown, with no prefix, unlike
                            // the stick failure.
                            String reason = JsonUtil.parseFailReason(data);
                            ToastUtil.show(reason);
                        }
                    });
        }
    }

}
