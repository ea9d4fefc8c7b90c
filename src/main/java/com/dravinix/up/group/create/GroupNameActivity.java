/*
 * Edits a group name and hands it back to the caller. It opens with the keyboard up and the
 * current name prefilled, with the cursor at the end. On confirm the trimmed text is checked
 * against a length of 1 to 30. Without a group id the name is simply returned as the activity
 * result. With an id the name is first saved on the server through groupUpdate and returned only
 * after success.
 */
package com.dravinix.up.group.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.AppTextUtil;
import com.dravinix.up.common.utils.JsonUtil;
import com.dravinix.up.common.utils.KeyboardUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.views.ModiyfUserNameEdit;
import com.dravinix.up.group.detail.GroupInformationActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.json.JSONException;

public class GroupNameActivity extends BaseActivity {
    @BindView(R.id.group_name_edit_text)
    ModiyfUserNameEdit groupNameEditText;
    /**
     * 群名称最大长度
     */
    public static final int MAX_TEXT_LENGTH = 30;
    @BindView(R.id.title_text_tv_name)
    TextView titleTextTvName;
    @BindView(R.id.title_text_tv_left)
    TextView titleTextTvLeft;
    @BindView(R.id.title_text_tv_right)
    TextView titleTextTvRight;

    /**
     * 从详情页编辑群名时传入的群id，为空时只回传群名称
     */
    private String gid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_name);
        ButterKnife.bind(this);
        // The keyboard is raised on entry and lowered again in onDestroy.
        KeyboardUtil.showKeyboard(this);
        initView();
    }

    private void initView() {
        titleTextTvLeft.setVisibility(View.VISIBLE);
        titleTextTvRight.setText(getResources().getString(R.string.title_cancel));
        titleTextTvRight.setText(getResources().getString(R.string.title_confirm));
        titleTextTvRight.setTextColor(getResources().getColor(R.color.text_orange));
        titleTextTvName.setText(getResources().getString(R.string.group_name));
        //show intent text
        Intent intent = getIntent();
        // The group id is read only when a non-empty name came in, so a caller that passes
        // GROUP_ID with an empty name still gets the return-only path.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra(GroupCreateActivity.GROUP_NAME_INTENT))) {
            groupNameEditText.setText(intent.getStringExtra(GroupCreateActivity.GROUP_NAME_INTENT));
            gid = intent.getStringExtra(GroupCreateActivity.GROUP_ID);
        }
        //光标置后
        if (!TextUtils.isEmpty(groupNameEditText.getText().toString())) {
            // The cursor is placed after the last character so typing appends to the prefilled
            // name.
            groupNameEditText.setSelection(groupNameEditText.getText().toString().length());
        }
    }

    @OnClick({R.id.title_text_tv_left, R.id.title_text_tv_right, R.id.group_name_edit_text})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_text_tv_left:
                finish();
                break;
            case R.id.title_text_tv_right:
                saveName();
                break;
            case R.id.group_name_edit_text:
                KeyboardUtil.showKeyboard(GroupNameActivity.this);
                break;
            default:
                break;
        }
    }

    /**
     * 点击完成，保存群名称
     */
    private void saveName() {
        String groupName = groupNameEditText.getText().toString().trim();
        // Length is measured by AppTextUtil.getTextLength after trimming, so input of only spaces
        // counts as 0 and shows the empty tip.
        int textLength = AppTextUtil.getTextLength(groupName);
        if (textLength <= 0) {
            ToastUtil.show(R.string.group_name_empty);
        } else if (textLength > MAX_TEXT_LENGTH) {
            ToastUtil.show(R.string.group_name_too_long);
        } else {
            // gid decides the path: empty means creation, where the caller stores the name;
            // otherwise the server is updated first.
            if (TextUtils.isEmpty(gid)) {
                startSetResultActivity(groupName);
            } else {
                groupEditName(groupName);
            }
        }
    }

    private void startSetResultActivity(String groupName) {
        Intent intent = new Intent();
        intent.putExtra(GroupCreateActivity.GROUP_NAME_INTENT, groupName);
        // The result code is GROUP_NAME, not RESULT_OK. The caller ignores only RESULT_CANCELED,
        // so this code still reaches its GROUP_NAME case.
        setResult(GroupCreateActivity.GROUP_NAME, intent);
        finish();
    }

    private void groupEditName(final String groupName) {
        showProgress();
        String title = groupName;
        // The body is built by GroupInformationActivity.createEditGroupJson with the field name
        // "title", the same key used when a group is created.
        RetrofitFactory.getRetrofitService().groupUpdate(UserQueryUtil.getUserToken(), gid, GroupInformationActivity.createEditGroupJson("title", title))
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(GroupNameActivity.this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        ToastUtil.show(R.string.group_edit_tip_success);
                        hideProgress();
                        // The name is returned only after the server accepts it, so the caller
                        // never shows a name that failed to save.
                        startSetResultActivity(groupName);
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        // The failure toast adds the reason parsed from the response to a fixed
                        // prefix, and the screen stays open so the user can retry.
                        ToastUtil.show(getResources().getString(R.string.group_edit_tip_fail) +
                                JsonUtil.parseFailReason(response));
                        hideProgress();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard raised in onCreate so it does not stay open over the previous screen.
        KeyboardUtil.hideKeyboardComment(GroupNameActivity.this);
    }
}
