/*
 * Shows the user's feedback thread and lets them send new feedback. Once the window is attached,
 * initData fetches the thread with the stored user token, and updateTimeData turns the returned
 * JSON array into FeedbackData rows in mList, in reverse array order, for FeedBackAdapter to
 * display. Sending goes through chenkText, which checks the network and the text length, then
 * postFeedBack, which reloads with initData on success. The refresh flag is shared by these paths:
 * a send sets it true, so the reload trims a long array to its first five entries and scrolls to
 * the bottom, while a pull-to-refresh sets it false, so every entry is kept and the scroll
 * position is left alone.
 */
package com.dravinix.up.my;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.utils.JsonUtil;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.User;
import com.dravinix.up.login.LoginUtil;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

    @BindView(R.id.feekback_tv_send)
    TextView mFeedbackTvSend;
    @BindView(R.id.feedback_et_input)
    EditText mFeedbackEtInput;
    @BindView(R.id.feekback_rl)
    RelativeLayout mFeekbackRl;
    @BindView(R.id.title_image_tv_name)
    TextView mTitleImageTvName;
    @BindView(R.id.title_image_iv_left)
    ImageView mTitleImageIvLeft;
    @BindView(R.id.feek_refresh)
    SwipeRefreshLayout feekRefresh;
    @BindView(R.id.feek_rv_massage)
    RecyclerView mFeedRvMassage;


    /**
     * Kept as a field so updateTimeData can scroll straight to the last row.
     */
    LinearLayoutManager topLayoutManage;
    /**
     * Backing list handed to the adapter; updateTimeData clears and refills it on every load.
     */
    private List<FeedbackData> mList = new ArrayList<>();
    private FeedBackAdapter mFeedBackAdapter;
    /**
     * Read once when the activity is constructed; its avatar is copied onto every row, while each
     * request reads the token fresh from GreenDaoUtil.
     */
    private User mUser = GreenDaoUtil.getUser();
    /**
     * Starts true, so the first load trims and scrolls like a reload after a send; only the
     * pull-to-refresh listener sets it false and only chenkText sets it back to true.
     */
    private boolean refresh=true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_feedback);
        ButterKnife.bind(this);

        initUI();
    }

    private void initData() {
        // With no network no request is made, but the spinner is still stopped so a pull gesture
        // does not leave it spinning.
        if (LoginUtil.getNetWorkState()) {
            // Fetches the thread with the current token and 1000 as the second argument; the
            // subscription is bound to DESTROY, so its callbacks stop once the activity is
            // destroyed.
            RetrofitFactory.getRetrofitService().getFeekBack(GreenDaoUtil.getUser().getToken(), 1000)
                    .compose(compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY)))
                    .subscribe(new BaseObserver<Object>(FeedBackActivity.this) {
                        @Override
                        protected void onHandleSuccess(String response) throws JSONException {
                            // The success field is compared as text, so both a boolean true and
                            // the string "true" pass; any other value shows the network error
                            // toast.
                            if (new JSONObject(response).get("success").toString().equals("true")) {
                                updateTimeData(new JSONArray(new JSONObject(response).get("data").toString()));
                            } else {
                                ToastUtil.show(RescousUtil.getRescousString(R.string.network_error));
                            }
                            // Runs after both branches, so the spinner stops whether or not the
                            // server reported success.
                            feekRefresh.setRefreshing(false);
                        }

                        @Override
                        protected void onHandleFail(String response) throws JSONException {
                            Log.i("", "onHandleFail: " + response);
                            feekRefresh.setRefreshing(false);
                        }
                    });
        } else {
            ToastUtil.show(RescousUtil.getRescousString(R.string.synchronization_fail));
            feekRefresh.setRefreshing(false);
        }
    }

    private void initUI() {
        mTitleImageIvLeft.setVisibility(View.VISIBLE);
        mTitleImageTvName.setText(RescousUtil.getRescousString(R.string.feedback));
        // The adapter and layout manager are created here, before onAttachedToWindow triggers
        // initData, so updateTimeData always has both to work with.
        initRecycler();
        initRefresh();

        App.moveObservable.update(5);
    }

    private void initRefresh() {
        feekRefresh.setColorSchemeColors(getResources().getColor(R.color.text_orange));
        feekRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual pull clears the flag, so updateTimeData keeps every entry and does not
                // jump to the bottom.
                refresh=false;
                initData();
            }
        });
    }

    private void initRecycler() {
        topLayoutManage = new LinearLayoutManager(this);
        mFeedRvMassage.setLayoutManager(topLayoutManage);
        // The adapter receives mList itself, so it reads rows from the same list this activity
        // refills.
        mFeedBackAdapter = new FeedBackAdapter(R.layout.recycler_item_feekback, mList);
        mFeedRvMassage.setAdapter(mFeedBackAdapter);
        mFeedRvMassage.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                // When the list's bottom edge moves up, as when its height shrinks, scrolling by
                // the largest int pushes the view to its end so the last row stays visible;
                // RecyclerView stops at the end, so the huge distance does not overshoot.
                if (bottom < oldBottom) {
                    mFeedRvMassage.scrollBy(0, Integer.MAX_VALUE);
                }
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Loading starts here instead of in onCreate, so the first request goes out once the
        // window is attached and ButterKnife has bound the views.
        initData();
    }

    @OnClick({R.id.title_image_iv_left, R.id.feedback_et_input, R.id.feekback_tv_send})
    public void onViewClicked(View view) {
        // The input field is registered for clicks but has no case, so tapping it does nothing
        // here.
        switch (view.getId()) {
            case R.id.title_image_iv_left:
                finish();
                break;
            case R.id.feekback_tv_send:
                chenkText();
                break;
        }
    }

    private void chenkText() {
        if (LoginUtil.getNetWorkState()) {
            // Length rules: 5 characters or fewer is rejected, 6 through 600 is sent, 601 or more
            // is rejected; for example "hello" (5) shows the too-short toast.
            if (mFeedbackEtInput.getText().toString().length() > 5) {
                if(mFeedbackEtInput.getText().toString().length()>600){
                    ToastUtil.show(R.string.feedback_text_can_not_be_more_than_600_characters);
                }else {
                    // Set before posting, so the reload after a successful send trims the list and
                    // scrolls to the bottom.
                    refresh=true;
                    postFeedBack();
                    // Cleared only after postFeedBack, because postFeedBack reads the text from
                    // this field while building the request body.
                    mFeedbackEtInput.setText("");
                }
            } else {
                ToastUtil.show(R.string.feedback_text_can_not_be_less_than_5_characters);
            }
        } else {
            ToastUtil.show(R.string.network_error);
        }
    }

    private void postFeedBack() {
        JsonObject jsonObject = new JsonObject();
        // The body is a single-field JSON object, for example {"text":"my idea"}, sent as
        // application/json.
        jsonObject.addProperty("text", mFeedbackEtInput.getText().toString());
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                jsonObject.toString());
        RetrofitFactory.getRetrofitService().postFeekBack(GreenDaoUtil.getUser().getToken(),requestBody).
                compose(compose(this.<Object>bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        if (new JSONObject(response).get("success").toString().equals("true")) {
                            Log.i("", "onHandleSuccess: " + response);
                            ToastUtil.show(R.string.send_success);
                            // Reloads the thread so the entry just sent appears; the flag set in
                            // chenkText is still true here unless a pull-to-refresh ran in
                            // between.
                            initData();
                        } else {
                            Log.i("", "onHandleSuccess: " + response);
                            ToastUtil.show("发送失败");
                        }
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        Log.i("", "onHandleFail: " + response);
                        ToastUtil.show("发送失败");
                    }
                });
    }

    /**
     * 更新列表，如果已有新的回复记录并保存
     *
     * @param jsonArray
     */
    public void updateTimeData(JSONArray jsonArray) {
        // Every load replaces the whole list instead of appending to it.
        mList.clear();
        FeedbackData data;
        // Walks the array from its last index down to 0, so mList holds the entries in reverse
        // array order. With the flag set and more than six entries the start is cut to index 4: 10
        // entries give i = 9, cut to 4, so indices 4, 3, 2, 1, 0 (five rows) are shown; 6 entries
        // give i = 5, not above 5, so all six are kept.
        int i = jsonArray.length() - 1;
        if (i > 5&&refresh) {
            i = 4;
        }
        boolean isFirst = false;
        for (; i > -1; i--) {
            try {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                data = new FeedbackData();
                data.setContent(jsonObject.get("text").toString());
                data.setDate(TimeUtil.timeToMDHMString(jsonObject.getString("created_at")));
                // optInt yields 0 when is_reply is absent or not a number, so such entries are
                // drawn by the adapter as the user's own messages.
                int isReply = jsonObject.optInt("is_reply");
                data.setIsReply(isReply);
                //取出是否有新回复消息并取出目前最新的消息，id
                String feedbackId = JsonUtil.parseNullObject(jsonObject.getString("id"));
                data.setFeedbackId(feedbackId);
                // The reply id is stored only when the entry at array index 0, the last one added
                // to mList, is a reply; isFirst stops a second store within one load.
                if (isReply == 1 && !isFirst && i == 0) {
                    SPUtil.saveReplyId(feedbackId);
                    isFirst = true;
                }
                data.setAvatar(mUser.getAvatar());
                mList.add(data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        mFeedBackAdapter.replaceData(mList);
        if(refresh){
            // Jumps to the last row, which is where array index 0 ends up after the reversed walk.
            topLayoutManage.scrollToPositionWithOffset(mList.size()-1, 0);
        }
    }
}
