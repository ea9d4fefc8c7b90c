/*
 * Shows the shop's courses in a list and opens a course screen on tap. onCreateView builds the
 * list and its adapter around courseList, then starts getCourseData. parseCourseResponse turns the
 * server reply into FindCourseItem objects, which are copied into courseList and announced to the
 * adapter. The click handler reads the tapped item from the same list and hands it over as a
 * Parcelable extra.
 */
package com.dravinix.up.find.fragment;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseFragment;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.CourseQueryUtil;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.common.utils.JsonUtil;
import com.dravinix.up.find.CourseActivity;
import com.dravinix.up.find.fragment.Entity.FindCourseItem;
import com.trello.rxlifecycle2.android.FragmentEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程商店：列出商店里的课程，点击进入课程页面（CourseActivityV1）。
 */
public class FindFragment extends BaseFragment {

    private static final String TAG = "FindFragment";

    /**
     * The adapter holds this same list, so it is refilled in place.
     */
    private List<FindCourseItem> courseList = new ArrayList<>();
    private BaseQuickAdapter<FindCourseItem, BaseViewHolder> mAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework attaches the returned view.
        View view = inflater.inflate(R.layout.fragment_find, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.find_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter keeps the courseList object itself, so filling that list and calling
        // notifyDataSetChanged is enough to redraw.
        mAdapter = new BaseQuickAdapter<FindCourseItem, BaseViewHolder>(R.layout.recycler_item_find_course, courseList) {
            @Override
            protected void convert(BaseViewHolder helper, FindCourseItem item) {
                GlideUtil.showImageByNet((ImageView) helper.getView(R.id.item_find_course_iv_cover), item.getCover());
                helper.setText(R.id.item_find_course_tv_title, item.getTitle());
                // The intro line shows the English title, not the intro field.
                helper.setText(R.id.item_find_course_tv_intro, item.getTitle_en());
                // A bought course shows 已购买. Otherwise the price is followed by 元, so "19.9"
                // becomes 19.9元.
                helper.setText(R.id.item_find_course_tv_price, item.isBuy() ? "已购买" : item.getPrice() + "元");
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(getActivity(), CourseActivity.class);
                // position indexes courseList, which is the adapter's own data, so it names the
                // tapped row.
                intent.putExtra("findCourse", courseList.get(position));
                startActivity(intent);
            }
        });
        recyclerView.setAdapter(mAdapter);
        // Called after mAdapter is set, because the success handler calls notifyDataSetChanged on
        // it.
        getCourseData();
        return view;
    }

    private void getCourseData() {
        RetrofitFactory.getRetrofitService()
                .getShopCourseNewest(UserQueryUtil.getUserToken(), "userIsLiked,courseVersion")
                .compose(compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW)))
                .subscribe(new BaseObserver<Object>(getActivity()) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        // Cleared and refilled in place so the adapter keeps the same list object.
                        // A parse that fails on the first item leaves the list empty.
                        courseList.clear();
                        courseList.addAll(parseCourseResponse(response));
                        mAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        // A failed reply is only logged, and the list keeps its previous contents.
                        Log.i(TAG, "getCourseData: " + response);
                    }
                });
    }

    /**
     * Same fields as the home page's course slots. A course is bought when its cid is stored
     * locally. A JSONException ends parsing; the items read before it are kept.
     */
    private List<FindCourseItem> parseCourseResponse(String response) {
        List<FindCourseItem> list = new ArrayList<>();
        // Read once per parse and matched against each item's cid.
        List<String> courseIdList = CourseQueryUtil.getCourseIdList();
        try {
            // If "data" is missing or is not an array, getJSONArray throws and the result is
            // empty.
            JSONArray dataArray = new JSONObject(response).getJSONArray("data");
            for (int i = 0; i < dataArray.length(); i++) {
                JSONObject dataObject = dataArray.getJSONObject(i);
                FindCourseItem item = new FindCourseItem();
                item.setScid(dataObject.optString("scid"));
                item.setCid(dataObject.optString("cid"));
                item.setNo(dataObject.optInt("no"));
                item.setTitle(dataObject.optString("title"));
                item.setTitle_en(dataObject.optString("title_en"));
                item.setAbout(dataObject.optString("about"));
                item.setIntro(JsonUtil.parseNullObject(dataObject.optString("intro")));
                item.setCover(dataObject.optString("cover"));
                item.setPrice(dataObject.optString("price"));
                item.setProbation_type(dataObject.optInt("probation_type"));
                item.setProbation_count(dataObject.optInt("probation_count", 0));
                item.setLike(dataObject.optInt("like"));
                item.setBg_color(JsonUtil.parseNullObject(dataObject.optString("bgcolor")));
                // contains compares with equals, so the stored id must match the cid string
                // exactly.
                item.setBuy(courseIdList.contains(item.getCid()));
                // tips is optional: optJSONArray gives null when it is absent, and getStringList
                // turns that into an empty list.
                item.setTipList(getStringList(dataObject.optJSONArray("tips")));
                // Unlike the opt reads above, courseVersion, its data, svids and cvuuids are all
                // required, and a missing one throws.
                JSONObject versionData = dataObject.getJSONObject("courseVersion").getJSONObject("data");
                item.setSectionVIdList(getStringList(versionData.getJSONArray("svids")));
                item.setCardIdList(getStringList(versionData.getJSONArray("cvuuids")));
                list.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Copies a JSON array into strings in order. A null array gives an empty list rather than
     * null.
     */
    private List<String> getStringList(JSONArray array) throws JSONException {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        }
        return list;
    }
}
