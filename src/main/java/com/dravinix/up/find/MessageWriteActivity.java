/*
 * Lets the user write a text comment of at most 300 characters about a course, section,
 * daily-audio category or method, and posts it to the server. onCreate reads the target id,
 * display name and message type from the launching intent, fills the header, opens the keyboard
 * and attaches a watcher that caps the input and updates the counter. A commit click checks the
 * trimmed text and passes it to commitMessage. That method builds a JSON body and picks one of
 * four service calls by the message type. A response whose success flag is true closes the screen
 * with the keyboard hidden.
 */
package com.dravinix.up.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.KeyboardUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 留言发布Activity
 */

public class MessageWriteActivity extends BaseActivity {

    /**
     * Input length cap: afterTextChanged cuts off anything past it, and the counter shows the
     * current length against it.
     */
    private static final int MAX_CHAR = 300;

    private String entityId;//课程或课表或音频分类id
    private String entityName;//课程或课表或音频分类name
    /**
     * Picks the endpoint in commitMessage; only message_course, message_section,
     * message_daily_audio and message_method start a request, and any other value, null included,
     * sends nothing.
     */
    private String messageType;

    /**
     * Header label; it is set only when a non-empty name arrived in the intent.
     */
    @BindView(R.id.message_write_tv_name)
    TextView messageWriteTvName;
    @BindView(R.id.message_write_iv_close)
    ImageView messageWriteIvClose;
    /**
     * Shows the live count, for example 120/300.
     */
    @BindView(R.id.message_write_tv_text_count)
    TextView messageWriteTvTextCount;
    @BindView(R.id.message_write_et_input)
    EditText messageWriteEtInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_write);

        // Binding must come before initView and editTextListener, which both use the bound views.
        ButterKnife.bind(this);

        initIntent();
        initView();
        KeyboardUtil.showKeyboard(this);
        editTextListener();

    }

    /**
     * 获取传递过来的信息
     */
    private void initIntent() {
        Intent intent = getIntent();
        // With no intent or an empty entity_id extra, all three fields stay null, so the header
        // keeps its layout text and commitMessage matches no type and sends nothing.
        if (intent == null || TextUtils.isEmpty(intent.getStringExtra("entity_id"))) {
            return;
        }
        entityId = intent.getStringExtra("entity_id");
        // The name comes from the course_name extra whatever the message type is.
        entityName = intent.getStringExtra("course_name");
        messageType = intent.getStringExtra("message_type");
    }

    /**
     * 初始化view
     */
    private void initView() {
        if (!TextUtils.isEmpty(entityName)) {
            messageWriteTvName.setText(entityName);
        }
    }

    /**
     * 输入框监听，检测字数
     */
    private void editTextListener() {
        messageWriteEtInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Truncation runs after the edit: pasting 350 characters keeps the first 300. The
                // delete call edits the text again, so this method runs once more with length 300
                // and only refreshes the counter.
                if (s.length() > MAX_CHAR) {
                    s.delete(MAX_CHAR, s.length());
                }
                int num = s.length();
                messageWriteTvTextCount.setText(num + "/" + MAX_CHAR);
            }
        });
    }

    /**
     * The close icon and the commit text both land here, told apart by view id.
     */
    @OnClick({R.id.message_write_iv_close, R.id.message_write_tv_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.message_write_iv_close:
                finishAndHideKeyboard();
                break;
            case R.id.message_write_tv_commit:
                // Because of the trim, input made only of whitespace counts as empty and shows the
                // message_write_null toast; the trimmed text is what gets sent.
                String commentMessage = messageWriteEtInput.getText().toString().trim();
                if (!TextUtils.isEmpty(commentMessage)) {
                    commitMessage(commentMessage);
                } else {
                    ToastUtil.show(getResources().getString(R.string.message_write_null));
                }
                break;
        }
    }

    /**
     * 提交信息
     */
    private void commitMessage(String commentMessage) {
        // Every type sends entity_id and comment; a JSONException from put is only logged, and
        // with org.json a null entityId leaves that key out.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("entity_id", entityId);
            jsonObject.put("comment", commentMessage);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Built once and shared by the course, section and daily-audio branches.
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                jsonObject.toString());

        // bindUntilEvent(ActivityEvent.DESTROY) ends each request's subscription when the activity
        // is destroyed.
        if ("message_course".equals(messageType)) {
            RetrofitFactory.getRetrofitService().commentCourse(UserQueryUtil.getUserToken(), requestBody)
                    .compose(this.<Object>compose(bindUntilEvent(ActivityEvent.DESTROY)))
                    .subscribe(new BaseObserver<Object>(MessageWriteActivity.this) {
                        @Override
                        protected void onHandleSuccess(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                // Only success true closes the screen. False shows the failure
                                // toast and keeps the text so the user can retry. A reply that is
                                // not JSON, or has no success key, throws JSONException, which is
                                // only logged with no toast.
                                if (object.getBoolean("success")) {
                                    ToastUtil.show(getResources().getString(R.string.message_write_success));
                                    finishAndHideKeyboard();
                                } else {
                                    ToastUtil.show(getResources().getString(R.string.message_write_fail));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // On the failure path reported by BaseObserver, the same failure toast
                        // shows and the screen stays open.
                        @Override
                        protected void onHandleFail(String response) {
                            ToastUtil.show(getResources().getString(R.string.message_write_fail));
                        }
                    });
        } else if ("message_section".equals(messageType)) {
            // Same response handling as the course branch, sent through commentSection.
            RetrofitFactory.getRetrofitService().commentSection(UserQueryUtil.getUserToken(), requestBody)
                    .compose(this.<Object>compose(bindUntilEvent(ActivityEvent.DESTROY)))
                    .subscribe(new BaseObserver<Object>(MessageWriteActivity.this) {
                        @Override
                        protected void onHandleSuccess(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                if (object.getBoolean("success")) {
                                    ToastUtil.show(getResources().getString(R.string.message_write_success));
                                    finishAndHideKeyboard();
                                } else {
                                    ToastUtil.show(getResources().getString(R.string.message_write_fail));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        protected void onHandleFail(String response) {
                            ToastUtil.show(getResources().getString(R.string.message_write_fail));
                        }
                    });
        } else if ("message_daily_audio".equals(messageType)) {
            // Same response handling as the course branch, sent through postDailyAudioComment.
            RetrofitFactory.getRetrofitService().postDailyAudioComment(UserQueryUtil.getUserToken(), requestBody)
                    .compose(this.<Object>compose(bindUntilEvent(ActivityEvent.DESTROY)))
                    .subscribe(new BaseObserver<Object>(MessageWriteActivity.this) {
                        @Override
                        protected void onHandleSuccess(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                if (object.getBoolean("success")) {
                                    ToastUtil.show(getResources().getString(R.string.message_write_success));
                                    finishAndHideKeyboard();
                                } else {
                                    ToastUtil.show(getResources().getString(R.string.message_write_fail));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        protected void onHandleFail(String response) {
                            ToastUtil.show(getResources().getString(R.string.message_write_fail));
                        }
                    });
        } else if ("message_method".equals(messageType)) {
            // Method comments also carry parent and main_parent, read straight from the intent
            // rather than from fields set in initIntent.
            try {
                jsonObject.put("parent", getIntent().getStringExtra("parent"));
                jsonObject.put("main_parent", getIntent().getStringExtra("main_parent"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A fresh body is needed because requestBody was serialized before parent and
            // main_parent were added.
            final RequestBody requestBody1 = RequestBody.create(MediaType.parse("application/json"),
                    jsonObject.toString());
            RetrofitFactory.getRetrofitService().commentMethod(UserQueryUtil.getUserToken(), requestBody1)
                    .compose(this.<Object>compose(bindUntilEvent(ActivityEvent.DESTROY)))
                    .subscribe(new BaseObserver<Object>(MessageWriteActivity.this) {
                        @Override
                        protected void onHandleSuccess(String response) {
                            try {
                                JSONObject object = new JSONObject(response);
                                if (object.getBoolean("success")) {
                                    ToastUtil.show(getResources().getString(R.string.message_write_success));
                                    // Only this branch sets a result, so a caller that started
                                    // this screen for a result gets code 1001 after a method
                                    // comment is posted.
                                    setResult(1001);
                                    finishAndHideKeyboard();
                                } else {
                                    ToastUtil.show(getResources().getString(R.string.message_write_fail));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        protected void onHandleFail(String response) {
                            ToastUtil.show(getResources().getString(R.string.message_write_fail));
                        }
                    });
        }


    }

    /**
     * 结束Activity并隐藏键盘
     */
    private void finishAndHideKeyboard() {
        // Called by the close click and by each successful post; the keyboard is hidden first,
        // then the activity finishes.
        KeyboardUtil.hideKeyboardComment(this);
        finish();
    }


}
