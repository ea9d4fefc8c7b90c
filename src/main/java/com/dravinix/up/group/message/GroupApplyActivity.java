package com.dravinix.up.group.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.GroupMessageQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.common.utils.JsonUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.greendao.entity.GroupMessage;
import com.makeramen.roundedimageview.RoundedImageView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows one group join request taken from a GroupMessage. Each outcome (ignore, refuse, agree) is
 * written back to the local message and marks it read.
 */
public class GroupApplyActivity extends BaseActivity {

    public static final String INTENT_GROUP_MESSAGE = "group_message";

    @BindView(R.id.title_image_tv_name)
    TextView titleImageTvName;
    @BindView(R.id.title_image_iv_left)
    ImageView titleImageIvLeft;
    @BindView(R.id.title_image_tv_right)
    TextView titleImageTvRight;
    @BindView(R.id.group_apply_riv_avatar)
    RoundedImageView groupApplyRivAvatar;
    @BindView(R.id.group_apply_tv_name)
    TextView groupApplyTvName;
    @BindView(R.id.group_apply_tv_information_detail)
    TextView groupApplyTvInformationDetail;
    @BindView(R.id.group_apply_tv_refuse)
    TextView groupApplyTvRefuse;
    @BindView(R.id.group_apply_tv_agree)
    TextView groupApplyTvAgree;
    @BindView(R.id.group_apply_tv_refuse_apply)
    TextView groupApplyTvRefuseApply;
    @BindView(R.id.group_apply_ll_button)
    LinearLayout groupApplyLlButton;

    private GroupMessage groupMessage;

    private String reason;
    private int status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_apply);
        ButterKnife.bind(this);

        initIntent();
        initTitle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request runs on every resume, not only in onCreate. After GroupRefuseApplyActivity
        // returns, the screen refetches and shows the refused state.
        initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getParcelableExtra(INTENT_GROUP_MESSAGE) == null) {
                return;
            }

            groupMessage = intent.getParcelableExtra(INTENT_GROUP_MESSAGE);
        }
    }

    private void initTitle() {
        // Callers must pass the GroupMessage under INTENT_GROUP_MESSAGE. Without it groupMessage
        // stays null, and initData, initView and updateApplyStatus all read it without a check.
        titleImageTvName.setText(R.string.group_apply);
        titleImageIvLeft.setVisibility(View.VISIBLE);
        titleImageTvRight.setVisibility(View.VISIBLE);
        titleImageTvRight.setText(R.string.group_apply_ignore);
    }

    private void initData() {
        showProgress();
        RetrofitFactory.getRetrofitService()
                .groupApplyView(UserQueryUtil.getUserToken(), groupMessage.getEntity_id())
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String s) throws JSONException {
                        // The progress indicator is hidden before parsing, so it still goes away
                        // if the response has no "data" object and getJSONObject throws.
                        hideProgress();
                        JSONObject jsonObject = new JSONObject(s).getJSONObject("data");
                        reason = jsonObject.optString("reason");
                        // Ignoring is only recorded locally as status 4 and is never sent to the
                        // server. The local value therefore wins over the server's status here;
                        // otherwise a request ignored earlier would show up again as pending.
                        if (groupMessage.getApplyStatus() != GroupMessage.APPLY_STATUS_IGNORE) {
                            status = jsonObject.optInt("status");
                        } else {
                            status = 4;
                        }
                        // The server's status is stored locally before the views are drawn, so the
                        // message list shows the current state on return.
                        updateApplyStatus(status);
                        initView();
                    }

                    @Override
                    protected void onHandleFail(String s) throws JSONException {
                        hideProgress();
                        String reason = JsonUtil.parseFailReason(s);
                        ToastUtil.show(getResources().getString(R.string.group_apply_fail) + reason);
                    }
                });
    }

    private void initView() {
        GlideUtil.showImageByNet(groupApplyRivAvatar, groupMessage.getUserAvatar());
        groupApplyTvInformationDetail.setText(reason);
        groupApplyTvName.setText(groupMessage.getUserName());

        // Only 0, 1, 2 and 4 are handled. Any other status leaves the button row and result text
        // as the layout or the last call left them.
        switch (status) {
            case 0:     //待审批
                groupApplyLlButton.setVisibility(View.VISIBLE);
                groupApplyTvRefuseApply.setVisibility(View.GONE);
                break;
            case 1:     //已同意
                groupApplyLlButton.setVisibility(View.GONE);
                groupApplyTvRefuseApply.setVisibility(View.VISIBLE);
                groupApplyTvRefuseApply.setText(R.string.group_apply_result_agree);
                break;
            case 2:     //已拒绝
                groupApplyLlButton.setVisibility(View.GONE);
                groupApplyTvRefuseApply.setVisibility(View.VISIBLE);
                groupApplyTvRefuseApply.setText(R.string.group_apply_result_refuse);
                break;
            case 4:     //已忽略
                groupApplyLlButton.setVisibility(View.GONE);
                groupApplyTvRefuseApply.setVisibility(View.VISIBLE);
                groupApplyTvRefuseApply.setText(R.string.group_apply_result_ignore);
                break;
        }
    }

    @OnClick({R.id.title_image_iv_left, R.id.title_image_tv_right, R.id.group_apply_tv_refuse, R.id.group_apply_tv_agree})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_image_iv_left:      //返回
                finish();
                break;
            case R.id.title_image_tv_right:     //忽略
                // Ignoring sends no request; it only changes the local copy before closing.
                updateApplyStatus(GroupMessage.APPLY_STATUS_IGNORE);
                finish();
                break;
            case R.id.group_apply_tv_refuse:    //拒绝
                // Refusing is done on a separate screen. This one stays open and reloads in
                // onResume when that screen closes.
                Intent intent = new Intent(this, GroupRefuseApplyActivity.class);
                intent.putExtra(INTENT_GROUP_MESSAGE, groupMessage);
                startActivity(intent);
                break;
            case R.id.group_apply_tv_agree:     //同意
                RetrofitFactory.getRetrofitService()
                        .groupApplyAgree(UserQueryUtil.getUserToken(), groupMessage.getEntity_id())
                        .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                        .subscribe(new BaseObserver<Object>(this) {
                            @Override
                            protected void onHandleSuccess(String s) throws JSONException {
                                // The local status becomes 1 only after the server accepts. On
                                // failure the screen stays open with the buttons, and the server's
                                // reason is appended to the toast text.
                                ToastUtil.show(R.string.group_apply_agree_tip_success);
                                updateApplyStatus(GroupMessage.APPLY_STATUS_AGREE);
                                finish();
                            }

                            @Override
                            protected void onHandleFail(String s) throws JSONException {
                                String reason = JsonUtil.parseFailReason(s);
                                ToastUtil.show(getResources().getString(R.string.group_apply_agree_tip_fail) + reason);
                            }
                        });
                break;
        }
    }

    /**
     * Any status change also marks the message read (isRead = 1), because the user has now acted
     * on it.
     */
    private void updateApplyStatus(int status) {
        groupMessage.setApplyStatus(status);
        groupMessage.setIsRead(GroupMessage.READ_FINISH);
        GroupMessageQueryUtil.updateGroupMessage(groupMessage);
    }
}
