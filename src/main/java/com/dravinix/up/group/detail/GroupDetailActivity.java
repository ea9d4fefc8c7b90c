/*
 * Shows a group's header (cover, title, and member count with tag) above a tab area that holds a
 * note fragment and, when chosen, a course fragment. The group id and the viewer's identity come
 * from a bundle in the launching intent. Each onResume reloads the group from the cache service
 * into mGroupBean, redraws the header, and reselects the note tab. Both tabs use one
 * FragmentTransaction field: hideAllFragment opens it and hides both fragments, then showFragment
 * adds or shows the chosen one and commits, so the two must run in that order.
 */
package com.dravinix.up.group.detail;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.dravinix.up.common.utils.ActivityManagerUtil;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.common.utils.UIUtil;
import com.dravinix.up.group.model.GroupBean;
import com.dravinix.up.group.model.GroupMemberManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.trello.rxlifecycle2.android.ActivityEvent;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailActivity extends BaseActivity {

    @BindView(R.id.group_detail_tool_bar_iv_back)
    ImageView groupDetailToolBarIvBack;
    @BindView(R.id.group_detail_tool_bar_tv_name)
    TextView groupDetailToolBarTvName;
    @BindView(R.id.group_detail_tool_bar_iv_more)
    ImageView groupDetailToolBarIvMore;
    @BindView(R.id.group_detail_tool_bar)
    Toolbar groupDetailToolBar;
    @BindView(R.id.group_detail_riv_cover)
    RoundedImageView groupDetailRivCover;
    @BindView(R.id.group_detail_tv_title)
    TextView groupDetailTvTitle;
    @BindView(R.id.group_detail_tv_member)
    TextView groupDetailTvMember;
    @BindView(R.id.group_detail_tv_course)
    TextView groupDetailTvCourse;
    @BindView(R.id.group_detail_tv_note)
    TextView groupDetailTvNote;
    @BindView(R.id.group_detail_rl_top)
    RelativeLayout groupDetailRlTop;
    @BindView(R.id.group_detail_view_line)
    View groupDetailViewLine;
    @BindView(R.id.group_detail_fl_main)
    FrameLayout groupDetailFlMain;
    @BindView(R.id.group_detail_app_bar_layout)
    AppBarLayout groupDetailAppBarLayout;

    /**
     * Tab keys passed to showFragment.
     */
    private final static int COURSE = 0;
    private final static int NOTE = 1;

    /**
     * Filled from the GROUP_BUNDLE extra; onResume may lower groupIdentity to 0.
     */
    public String groupId;
    public int groupIdentity;
    public final static String GROUP_ID = "group_id";
    public final static String GROUP_IDENTITY = "group_identity";
    public final static String GROUP_BUNDLE = "group_bundle";
    /**
     * Starts empty, so the header shows blank values until the first groupView response has been
     * parsed.
     */
    public GroupBean mGroupBean = new GroupBean();

    private FragmentManager mFragmentManager;
    private CourseFragment mCourseFragment;
    public NoteFragment mNoteFragment;
    /**
     * Shared by hideAllFragment and showFragment; each pair of calls works on a new transaction.
     */
    private FragmentTransaction mFragmentTransaction;

    private static final String TAG = "GroupDetailActivity";
    /**
     * Used to find a note fragment the fragment manager already holds, such as one restored after
     * recreation, before a new one is created.
     */
    private static final String NOTE_TAG = "group_detail_note";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_detail);
        ButterKnife.bind(this);
        initIntent();
        mFragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onResume() {
        App.moveObservable.update(6);
        super.onResume();
        // Identity 2 is reset to 0 when GroupMemberManager has an owner whose uid differs from the
        // signed-in user. If no owner is loaded, the value is kept.
        if (groupIdentity == 2) {
            if(GroupMemberManager.getInstance().getOwner() != null
                    && !GroupMemberManager.getInstance().getOwner().getUid().equals(UserQueryUtil.getUser().getUid())) {
                groupIdentity = 0;
            }
        }
        // initView runs at once with whatever mGroupBean holds, then again from the success
        // callback when fresh data arrives.
        initData();
        initView();
        // A simulated tap selects the note tab through onViewClicked on every resume.
        groupDetailTvNote.performClick();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads the note list when the activity comes back from being stopped. This needs
        // mNoteFragment to have been created by an earlier onResume.
        mNoteFragment.initData();
    }

    private void initIntent() {
        Intent intent = getIntent();
        // Without the bundle, groupId stays null and groupIdentity stays 0.
        if (intent != null && intent.getBundleExtra(GROUP_BUNDLE) != null) {
            Bundle bundle = intent.getBundleExtra(GROUP_BUNDLE);
            groupId = bundle.getString(GROUP_ID);
            groupIdentity = bundle.getInt(GROUP_IDENTITY);
        }
    }

    private void initData() {
        // The request is ended when the activity is destroyed. On failure nothing is changed, so
        // the header keeps its previous data.
        RetrofitFactory.getCacheRetrofitService().groupView(UserQueryUtil.getUserToken(), groupId, "")
                .compose(this.<Object>compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        parseResponse(response);
                        initView();
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {

                    }
                });
    }

    private void parseResponse(String response) {
        try {
            // A response without a "data" object throws before any setter runs; the exception is
            // only logged, so mGroupBean stays unchanged. The opt calls turn missing keys into ""
            // or 0.
            JSONObject data = new JSONObject(response).getJSONObject("data");
            // The id and identity come from this screen rather than the response, so the bean
            // passed on keeps the values used for the request.
            mGroupBean.setGid(groupId);
            mGroupBean.setIdentity(groupIdentity);
            mGroupBean.setCode(data.optString("code"));
            mGroupBean.setTitle(data.optString("title"));
            mGroupBean.setMembers(data.optInt("member"));
            mGroupBean.setAvatar(data.optString("avatar"));
            mGroupBean.setAbout(data.optString("about"));
            mGroupBean.setTag(data.optString("tag"));
            mGroupBean.setNeed_validate(data.optInt("need_validate"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        groupDetailToolBar.setBackgroundColor(getResources().getColor(R.color.group_detail_color));
        groupDetailRlTop.setBackgroundColor(getResources().getColor(R.color.group_detail_color));
        //暂时不显示课程列表
        groupDetailTvCourse.setVisibility(View.GONE);
        GlideUtil.showImageByNet(groupDetailRivCover, mGroupBean.getAvatar());
        groupDetailTvTitle.setText(mGroupBean.getTitle());

        // For example, 12 members with tag "x" gives "12 x".
        String member = String.valueOf(mGroupBean.getMembers()) + " " + mGroupBean.getTag();
        // Skips the member line while the bean has no gid, such as before parseResponse has set
        // it.
        if (mGroupBean.getGid() != null) {
            groupDetailTvMember.setText(member);
        }
        groupDetailToolBarTvName.setText(mGroupBean.getTitle());

        groupDetailAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // An offset of 0 means the app bar is fully expanded and the header title is
                // visible, so the toolbar title is hidden. Once the bar has scrolled its full
                // range, the toolbar title is shown. In between, visibility keeps its last value.
                if (verticalOffset == 0) {
                    //头部划出来了
                    groupDetailToolBarTvName.setVisibility(View.GONE);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    //工具栏底部接触
                    groupDetailToolBarTvName.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @OnClick({R.id.group_detail_tv_course, R.id.group_detail_tv_note, R.id.group_detail_tool_bar_iv_back, R.id.group_detail_tool_bar_iv_more, R.id.group_detail_riv_cover})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.group_detail_tool_bar_iv_back:
                finish();
                break;
            case R.id.group_detail_tool_bar_iv_more:
                Intent intent = new Intent(this, GroupInformationActivity.class);
                intent.putExtra("group_bean", mGroupBean);
                // Registers this activity with ActivityManagerUtil before the information screen
                // opens.
                ActivityManagerUtil.getInstance().pushActivity(this);
                startActivity(intent);
                break;
            case R.id.group_detail_tv_course:
                hideAllFragment();
                showFragment(COURSE);
                break;
            case R.id.group_detail_tv_note:
                hideAllFragment();
                showFragment(NOTE);
                break;
            case R.id.group_detail_rl_top:
                startActivity(new Intent(this, GroupDynamicsActivity.class)
                        .putExtra(GROUP_BUNDLE, getIntent().getBundleExtra(GROUP_BUNDLE)));
                break;
            default:
                break;
        }
    }

    private void hideAllFragment() {
        // Opens the transaction that showFragment later commits. Calling showFragment without this
        // first would reuse a transaction that has already been committed.
        mFragmentTransaction = mFragmentManager.beginTransaction();
        if (mCourseFragment != null) {
            mFragmentTransaction.hide(mCourseFragment);
        }
        if (mNoteFragment != null) {
            mFragmentTransaction.hide(mNoteFragment);
        }
        // Clears both tab highlights so that showFragment can select only the chosen tab.
        groupDetailTvNote.setSelected(false);
        groupDetailTvCourse.setSelected(false);
    }

    /**
     * 设置展示的Fragment
     */
    private void showFragment(int sort) {
        switch (sort) {
            case COURSE:
                if (mCourseFragment == null) {
                    mCourseFragment = new CourseFragment();
                    mFragmentTransaction.add(R.id.group_detail_fl_main, mCourseFragment);
                } else {
                    mFragmentTransaction.show(mCourseFragment);
                }
                groupDetailTvCourse.setSelected(true);
                // Moves the underline to 53dp for the course tab; the note tab moves it back to 0.
                lineViewMove(53);
                break;
            case NOTE:
                if (mNoteFragment == null) {
                    // Looks for an existing fragment under NOTE_TAG before creating one, so a
                    // restored instance is not added a second time.
                    mNoteFragment = (NoteFragment) mFragmentManager.findFragmentByTag(NOTE_TAG);
                }
                if (mNoteFragment == null) {
                    mNoteFragment = new NoteFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(GROUP_ID, groupId);
                    bundle.putInt(GROUP_IDENTITY, groupIdentity);
                    mNoteFragment.setArguments(bundle);
                    mFragmentTransaction.add(R.id.group_detail_fl_main, mNoteFragment, NOTE_TAG);
                } else {
                    // Arguments are set again on each show so the fragment gets the current
                    // groupIdentity, which onResume may have changed.
                    Bundle bundle = new Bundle();
                    bundle.putString(GROUP_ID, groupId);
                    bundle.putInt(GROUP_IDENTITY, groupIdentity);
                    mNoteFragment.setArguments(bundle);
                    mFragmentTransaction.show(mNoteFragment);
                }
                groupDetailTvNote.setSelected(true);
                lineViewMove(0);
                break;
            default:
                break;
        }
        // isDestroyed exists only from API 17, so older devices commit without this check.
        // commitAllowingStateLoss lets the commit go through even after state has been saved.
        if (Build.VERSION.SDK_INT >= 17) {
            if(!isDestroyed()) {
                mFragmentTransaction.commitAllowingStateLoss();
            }
        } else {
            mFragmentTransaction.commitAllowingStateLoss();
        }

    }

    /**
     * 顶部选择课程还是笔记的横线移动事件
     */
    private void lineViewMove(int number) {
        // Animates translationX from its current value to the given dp converted to pixels, so
        // selecting the same tab again leaves the line where it is.
        ObjectAnimator lineMoveAnimator = ObjectAnimator.ofFloat(groupDetailViewLine, "translationX",
                UIUtil.dp2px(number));
        lineMoveAnimator.start();
    }

    @Override
    protected void onStop() {
        App.moveObservable.update(5);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Calls setNull on the shared GroupMemberManager singleton, whose owner onResume reads.
        GroupMemberManager.getInstance().setNull();
    }
}
