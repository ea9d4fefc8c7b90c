/*
 * Looks up a group by its numeric code and lets the user join it. Search text goes to
 * searcheGroup, which parses it as an int and calls groupFind; parseResponse then fills groupBean
 * and shows the result row with either the join label or the joined label. Tapping join shows
 * progress. If need_validate is 1, it opens ApplyReasonDialog, which calls back into
 * applyJoinGroup with the reason; otherwise joinGroup runs after 500 ms. On success either request
 * finishes the activity, and on failure it hides progress and shows a toast with the server's
 * errors text.
 */
package com.dravinix.up.group.search;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.common.utils.KeyboardUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.group.model.GroupBean;
import com.dravinix.up.study.package_manager.UPSearchView;
import com.makeramen.roundedimageview.RoundedImageView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查找小组页面
 */

public class GroupSerachActivity extends BaseActivity {

    private static final String TAG = "GroupSerachActivity";

    @BindView(R.id.group_search_search_view)
    UPSearchView groupSearchSearchView;
    @BindView(R.id.group_search_tv_tip)
    TextView groupSearchTvTip;
    @BindView(R.id.search_group_riv_avatar)
    RoundedImageView searchGroupRivAvatar;
    @BindView(R.id.group_search_tv_name)
    TextView groupSearchTvName;
    @BindView(R.id.group_search_tv_members)
    TextView groupSearchTvMembers;
    @BindView(R.id.search_group_tv_join)
    TextView searchGroupTvJoin;
    @BindView(R.id.search_group_tv_joined)
    TextView searchGroupTvJoined;
    @BindView(R.id.search_group_rl_group_item)
    RelativeLayout searchGroupRlGroupItem;
    // 查找的到的GroupBean
    private GroupBean groupBean;


    /**
     * ButterKnife.bind must come after setContentView, because the binding looks views up under
     * the window's decor view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_serach_group);
        ButterKnife.bind(this);
        initView();
        initClick();
    }

    private void initView() {
        // Opens the keyboard as soon as the screen starts, so the user can type a code at once.
        KeyboardUtil.showKeyboard(this);
        groupSearchSearchView.etInput.setHint(getResources().getString(R.string.group_search));
        groupSearchSearchView.tvCancel.setTextColor(getResources().getColor(R.color.text_black));
        // Allows digits only, to match the integer parse in searcheGroup.
        groupSearchSearchView.etInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The result row stays hidden until a search returns data.
        searchGroupRlGroupItem.setVisibility(View.GONE);
        // 设置该标识
        App.moveObservable.update(5);
    }

    private void initClick() {
        groupSearchSearchView.setSearchViewListener(new UPSearchView.SearchViewListener() {
            @Override
            public void onSearch(String text) {
                // Passes the raw search text on; it is not checked here.
                searcheGroup(text);
            }

            // Clearing the input leaves the last result and tip on screen.
            @Override
            public void onClear() {

            }
        });
    }


    private void searcheGroup(String groupCode) {
        int code;
        try {
            // Integer.valueOf throws on empty, non-digit or out-of-range text such as "12a" or
            // "9999999999". The catch below shows the must-be-integer toast, and it also catches
            // anything thrown while the request is being set up.
            code = Integer.valueOf(groupCode);
            // bindUntilEvent(DESTROY) ends the request stream when the activity is destroyed, so
            // no callback touches views after that.
            RetrofitFactory.getRetrofitService().groupFind(UserQueryUtil.getUserToken(), code, "userHaveJoined")
                    .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                    .subscribe(new BaseObserver<Object>(this) {
                        @Override
                        protected void onHandleSuccess(String response) throws JSONException {
                            parseResponse(response);
                        }

                        @Override
                        protected void onHandleFail(String response) throws JSONException {
                        }
                    });
        } catch (Exception exception) {
            ToastUtil.show(R.string.group_error_code_must_integer);
        }
    }

    /**
     * Expects an object with a "data" field. A missing or non-object "data" shows the no-result
     * tip and keeps the previous groupBean.
     */
    private void parseResponse(String response) {
        try {
            JSONObject data = new JSONObject(response);
            JSONObject dataObject = data.optJSONObject("data");
            if (dataObject == null) {
                searchGroupRlGroupItem.setVisibility(View.GONE);
                groupSearchTvTip.setVisibility(View.VISIBLE);
                groupSearchTvTip.setText(getResources().getString(R.string.group_search_no_result));
            } else {
                // groupBean is replaced before the fields are read, so a later exception still
                // leaves this new, partly filled bean in place.
                groupBean = new GroupBean();
                groupBean.setGid(dataObject.optString("gid"));
                groupBean.setCode(dataObject.optString("code"));
                groupBean.setTitle(dataObject.optString("title"));
                // The server's "member" field fills the member count shown below.
                groupBean.setMembers(dataObject.optInt("member"));
                groupBean.setAvatar(dataObject.optString("avatar"));
                // optInt yields 0 when the field is missing, and onViewClicked treats that like
                // any value other than 1: a direct join with no reason dialog.
                groupBean.setNeed_validate(dataObject.optInt("need_validate"));
                // Unlike the opt calls above, getBoolean throws when userHaveJoined is missing.
                // The catch then leaves the views unchanged while groupBean already holds the new
                // values.
                boolean userHaveJoined = dataObject.getBoolean("userHaveJoined");


                // 展示
                searchGroupRlGroupItem.setVisibility(View.VISIBLE);
                groupSearchTvTip.setVisibility(View.GONE);

                GlideUtil.showImageByNet(searchGroupRivAvatar, groupBean.getAvatar());
                groupSearchTvMembers.setText(String.format(getResources().getString(R.string.group_member_counts), groupBean.getMembers()));
                groupSearchTvName.setText(groupBean.getTitle());
                // Only the join label has a click handler, so a member who has already joined sees
                // a label that does nothing.
                if (userHaveJoined) {
                    searchGroupTvJoin.setVisibility(View.GONE);
                    searchGroupTvJoined.setVisibility(View.VISIBLE);
                } else {
                    searchGroupTvJoin.setVisibility(View.VISIBLE);
                    searchGroupTvJoined.setVisibility(View.GONE);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard 200 ms after destruction through a Handler on the main thread's
        // looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.hideKeyboardComment(GroupSerachActivity.this);
            }
        }, 200);
    }

