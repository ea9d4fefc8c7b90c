/*
 * Lets the user reject a group join application that arrives as a GroupMessage in the launch
 * intent. The user can enter a reason and toggle a "refuse forever" option. Confirm sends the
 * reason and the option as JSON to the server, using the user's token and the message's entity id.
 * Only after the server accepts does the local message get marked refused and saved, after which
 * the screen closes. A failure shows the server's reason and leaves the screen open. Cancel closes
 * the screen without sending anything.
 */
package com.dravinix.up.group.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.dravinix.up.common.utils.JsonUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.utils.UPTextFilter;
import com.dravinix.up.greendao.entity.GroupMessage;
import com.trello.rxlifecycle2.android.ActivityEvent;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupRefuseApplyActivity extends BaseActivity {

    @BindView(R.id.title_text_tv_name)
    TextView titleTextTvName;
    @BindView(R.id.title_text_tv_left)
    TextView titleTextTvLeft;
    @BindView(R.id.title_text_tv_right)
    TextView titleTextTvRight;
    @BindView(R.id.group_refuse_apply_et_input)
    EditText groupRefuseApplyEtInput;
    @BindView(R.id.group_refuse_apply_tv_refuse_forever)
    TextView groupRefuseApplyTvRefuseForever;

    /**
     * Set only from the intent extra. refuseApply() reads its entity id and writes its new apply
     * status back.
     */
    private GroupMessage groupMessage;

    /**
     * Key under which callers put the GroupMessage as a Parcelable extra.
     */
    public static final String INTENT_GROUP_MESSAGE = "group_message";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_refuse_apply);
        // Binding follows setContentView so the views exist. The init steps come after because
        // they use the bound fields.
        ButterKnife.bind(this);

        initIntent();
        initTitle();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.getParcelableExtra(INTENT_GROUP_MESSAGE) != null) {
                groupMessage = intent.getParcelableExtra(INTENT_GROUP_MESSAGE);
            }
        }
    }

    private void initTitle() {
        titleTextTvName.setText(R.string.group_refuse_apply);
        titleTextTvLeft.setText(R.string.title_cancel);
        titleTextTvRight.setText(R.string.title_confirm);
        titleTextTvRight.setTextColor(getResources().getColor(R.color.text_black));
    }

    private void initView() {
        // The option starts selected, so confirming without touching it sends blacklist true.
        groupRefuseApplyTvRefuseForever.setSelected(true);

        // Input is capped by UPTextFilter configured with 60. Setting the filters array replaces
        // any filters from the layout.
        UPTextFilter upTextFilter = new UPTextFilter(60);
        groupRefuseApplyEtInput.setFilters(new InputFilter[] { upTextFilter });
    }

    @OnClick({R.id.title_text_tv_left, R.id.title_text_tv_right, R.id.group_refuse_apply_tv_refuse_forever})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_text_tv_left:
                finish();
                break;
            case R.id.title_text_tv_right:
                // Trimming makes a whitespace-only reason count as empty, which shows the tip and
                // sends no request.
                String refuseReason = groupRefuseApplyEtInput.getText().toString().trim();
                if(!TextUtils.isEmpty(refuseReason)) {
                    refuseApply(refuseReason);
                } else {
                    ToastUtil.show(R.string.group_refuse_apply_tip_null);
                }
                break;
            case R.id.group_refuse_apply_tv_refuse_forever:
                // The selected state doubles as the option's value, and refuseApply() reads it
                // when building the body.
                if(groupRefuseApplyTvRefuseForever.isSelected()) {
                    groupRefuseApplyTvRefuseForever.setSelected(false);
                } else {
                    groupRefuseApplyTvRefuseForever.setSelected(true);
                }
                break;
        }
    }

    private void refuseApply(String refuseReason) {
        // The progress indicator is shown before the request. Both the success and failure
        // handlers hide it.
        showProgress();

        // 拼接json
        JSONObject jsonObject = new JSONObject();
        try {
            // For reason "spam" with the option selected, the body is
            // {"accden":"spam","blacklist":true}.
            jsonObject.put("accden", refuseReason);
            if(groupRefuseApplyTvRefuseForever.isSelected()) {
                jsonObject.put("blacklist", true);
            } else {
                jsonObject.put("blacklist", false);
            }
        } catch (JSONException e) {
            // The exception is only printed, so the request still goes out with whatever keys were
            // added.
            e.printStackTrace();
        }

        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());

        // bindUntilEvent(DESTROY) ends the subscription when the activity is destroyed, so neither
        // handler runs against a dead screen.
        RetrofitFactory.getRetrofitService().groupApplyRefuse(UserQueryUtil.getUserToken(), groupMessage.getEntity_id(), body)
                .compose(this.compose(this.bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {

                    @Override
                    protected void onHandleSuccess(String responseResult) throws JSONException {
                        // 去掉圈圈
                        hideProgress();

                        // 服务端已处理，更新本地消息的申请状态
                        groupMessage.setApplyStatus(GroupMessage.APPLY_STATUS_REFUSE);
                        // The local record changes only after the server confirms, so the message
                        // list shows refused only for a refusal the server accepted.
                        GroupMessageQueryUtil.updateGroupMessage(groupMessage);

                        ToastUtil.show(R.string.group_refuse_apply_tip_succ);
                        finish();
                    }

                    @Override
                    protected void onHandleFail(String responseResult) throws JSONException {
                        hideProgress();
                        String reason = JsonUtil.parseFailReason(responseResult);
                        // The parsed server reason is appended to a fixed prefix. The screen stays
                        // open so the user can edit the reason and retry.
                        ToastUtil.show(getResources().getString(R.string.group_refuse_apply_tip_fail) + reason);
                    }
                });
    }
}
