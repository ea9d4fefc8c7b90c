/*
 * Inflates the group course layout, binds its views with ButterKnife, gives the RecyclerView a
 * vertical list layout and makes the default hint visible. No adapter is set, so the hint is all
 * the page shows. The bindings made in onCreateView are released in onDestroyView.
 */
package com.dravinix.up.group.detail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseFragment;

/**
 * 群组的课程列表。群组还没有课程数据（GroupDetailActivity 暂时隐藏了课程标签），
 * 所以列表为空，只显示默认提示。
 */
public class CourseFragment extends BaseFragment {

    @BindView(R.id.course_recycler_view)
    RecyclerView courseRecyclerView;

    @BindView(R.id.group_detail_fragment_course_default_tv)
    TextView defaultTvView;

    Unbinder unbinder;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_course, container, false);
        // Binding must come before the next lines touch the views; the returned Unbinder is kept
        // for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        courseRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        defaultTvView.setVisibility(View.VISIBLE);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields so they do not outlive the destroyed view.
        unbinder.unbind();
    }
}