    /**
     * Reachable only after parseResponse has filled groupBean, because the join label stays hidden
     * until then.
     */
    @OnClick(R.id.search_group_tv_join)
    public void onViewClicked() {
        // The progress shown here is hidden by the network callbacks or by cancel in the dialog; a
        // confirm rejected by the dialog's checks leaves it showing.
        showProgress();
        // A value of exactly 1 asks for a reason first. Any other value, including the default 0,
        // joins directly after a 500 ms delay.
        if (groupBean.getNeed_validate() == 1) {
            ApplyReasonDialog applyReasonDialog = new ApplyReasonDialog(this);
            applyReasonDialog.showDialogAndKeyboard();
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    joinGroup();
                }
            }, 500);
        }
    }

    /**
     * 申请加入群组
     */
    public void applyJoinGroup(String reason) {
        // The request body is a JSON object with one key, {"reason": <text>}.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("reason", reason);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        // Uses the gid of the group found by the latest search.
        RetrofitFactory.getRetrofitService().groupApply(UserQueryUtil.getUserToken(), groupBean.getGid(), requestBody)
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        hideProgress();
                        ToastUtil.show(R.string.group_search_tip_succ);
                        finish();

                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        hideProgress();
                        // The toast shows the fail prefix followed by the response's errors field;
                        // when that field is absent, only the prefix appears.
                        JSONObject jsonObject = new JSONObject(response);
                        String failReason = jsonObject.optString("errors");
                        ToastUtil.show(getResources().getString(R.string.group_search_tip_fail) + failReason);

                    }
                });
    }

    /**
     * Sends no body, only the token and gid. The callbacks behave like those of applyJoinGroup.
     */
    private void joinGroup() {
        RetrofitFactory.getRetrofitService().groupJoin(UserQueryUtil.getUserToken(), groupBean.getGid())
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        hideProgress();
                        ToastUtil.show(R.string.group_search_tip_succ);
                        finish();

                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        hideProgress();
                        JSONObject jsonObject = new JSONObject(response);
                        String failReason = jsonObject.optString("errors");
                        ToastUtil.show(getResources().getString(R.string.group_search_tip_fail) + failReason);

                    }
                });
    }
}
