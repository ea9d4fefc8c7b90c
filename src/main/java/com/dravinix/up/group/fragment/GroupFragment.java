/*
 * Fetches the signed-in user's groups with their token, parses the JSON reply into GroupBean
 * objects and shows them through a BaseQuickAdapter that shares groupList. A fetch starts from
 * onResume while the fragment is not hidden, and from onHiddenChanged when it becomes shown. Each
 * request is bound to the DESTROY_VIEW lifecycle event, and parseGroup rebuilds the list and
 * toggles the empty hint. A row tap opens GroupDetailActivity with that group's id and the user's
 * identity, and the three header icons each open another group screen.
 */
package com.dravinix.up.group.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseFragment;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.group.create.GroupCreateActivity;
import com.dravinix.up.group.detail.GroupDetailActivity;
import com.dravinix.up.group.message.GroupMessageActivity;
import com.dravinix.up.group.model.GroupBean;
import com.dravinix.up.group.search.GroupSerachActivity;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 群组页：列出用户加入的群组，点击进入群组详情；顶部可以搜索群组、创建群组、查看群组消息。
 * The list is reloaded whenever the tab comes back into view, so groups created, joined or left
 * meanwhile show up.
 */
public class GroupFragment extends BaseFragment implements View.OnClickListener {

    private static final String TAG = "GroupFragment";

    /**
     * The adapter holds this same list, so it is refilled in place.
     */
    private List<GroupBean> groupList = new ArrayList<>();
    /**
     * Created in onCreateView; parseGroup notifies it after every fetch, so a fetch must only
     * start once the view has been built.
     */
    private BaseQuickAdapter<GroupBean, BaseViewHolder> mAdapter;
    private TextView defaultTvView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        view.findViewById(R.id.group_iv_search).setOnClickListener(this);
        view.findViewById(R.id.group_iv_create).setOnClickListener(this);
        view.findViewById(R.id.group_iv_message).setOnClickListener(this);
        defaultTvView = (TextView) view.findViewById(R.id.group_tv_default);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.group_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new BaseQuickAdapter<GroupBean, BaseViewHolder>(R.layout.recycler_item_group, groupList) {
            @Override
            protected void convert(BaseViewHolder helper, GroupBean item) {
                GlideUtil.showImageByNet((ImageView) helper.getView(R.id.item_group_iv_avatar), item.getAvatar());
                helper.setText(R.id.item_group_tv_title, item.getTitle());
                // For example, 12 members with tag "study" give "12 study", as on the group page.
                helper.setText(R.id.item_group_tv_members, item.getMembers() + " " + item.getTag());
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes groupList directly; that matches the adapter because both share
                // one list and no header view is added to the adapter here.
                GroupBean groupBean = groupList.get(position);
                Bundle bundle = new Bundle();
                // The id and identity go into a Bundle stored under GROUP_BUNDLE rather than as
                // top-level extras, so the receiving screen must take that Bundle first and then
                // read both keys from it.
                bundle.putString(GroupDetailActivity.GROUP_ID, groupBean.getGid());
                bundle.putInt(GroupDetailActivity.GROUP_IDENTITY, groupBean.getIdentity());
                Intent intent = new Intent(getActivity(), GroupDetailActivity.class);
                intent.putExtra(GroupDetailActivity.GROUP_BUNDLE, bundle);
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume also runs for a tab that is hidden; the check avoids fetching for a page that
        // is off screen and leaves that to onHiddenChanged when the page is shown.
        if (!isHidden()) {
            getGroupList();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not call onResume, so this is the only refresh when the
        // user switches back to the tab.
        if (!hidden) {
            getGroupList();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_iv_search:
                startActivity(new Intent(getActivity(), GroupSerachActivity.class));
                break;
            case R.id.group_iv_create:
                startActivity(new Intent(getActivity(), GroupCreateActivity.class));
                break;
            case R.id.group_iv_message:
                startActivity(new Intent(getActivity(), GroupMessageActivity.class));
                break;
            default:
                break;
        }
    }

    private void getGroupList() {
        // Each call sends a new request and nothing cancels an earlier one. When two overlap, each
        // reply clears and refills groupList, and the last to arrive decides what is shown.
        RetrofitFactory.getRetrofitService().getUserGroups(UserQueryUtil.getUserToken())
                .compose(compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)))
                .subscribe(new BaseObserver<Object>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        parseGroup(response);
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        // On failure the list and the hint stay as they were; only a log line is
                        // written.
                        Log.i(TAG, "getGroupList: " + response);
                    }
                });
    }

    /**
     * Expects data as an array of {gid, code, title, avatar, about, tag, member, need_validate,
     * identity}.
     */
    private void parseGroup(String response) {
        // Cleared before parsing, so a reply without a usable data array ends with an empty list
        // and the hint shown.
        groupList.clear();
        try {
            JSONArray dataArray = new JSONObject(response).optJSONArray("data");
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    // getJSONObject throws if an element is not an object. The catch then stops
                    // the loop but keeps the groups already added, so with a string at index 2,
                    // groups 0 and 1 still show.
                    JSONObject groupObject = dataArray.getJSONObject(i);
                    GroupBean groupBean = new GroupBean();
                    groupBean.setGid(groupObject.optString("gid"));
                    groupBean.setCode(groupObject.optString("code"));
                    groupBean.setTitle(groupObject.optString("title"));
                    groupBean.setAvatar(groupObject.optString("avatar"));
                    groupBean.setAbout(groupObject.optString("about"));
                    groupBean.setTag(groupObject.optString("tag"));
                    // The server key is member while the field is members; optInt gives 0 when the
                    // key is missing or not a number.
                    groupBean.setMembers(groupObject.optInt("member"));
                    groupBean.setNeed_validate(groupObject.optInt("need_validate"));
                    groupBean.setIdentity(groupObject.optInt("identity"));
                    groupList.add(groupBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs after both a clean parse and a JSON error, so the rows always match what groupList
        // now holds.
        mAdapter.notifyDataSetChanged();
        defaultTvView.setVisibility(groupList.size() == 0 ? View.VISIBLE : View.GONE);
    }
}
