/*
 * Lets the user enter a group tag and either hands it back to the calling screen or saves it to
 * the server first. It reuses the group-name layout, so its fields are bound to that layout's view
 * ids. The incoming intent supplies the current tag and, optionally, a group id. With no id, the
 * tag is returned through setResult at once; with an id, it is sent through groupUpdate and
 * returned only after the server reports success.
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

public class GroupTagActivity extends BaseActivity {

    /**
     * Compared against AppTextUtil.getTextLength rather than String.length, so the limit is
     * counted in that helper's units.
     */
    public static final int MAX_TEXT_LENGTH = 30;
    private String gid;

    @BindView(R.id.group_name_edit_text)
    ModiyfUserNameEdit groupNameEditText;
    @BindView(R.id.title_text_tv_name)
    TextView titleTextTvName;
    @BindView(R.id.title_text_tv_left)
    TextView titleTextTvLeft;
    @BindView(R.id.title_text_tv_right)
    TextView titleTextTvRight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_name);
        ButterKnife.bind(this);
        KeyboardUtil.showKeyboard(this);
        initView();
    }

    private void initView() {
        titleTextTvLeft.setVisibility(View.VISIBLE);
        titleTextTvRight.setText(getResources().getString(R.string.title_cancel));
        titleTextTvRight.setText(getResources().getString(R.string.title_confirm));
        titleTextTvRight.setTextColor(getResources().getColor(R.color.text_orange));
        titleTextTvName.setText(getResources().getString(R.string.member_name));

        Intent intent = getIntent();
        // The group id is read only when a non-empty tag is also passed. An intent with an id but
        // no tag leaves gid null, so saving takes the local-result path.
        if(intent != null && !TextUtils.isEmpty(intent.getStringExtra("group_tag"))) {
            groupNameEditText.setText(intent.getStringExtra("group_tag"));
            gid = intent.getStringExtra("group_id");
        }

        // Puts the cursor after the prefilled text; for example, a 5-character tag gets selection
        // index 5.
        if(!TextUtils.isEmpty(groupNameEditText.getText().toString())) {
            groupNameEditText.setSelection(groupNameEditText.getText().toString().length());
        }
    }

    @OnClick({R.id.group_name_edit_text, R.id.title_text_tv_right, R.id.title_text_tv_left})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.group_name_edit_text:
                KeyboardUtil.showKeyboard(this);
                break;
            case R.id.title_text_tv_right:
                saveTag();
                break;
            case R.id.title_text_tv_left:
                GroupTagActivity.this.finish();
                break;
            default:
                break;
        }
    }

    private void saveTag() {
        // The input is trimmed first, so text made only of spaces has length 0 and shows the
        // empty-tag tip.
        String groupTag = groupNameEditText.getText().toString().trim();
        int lenth = AppTextUtil.getTextLength(groupTag);
        if (lenth <= 0) {
            ToastUtil.show(R.string.group_tag_tip_empty);
        } else if(lenth > MAX_TEXT_LENGTH) {
            ToastUtil.show(R.string.group_tag_too_long);
        } else {
            // An empty gid means there is no group to update yet, so the tag is only handed back
            // to the caller.
            if(TextUtils.isEmpty(gid)) {
                startSetResultActivity(groupTag);
            } else {
                groupEditTag(groupTag);
            }

        }
    }

    private void startSetResultActivity(String groupTag) {
        Intent intent = new Intent();
        intent.putExtra("group_tag", groupTag);
        // The calling screen reads the "group_tag" extra when it receives result code 3.
        setResult(3, intent);
        finish();
    }

    private void groupEditTag(final String groupTag) {
        showProgress();
        // The body is built by GroupInformationActivity.createEditGroupJson with the field "tag".
        // bindUntilEvent(DESTROY) ends the stream when the activity is destroyed, so these
        // callbacks do not run after that.
        RetrofitFactory.getRetrofitService().groupUpdate(UserQueryUtil.getUserToken(),
                gid, GroupInformationActivity.createEditGroupJson("tag", groupTag))
                .compose(this.<Object>compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        ToastUtil.show(R.string.group_edit_tip_success);
                        hideProgress();
                        // Only a successful update returns the tag and closes the screen; on
                        // failure the user stays here with the typed text intact.
                        startSetResultActivity(groupTag);
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        // The server's failure reason, as parsed by JsonUtil, is appended to the
                        // generic failure text.
                        ToastUtil.show(getResources().getString(R.string.group_edit_tip_fail) + JsonUtil.parseFailReason(response));
                        hideProgress();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard that onCreate opened.
        KeyboardUtil.hideKeyboardComment(this);
    }
}
