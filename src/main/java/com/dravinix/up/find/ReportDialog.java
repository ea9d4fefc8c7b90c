/*
 * Shows a report dialog where the user picks one of five reasons, or picks the last one and types
 * a reason of up to 50 characters, then sends that reason to the server. The reason is held in
 * reportReason: a preset choice fills it from its label, and the submit step fills it from the
 * input box when the free-text option is selected. Submitting builds one JSON body from the entity
 * id, the evildoer value and the reason. It posts that body to the comment, note or user endpoint,
 * chosen by the report type given at construction. A response whose data flag is true closes the
 * dialog; otherwise it stays open with a retry hint.
 */
package com.dravinix.up.find;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinix.up.R;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.KeyboardUtil;
import com.dravinix.up.common.utils.ToastUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报弹框
 */

public class ReportDialog extends Dialog implements View.OnClickListener {
    /**
     * Report type values passed to the constructor; at submit they pick which of the three
     * endpoints receives the request.
     */
    public static final int REPORT_TYPE_COMMENT = 0;
    public static final int REPORT_TYPE_NOTE = 1;
    public static final int REPORT_TYPE_USER = 2;
    private View mRootView;
    private TextView tvAdSpam;
    private TextView tvPornViolence;
    private TextView tvTaunt;
    private TextView tvPolitics;
    private TextView tvOther;
    private TextView tvCount;
    private TextView tvCommit;
    private EditText etInput;
    private ImageView ivClose;
    private RelativeLayout rlInput;
    private Context mContext;
    /**
     * Upper bound on the typed reason, enforced by the text watcher and shown in the counter as
     * count/50.
     */
    private static final int MAX_COUNT = 50;
    /**
     * Null until a reason is picked; submitting while it is null or empty shows a hint instead of
     * sending anything.
     */
    private String reportReason;//举报理由
    private String mEntity_id;
    private String mEvildoer;
    private int mReportType;

    /**
     * Uses the dialog_bg_4dp style and is otherwise the same as the themed constructor.
     */
    public ReportDialog(@NonNull Context context, String entity_id, String evildoer, int reportType) {
        this(context, R.style.dialog_bg_4dp, entity_id, evildoer, reportType);
    }

    public ReportDialog(@NonNull Context context, int themeResId, String entity_id, String evildoer, int reportType) {
        super(context, themeResId);
        this.mContext = context;
        this.mEntity_id = entity_id;
        this.mEvildoer = evildoer;
        this.mReportType = reportType;

        // The layout must be inflated and set as content before initView, because initView looks
        // up every child in mRootView. The text watcher is attached after that, because it needs
        // etInput.
        mRootView = View.inflate(mContext, R.layout.dialog_report, null);
        this.setContentView(mRootView);

        initView();

        editChangeListener();
    }

    /**
     * 初始化组件
     */
    private void initView() {
        tvAdSpam = (TextView) mRootView.findViewById(R.id.dialog_report_tv_ad_spam);
        tvPornViolence = (TextView) mRootView.findViewById(R.id.dialog_report_tv_porn_violence);
        tvTaunt = (TextView) mRootView.findViewById(R.id.dialog_report_tv_taunt);
        tvPolitics = (TextView) mRootView.findViewById(R.id.dialog_report_tv_politics);
        tvOther = (TextView) mRootView.findViewById(R.id.dialog_report_tv_other);

        tvCount = (TextView) mRootView.findViewById(R.id.dialog_report_tv_count);
        tvCommit = (TextView) mRootView.findViewById(R.id.dialog_report_tv_commit);
        etInput = (EditText) mRootView.findViewById(R.id.dialog_report_et_input);
        ivClose = (ImageView) mRootView.findViewById(R.id.dialog_report_iv_close);

        rlInput = (RelativeLayout) mRootView.findViewById(R.id.dialog_report_rl_input);

        tvAdSpam.setOnClickListener(this);
        tvPornViolence.setOnClickListener(this);
        tvTaunt.setOnClickListener(this);
        tvPolitics.setOnClickListener(this);
        tvOther.setOnClickListener(this);
        tvCommit.setOnClickListener(this);
        ivClose.setOnClickListener(this);
    }

