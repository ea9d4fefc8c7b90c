/*
 * Lets the user pick candidate members from GroupMemberManager and promote them to managers in one
 * request. The candidates and the current manager count are loaded only when the page is started
 * with the bundle from GroupManagerActivity. Selections live on each bean's selector flag, so
 * filtering the shown rows by name never loses them. The right title text shows the selected count
 * and, when tapped, posts every selected uid to addAdmin. On success the beans are marked as
 * managers, written back to GroupMemberManager, and the page finishes so the manager page reloads
 * on resume.
 */
package com.dravinix.up.group.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.group.model.GroupMemberBean;
import com.dravinix.up.group.model.GroupMemberManager;
import com.dravinix.up.study.package_manager.UPSearchView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加管理员页面
 */
public class GroupManagerAddActivity extends BaseActivity {

    @BindView(R.id.group_transfer_owner_recycler_view)
    RecyclerView groupRecyclerView;
    @BindView(R.id.group_transfer_owner_search_view)
    UPSearchView memberListSearchView;
    @BindView(R.id.title_text_tv_left)
    TextView titleTextTvLeft;
    @BindView(R.id.title_text_tv_name)
    TextView titleTextTvName;
    @BindView(R.id.title_text_tv_right)
    TextView titleTextTvRight;

    /**
     * Key of the Bundle extra; initIntent loads data only when this bundle is present.
     */
    public static final String BUNDLE = "bundle";
    /**
     * Key, inside that bundle, for the current manager count set by GroupManagerActivity's footer.
     */
    public static final String MANAGER_NUMBER = "manager_number";

    private GroupSelectAdapter managerAddAdapter;

    /**
     * Rows on screen, either all candidates or the search matches; it is the adapter's list, so it
     * is cleared and refilled in place, never replaced.
     */
    private List<GroupMemberBean> showList;
    /**
     * Snapshot taken when confirm is tapped; the success handler marks exactly these beans as
     * managers.
     */
    private List<GroupMemberBean> selectorList;
    /**
     * Full candidate list; selections are counted over this list, so selected members hidden by a
     * search still count.
     */
    private List<GroupMemberBean> noManagerBeanList = new ArrayList<>();

