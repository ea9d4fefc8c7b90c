/*
 * Shows the members of the current group in a searchable list and opens either a member's personal
 * page or the delete screen. onCreate reads the viewer's identity from the intent, then builds the
 * list, the title bar and the search listener. onResume reloads the full member list from
 * GroupMemberManager, clears each member's edit flag and refills the displayed list.
 * groupMemberBeanList holds every member, while showList is the filtered view that the adapter
 * holds by reference. Search and clear therefore rebuild showList in place and then notify the
 * adapter. The identity value decides whether the delete action is shown, and it is passed on to
 * each screen this one opens.
 */
package com.dravinix.up.group.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.utils.KeyboardUtil;
import com.dravinix.up.group.model.GroupMemberBean;
import com.dravinix.up.group.model.GroupMemberManager;
import com.dravinix.up.my.PersonalPageActivity;
import com.dravinix.up.study.package_manager.UPSearchView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群成员信息
 */
public class MemberListActivity extends BaseActivity {

    @BindView(R.id.member_list_tv_name)
    TextView memberListTvName;
    @BindView(R.id.member_list_iv_cancel)
    ImageView memberListIvCancel;
    @BindView(R.id.member_list_tv_cancel)
    TextView memberListTvCancel;
    @BindView(R.id.member_list_tv_right)
    TextView memberListTvRight;
    @BindView(R.id.member_list_recycler_view)
    RecyclerView memberListRecyclerView;
    @BindView(R.id.member_list_search_view)
    UPSearchView memberListSearchView;

    /**
     * Key for the identity int inside the Bundle that is stored under BUNDLE; onViewClicked uses
     * the same pair when it opens MemberDeleteActivity.
     */
    public static final String IDENTITY = "identity";
    public static final String BUNDLE = "bundle";

    /**
     * 自身身份
     */
    private int memberIdentity;
    /**
     * 成员信息
     */
    private List<GroupMemberBean> groupMemberBeanList = new ArrayList<>();
    /**
     * 实际展示的数据 会根据搜索结果变化
     */
    private List<GroupMemberBean> showList = new ArrayList<>();

    /**
     * Created in initRecyclerView over showList; onResume and the search callbacks only notify it
     * and never replace its list.
     */
    private MemberListAdapter memberListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_list);
        ButterKnife.bind(this);

        // initIntent must run before initRecyclerView and initTitle because both read
        // memberIdentity; called any later, both would see the default 0.
        initIntent();
        initRecyclerView();
        initTitle();
        initSearch();
    }

    @Override
    protected void onResume() {
        App.moveObservable.update(5);
        super.onResume();
        // The list is replaced from the manager on every resume, so changes made on the delete
        // screen show up on return; edit status is set to 0 so that no row shows a selector here.
        groupMemberBeanList = GroupMemberManager.getInstance().getGroupAllMember();
        for (int i = 0; i < groupMemberBeanList.size(); i++) {
            groupMemberBeanList.get(i).setEditStatus(0);
        }
        // showList is cleared and refilled instead of reassigned, because the adapter keeps this
        // same instance; any active search filter is dropped.
        showList.clear();
        showList.addAll(groupMemberBeanList);
        memberListAdapter.notifyDataSetChanged();
    }

    /**
     * 获取意图的intent
     */
    private void initIntent() {
        Intent intent = getIntent();
        // Without the bundle, memberIdentity keeps its default 0, which hides the delete action in
        // initTitle.
        if (intent != null && intent.getBundleExtra(BUNDLE) != null) {
            memberIdentity = intent.getBundleExtra(BUNDLE).getInt(IDENTITY);
        }
    }

    /**
     * 根据不同角色显示不同标题栏
     */
    private void initTitle() {
        memberListTvName.setText(R.string.member_list_all_member);
        memberListIvCancel.setVisibility(View.VISIBLE);
        // Identity 0 gets no right-side action, and any other value shows it as delete.
        if (memberIdentity == 0) {
            memberListTvRight.setVisibility(View.GONE);
        } else {
            memberListTvRight.setVisibility(View.VISIBLE);
            memberListTvRight.setText(R.string.member_list_delete);
        }
    }

    /**
     * 初始化RecyclerView展示群成员信息
     */
    private void initRecyclerView() {
        // 防止ItemView刷新
        memberListRecyclerView.setHasFixedSize(true);
        memberListRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // A change duration of 0 removes the fade that change animations would otherwise play on
        // rebound rows.
        memberListRecyclerView.getItemAnimator().setChangeDuration(0);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        memberListRecyclerView.setLayoutManager(linearLayoutManager);
        // The adapter gets showList itself, plus memberIdentity as it stands now; a later change
        // to the field would not reach the adapter.
        memberListAdapter = new MemberListAdapter(R.layout.recycler_item_member_list, showList, memberIdentity);
        memberListRecyclerView.setAdapter(memberListAdapter);
        memberListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes showList, not the full list, so a click during a search opens
                // the filtered member.
                GroupMemberBean groupMemberBean = showList.get(position);
                Intent intent = new Intent(MemberListActivity.this, PersonalPageActivity.class);
                intent.putExtra("identity", memberIdentity);
                intent.putExtra("info", groupMemberBean);
                startActivity(intent);
            }
        });
    }

    /**
     * 初始化搜索监听
     */
    private void initSearch() {
        memberListSearchView.setSearchViewListener(new UPSearchView.SearchViewListener() {
            @Override
            public void onSearch(String s) {
                // 执行搜索
                searcheMember(s);
            }

            @Override
            public void onClear() {
                // Clearing the search restores the full list held since the last resume, without
                // asking the manager again.
                showList.clear();
                showList.addAll(groupMemberBeanList);
                memberListAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 搜索群成员
     */
    private void searcheMember(String searcheText) {
        // The match is a case-sensitive substring test on the user name: searching "an" keeps
        // "Tan" but not "TAN", and an empty string keeps every member.
        showList.clear();
        for (int i = 0; i < groupMemberBeanList.size(); i++) {
            GroupMemberBean groupMemberBean = groupMemberBeanList.get(i);
            if (groupMemberBean.getUserName().contains(searcheText)) {
                showList.add(groupMemberBean);
            }
        }
        memberListAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.member_list_iv_cancel, R.id.member_list_tv_right})
    public void onViewClicked(View view) {
        // The cancel icon and the right-side text share this handler and are told apart by view
        // id.
        switch (view.getId()) {
            case R.id.member_list_iv_cancel:
                finish();
                break;
            case R.id.member_list_tv_right:
                // Identity goes in the same BUNDLE/IDENTITY form that initIntent reads, so the
                // delete screen can read it the same way.
                Intent memberDeleteIntent = new Intent(this, MemberDeleteActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(IDENTITY, memberIdentity);
                memberDeleteIntent.putExtra(BUNDLE, bundle);
                startActivity(memberDeleteIntent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtil.hideKeyboardComment(this);
    }
}