    /**
     * 输入框内容监听
     */
    private void editChangeListener() {
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Trims anything past 50 characters: for example, pasting into a 45-character box
                // to make 57 cuts it back to 50. The delete changes the Editable again, so this
                // callback runs once more, sees 50 and only updates the counter.
                if (editable.length() > MAX_COUNT) {
                    editable.delete(MAX_COUNT, editable.length());
                    ToastUtil.show(R.string.tip_report_input);
                }
                int num = editable.length();
                changeTextCount(num);
            }
        });
    }


    @Override
    public void onClick(View view) {
        // The five reason views act as a single-choice group: each of their cases clears all five
        // before selecting its own.
        switch (view.getId()) {
            case R.id.dialog_report_tv_ad_spam://垃圾广告
                selectCancelAll();
                selectOne(tvAdSpam);
                break;
            case R.id.dialog_report_tv_porn_violence://色情暴力
                selectCancelAll();
                selectOne(tvPornViolence);
                break;
            case R.id.dialog_report_tv_taunt://挑衅谩骂
                selectCancelAll();
                selectOne(tvTaunt);
                break;
            case R.id.dialog_report_tv_politics://政治敏感
                selectCancelAll();
                selectOne(tvPolitics);
                break;
            case R.id.dialog_report_tv_other://其他
                selectCancelAll();
                selectOne(tvOther);
                break;
            case R.id.dialog_report_tv_commit://提交
                // The free-text option has no fixed label, so its reason is read from the box only
                // here. If a preset was chosen before switching to it, reportReason still holds
                // that preset text until this line overwrites it.
                if (tvOther.isSelected()) {
                    reportReason = etInput.getText().toString();
                }
                // With nothing selected, or with the free-text option and an empty box, the reason
                // is null or empty and no request is sent.
                if (TextUtils.isEmpty(reportReason)) {
                    ToastUtil.show(R.string.tip_report_null);
                } else {
                    // A report type other than the three constants sends nothing.
                    if (mReportType == REPORT_TYPE_COMMENT) {
                        commitReportComment();
                    } else if (mReportType == REPORT_TYPE_NOTE) {
                        commitReportNote();
                    } else if (mReportType == REPORT_TYPE_USER) {
                        reportUser();
                    }
                }
                break;
            //关闭
            case R.id.dialog_report_iv_close:
                dismiss();
                break;
        }
    }

    /**
     * 取消所有选中
     */
    private void selectCancelAll() {
        tvAdSpam.setSelected(false);
        tvPornViolence.setSelected(false);
        tvTaunt.setSelected(false);
        tvPolitics.setSelected(false);
        tvOther.setSelected(false);
    }

    /**
     * 选中一个
     *
     * @param tvItem 当前选中的一个
     */
    private void selectOne(TextView tvItem) {
        tvItem.setSelected(true);
        // Choosing the free-text option reveals the input and refreshes the counter for any text
        // already in the box, since changeTextCount ignores calls while the box is hidden.
        if (tvItem.getId() == R.id.dialog_report_tv_other) {
            rlInput.setVisibility(View.VISIBLE);
            changeTextCount(etInput.getText().length());
            // The keyboard helper takes an Activity, so it is only called when the dialog was
            // built with one.
            if (mContext instanceof Activity) {
                KeyboardUtil.showKeyboard((Activity) mContext);
            }
        } else {
            rlInput.setVisibility(View.GONE);
            // A preset choice uses its visible label text as the reason.
            reportReason = tvItem.getText().toString();
        }
    }


    /**
     * 根据输入的长度改变文字
     *
     * @param count 当前输入的长度
     */
    private void changeTextCount(int count) {
        // Updates only while the input area is visible; for example, 12 typed characters shows
        // "12/50".
        if (rlInput.getVisibility() == View.VISIBLE) {
            tvCount.setText(count + "/" + MAX_COUNT);
        }
    }

    /**
     * 提交评论举报
     */
    private void commitReportComment() {
        // Sends the report with the current user token; the note and user methods below differ
        // only in the endpoint they call.
        RequestBody requestBody = createReportRequest();
        RetrofitFactory.getRetrofitService()
                .reportComment(UserQueryUtil.getUserToken(), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(mContext) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        // optBoolean yields false when data is missing or is not a boolean, so
                        // such a response also shows the retry hint and leaves the dialog open.
                        JSONObject obj = new JSONObject(response);
                        boolean mData = obj.optBoolean("data");
                        if (mData) {
                            ToastUtil.show(R.string.tip_report_success);
                            ReportDialog.this.dismiss();
                        } else {
                            ToastUtil.show(R.string.please_retry);
                        }
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                    }
                });
    }

    /**
     * 提交笔记举报
     */
    private void commitReportNote() {
        RequestBody requestBody = createReportRequest();
        RetrofitFactory.getRetrofitService()
                .reportNote(UserQueryUtil.getUserToken(), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(mContext) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        JSONObject obj = new JSONObject(response);
                        boolean mData = obj.optBoolean("data");
                        if (mData) {
                            ToastUtil.show(R.string.tip_report_success);
                            ReportDialog.this.dismiss();
                        } else {
                            ToastUtil.show(R.string.please_retry);
                        }
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                    }
                });
    }

    /**
     * 提交用户举报
     */
    private void reportUser() {
        RequestBody requestBody = createReportRequest();
        RetrofitFactory.getRetrofitService()
                .reportUser(UserQueryUtil.getUserToken(), requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(mContext) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        JSONObject obj = new JSONObject(response);
                        boolean mData = obj.optBoolean("data");
                        if (mData) {
                            ToastUtil.show(R.string.tip_report_success);
                            ReportDialog.this.dismiss();
                        } else {
                            ToastUtil.show(R.string.please_retry);
                        }
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                    }
                });
    }

    /**
     * 创建举报请求数据
     * @return RequestBody
     */
    private RequestBody createReportRequest() {
        // Builds a body with entity_id, evildoer and note from the constructor arguments and the
        // chosen reason. A JSONException from put is only printed, so the body is then sent with
        // whatever fields were added before it.
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("entity_id", mEntity_id);
            requestObject.put("evildoer", mEvildoer);
            requestObject.put("note", reportReason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), requestObject.toString());
        return requestBody;
    }
}
