/*
 * A focusable popup over a note's "more" button that offers share, stick and report. The
 * constructor inflates the layout, and initView uses the NoteFloatPopupBean to choose which rows
 * show and to wire their clicks; each click dismisses the popup first and then acts. showPopup
 * places it through UIUtil.calculatePopWindowPos. The stick click reads mCallback only when
 * tapped, so a callback set any time before then takes effect.
 */
package com.dravinix.up.common.views;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravinix.up.R;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.UIUtil;
import com.dravinix.up.common.utils.callback;
import com.dravinix.up.find.ReportDialog;
import com.dravinix.up.greendao.entity.Note;
import com.dravinix.up.group.detail.GroupDetailActivity;
import com.dravinix.up.note.model.NoteFloatPopupBean;

/**
 * 笔记列表项的操作浮窗：分享、置顶、举报，显示在"更多"按钮旁。
 * Stick shows only for a group manager (identity other than 0); report is hidden on the
 * current user's own notes.
 */
public class NoteFloatPopupWindow extends PopupWindow {

    private View mAnchorView;
    private Context mContext;
    private NoteFloatPopupBean mBean;
    private Note mNote;
    /**
     * Set by GroupDynamicsAdapter, which sends the stick request itself in onSuccess.
     */
    private callback mCallback;

    public NoteFloatPopupWindow(View anchorView, Context context, NoteFloatPopupBean bean, Note note) {
        // Both sizes wrap the content, and the final true makes the popup focusable, so it takes
        // key events such as back.
        super(LayoutInflater.from(context).inflate(R.layout.popup_note_action, null, false),
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        mAnchorView = anchorView;
        mContext = context;
        mBean = bean;
        mNote = note;
        initView();
    }

    public void setmCallback(callback mCallback) {
        this.mCallback = mCallback;
    }

    private void initView() {
        View contentView = getContentView();
        TextView tvShare = contentView.findViewById(R.id.popup_note_action_tv_share);
        TextView tvStick = contentView.findViewById(R.id.popup_note_action_tv_stick);
        TextView tvReport = contentView.findViewById(R.id.popup_note_action_tv_report);

        tvStick.setVisibility(mBean.getIdentity() != 0 ? View.VISIBLE : View.GONE);
        // equals is called on the bean's author id, so a null author id counts as not the author
        // and the report row stays visible.
        boolean isAuthor = mBean.getNoteAuthorId() != null && mBean.getNoteAuthorId().equals(UserQueryUtil.getUserId());
        tvReport.setVisibility(isAuthor ? View.GONE : View.VISIBLE);

        //分享
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Sharing needs an Activity for its decor view; with any other Context the tap
                // only closes this popup.
                if (mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    new SharePopupWindow(activity, mNote)
                            .showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                }
            }
        });

        //置顶
        tvStick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // A set callback comes first. Only without one does the group detail page's note
                // fragment handle the stick, and in any other context the tap only closes the
                // popup.
                if (mCallback != null) {
                    mCallback.onSuccess();
                } else if (mContext instanceof GroupDetailActivity
                        && ((GroupDetailActivity) mContext).mNoteFragment != null) {
                    // The group detail page's note list sends the request and marks the row.
                    ((GroupDetailActivity) mContext).mNoteFragment.stickNote(mBean.getPosition());
                }
            }
        });

        //举报
        tvReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The report dialog gets the note id, the author id and the note report type.
                new ReportDialog(mContext, mBean.getNoteId(), mBean.getNoteAuthorId(), ReportDialog.REPORT_TYPE_NOTE).show();
            }
        });
    }

    /**
     * 显示在锚点旁（下方放不下时在上方）
     */
    public void showPopup() {
        // The position is in screen coordinates, and START | TOP gravity makes showAtLocation
        // treat it as the popup's top-left corner.
        int[] location = UIUtil.calculatePopWindowPos(mAnchorView, getContentView());
        showAtLocation(mAnchorView, Gravity.START | Gravity.TOP, location[0], location[1]);
    }
}