    /**
     * Recomputed from the beans after each tap; starts at 0, so the title first shows 0.
     */
    private int selectorCount = 0;
    private int managerNumber;
    /**
     * Group id for addAdmin, read from the first candidate; it is not set when there are no
     * candidates.
     */
    private String gid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_transfer_owner);
        ButterKnife.bind(this);

        // initIntent must run first because initRecyclerView hands the adapter showList, which
        // initIntent creates.
        initIntent();
        initView();
        initRecyclerView();
        initSearch();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent != null && intent.getBundleExtra(BUNDLE) != null) {
            Bundle bundle = intent.getBundleExtra(BUNDLE);
            noManagerBeanList = GroupMemberManager.getInstance().getNoManagerOwnerList();
            managerNumber = bundle.getInt(MANAGER_NUMBER);
            if (noManagerBeanList.size() != 0) {
                gid = noManagerBeanList.get(0).getGid();
            }
            // A copy, so a search can clear showList without touching noManagerBeanList.
            showList = new ArrayList<>(noManagerBeanList);
        }
    }

    private void initView() {
        titleTextTvName.setText(R.string.group_manager_add);
        titleTextTvLeft.setTextColor(getResources().getColor(R.color.text_black));
        titleTextTvRight.setText(String.format(getResources().getString(R.string.group_manager_add_confirm), selectorCount));
    }

    private void initRecyclerView() {
        groupRecyclerView.setHasFixedSize(true);
        groupRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A zero change duration keeps the row from cross-fading when notifyItemChanged toggles
        // its selection.
        groupRecyclerView.getItemAnimator().setChangeDuration(0);
        groupRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        managerAddAdapter = new GroupSelectAdapter(R.layout.recycler_item_member_list, showList);
        groupRecyclerView.setAdapter(managerAddAdapter);
        managerAddAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // position indexes showList, the filtered rows, so the toggled bean is the one
                // displayed even during a search.
                GroupMemberBean userBean = showList.get(position);
                if (userBean.getSelector() == 1) {
                    // 现在是选中状态，需要取消
                    userBean.setSelector(0);
                } else {
                    // 已有管理员加已选人数达到上限时提示，否则选中
                    if (selectorCount + managerNumber < GroupManagerActivity.MANAGER_MAX_COUNT) {
                        userBean.setSelector(1);
                    } else {
                        ToastUtil.show(String.format(getResources().getString(R.string.group_manager_add_tip_max), GroupManagerActivity.MANAGER_MAX_COUNT));
                    }

                }
                // The title count is then recomputed from all candidates rather than incremented,
                // so it stays right across searches.
                managerAddAdapter.notifyItemChanged(position);
                // 重新设置title
                changeTitleText();
            }
        });
    }

    private void initSearch() {
        memberListSearchView.setSearchViewListener(new UPSearchView.SearchViewListener() {
            @Override
            public void onSearch(String text) {
                // 搜索
                searcheMember(text);

            }

            @Override
            public void onClear() {
                // 清除结果
                showList.clear();
                // Clearing the search restores every candidate, and earlier selections still show
                // because they are stored on the beans.
                showList.addAll(noManagerBeanList);
                managerAddAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 根据数据进行更改
     */
    private void searcheMember(String searchString) {
        showList.clear();
        for (int i = 0; i < noManagerBeanList.size(); i++) {
            GroupMemberBean groupMemberBean = noManagerBeanList.get(i);
            // Case-sensitive substring match on the user name; an empty search string matches
            // every member.
            if (groupMemberBean.getUserName().contains(searchString)) {
                showList.add(groupMemberBean);
            }
        }
        managerAddAdapter.notifyDataSetChanged();
    }

    /**
     * 改变title的text，选中的变化
     */
    private void changeTitleText() {
        List<GroupMemberBean> beanList = getSelectorList();
        selectorCount = beanList.size();
        titleTextTvRight.setText(String.format(getResources().getString(R.string.group_manager_add_confirm), selectorCount));
    }

    /**
     * Walks the full candidate list, so the result keeps the candidates' order and ignores the
     * current filter.
     */
    private List<GroupMemberBean> getSelectorList() {
        List<GroupMemberBean> beanList = new ArrayList<>();
        for (int i = 0; i < noManagerBeanList.size(); i++) {
            GroupMemberBean groupMemberBean = noManagerBeanList.get(i);
            if (groupMemberBean.getSelector() == 1) {
                beanList.add(groupMemberBean);
            }
        }
        return beanList;
    }

    @OnClick({R.id.title_text_tv_left, R.id.title_text_tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_text_tv_left:
                finish();
                break;
            case R.id.title_text_tv_right:

                // 设置管理员
                setManager();

                break;
        }
    }


    /**
     * 设置管理员
     */
    private void setManager() {
        showProgress();
        // Captured before the request so the success handler updates the same set; with nothing
        // selected an empty uids array is still sent.
        selectorList = getSelectorList();
        JSONObject json = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < selectorList.size(); i++) {
                jsonArray.put(selectorList.get(i).getUid());
            }
            json.put("uids", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), json.toString());
        RetrofitFactory.getRetrofitService()
                .addAdmin(UserQueryUtil.getUserToken(), gid, body)
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(GroupManagerAddActivity.this) {
                    @Override
                    protected void onHandleSuccess(String data) throws JSONException {
                        hideProgress();
                        // Identity 1 marks promotion, the counterpart of the 0 written on removal;
                        // finishing lets the launching manager page resume and read the updated
                        // list.
                        for (int i = 0; i < selectorList.size(); i++) {
                            selectorList.get(i).setIdentity(1);
                        }
                        GroupMemberManager.getInstance().changeMemberList(selectorList);
                        finish();
                    }

                    @Override
                    protected void onHandleFail(String data) throws JSONException {
                        hideProgress();
                        // On failure the page and its selections stay so the user can retry; the
                        // errors field from the JSON payload is appended to the message.
                        JSONObject json = new JSONObject(data);
                        String failReason = json.optString("errors");
                        ToastUtil.show(getResources().getString(R.string.group_manager_add_tip_add_fail) + failReason);
                    }
                });
    }
}
