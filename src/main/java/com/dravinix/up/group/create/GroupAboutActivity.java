/*
 * Edits a group's "about" text, limited to 60 characters, with a live "n/60" counter. Confirming
 * does one of two things depending on whether a group_id extra arrived. Without one, the trimmed
 * text goes straight back to the caller as result code 4. With one, the text is sent through
 * groupUpdate, and the result is returned only when the request succeeds. The request is tied to
 * the activity's DESTROY event, so its callbacks stop once the screen is gone.
 */
package com.dravinix.up.group.create;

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
import com.dravinix.up.common.utils.JsonUtil;
import com.dravinix.up.common.utils.KeyboardUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.group.detail.GroupInformationActivity;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.json.JSONException;

public class GroupAboutActivity extends BaseActivity
{
    /**
     * One cap drives both the truncation in afterTextChanged and the denominator of the counter.
     */
    private static final int MAX_CHAR = 60;
    @BindView(R.id.title_image_iv_left)
    ImageView titleImageIvLeft;
    @BindView(R.id.title_image_tv_name)
    TextView titleImageTvName;
    @BindView(R.id.title_image_tv_right)
    TextView titleImageTvRight;
    @BindView(R.id.group_about_et_input)
    EditText groupAboutEtInput;
    @BindView(R.id.group_about_tv_count)
    TextView groupAboutTvCount;

    /**
     * A null or empty value means local mode: saving returns the text without any request.
     */
    private String gid;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_group_about);
        ButterKnife.bind(this);
        KeyboardUtil.showKeyboard(this);
        // initView runs before the watcher is attached, so the prefilled text does not trigger it;
        // initView therefore sets the counter itself.
        initView();
        initEditListener();
    }

    private void initView()
    {
        titleImageTvName.setText(getResources().getString(R.string.group_about_title));
        titleImageIvLeft.setVisibility(View.VISIBLE);
        titleImageTvRight.setVisibility(View.VISIBLE);
        titleImageTvRight.setTextColor(getResources().getColor(R.color.text_orange));
        titleImageTvRight.setText(getResources().getString(R.string.title_confirm));
        Intent intent = getIntent();
        // group_id is read whenever an intent is present. Without it, gid stays null and saving
        // returns the text without any request.
        if (intent != null)
            // 根据 GID 是否为空判断该操作是否允许 API 请求
            gid = intent.getStringExtra("group_id");
        // Prefills the text only when the caller passed a non-empty group_about extra; otherwise
        // the field stays empty and the counter keeps its layout text.
        if (intent != null && !TextUtils.isEmpty(intent.getStringExtra("group_about")))
        {
            groupAboutEtInput.setText(intent.getStringExtra("group_about"));
        }
        if (!TextUtils.isEmpty(groupAboutEtInput.getText().toString()))
        {
            // 设置字数
            int textLength = groupAboutEtInput.getText().toString().length();
            // Moves the cursor to the end of the prefilled text, e.g. position 12 for 12
            // characters.
            groupAboutEtInput.setSelection(textLength);
            groupAboutTvCount.setText(textLength + "/" + MAX_CHAR);
        }
    }

    private void initEditListener()
    {
        groupAboutEtInput.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count)
            {
            }

            @Override
            public void afterTextChanged(Editable editable)
            {
                // 字数限制
                if (editable.length() > MAX_CHAR)
                {
                    // Deleting fires afterTextChanged again, but by then the length is exactly 60,
                    // so it stops there. Example: pasting 10 characters into 55 gives 65,
                    // characters 60 to 64 are cut, and the counter shows "60/60". The cut is
                    // always at the end, not at the pasted spot.
                    editable.delete(MAX_CHAR, editable.length());
                }
                int num = editable.length();
                groupAboutTvCount.setText(num + "/" + MAX_CHAR);
            }
        });
    }

    @OnClick({R.id.title_image_iv_left, R.id.title_image_tv_right})
    public void onViewClicked(View view)
    {
        switch (view.getId())
        {
            case R.id.title_image_iv_left:
                finish();
                break;
            case R.id.title_image_tv_right:
                saveAbout();
                break;
        }
    }

    private void saveAbout()
    {
        // Trimming happens only here; the saved text may be empty, which still goes back as "".
        final String groupAbout = groupAboutEtInput.getText().toString().trim();
        // isEmpty treats both null and "" as no group, so the text goes straight back to the
        // caller.
        if (TextUtils.isEmpty(gid))
            startSetResultActivity(groupAbout);
        else
            groupEditAbout(groupAbout);
    }

    /**
     * 跳转原页面设置结果
     *
     * @param groupAbout
     */
    private void startSetResultActivity(String groupAbout)
    {
        Intent intent = new Intent();
        intent.putExtra("group_about", groupAbout);
        // The caller gets result code 4 with the text under "group_about", the same key used for
        // prefilling.
        setResult(4, intent);
        finish();
    }

    /**
     * 小组关于编辑
     */
    private void groupEditAbout(final String groupAbout)
    {
        // Both callbacks below hide the progress indicator again, so it never stays on after a
        // reply.
        showProgress();
        RetrofitFactory.getRetrofitService()
                .groupUpdate(UserQueryUtil.getUserToken(), gid,
                        GroupInformationActivity.createEditGroupJson("about", groupAbout))
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this)
                {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException
                    {
                        ToastUtil.show(R.string.group_edit_tip_success);
                        hideProgress();
                        // Closes the screen only after the server accepts the change; on failure
                        // the activity stays open with the typed text kept.
                        startSetResultActivity(groupAbout);
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException
                    {
                        // The toast combines the generic failure string with the reason parsed
                        // from the response body.
                        ToastUtil.show(getResources().getString(R.string.group_edit_tip_fail)
                                + JsonUtil.parseFailReason(response));
                        hideProgress();
                    }
                });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Hides the keyboard that onCreate opened.
        KeyboardUtil.hideKeyboardComment(this);
    }
}
