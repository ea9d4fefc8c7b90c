/*
 * Shows a group's profile screen with its avatar, name, code, tag, about text, join-validation
 * switch and a five-column grid of member avatars, and lets the user edit, share, dissolve or quit
 * the group. On create it reads the GroupBean from the intent and pages through the member list 20
 * at a time. Each page is appended to userList until the server reports no more pages; the full
 * list is then stored in GroupMemberManager and isLoadData is set. onResume rebuilds the grid
 * items and the current user's identity from that list, then calls initView, which binds the group
 * fields and shows or hides editing controls by identity. Name, tag and about edits return through
 * onActivityResult into mGroupBean, while avatar edits run camera or gallery, then UCrop, then a
 * Qiniu upload with a cached or fresh token, then a group update request, as validation toggles
 * also do through syncGroupInfo.
 */
package com.dravinix.up.group.detail;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.ActivityManagerUtil;
import com.dravinix.up.common.utils.AppTextUtil;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.common.utils.JsonUtil;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.utils.UCropUtil;
import com.dravinix.up.common.utils.UIUtil;
import com.dravinix.up.common.utils.model.SDCardUtil;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.common.views.BaseDefaultDialog;
import com.dravinix.up.common.views.PhotoSelectPopupWindow;
import com.dravinix.up.common.views.SharePopupWindow;
import com.dravinix.up.group.create.GroupAboutActivity;
import com.dravinix.up.group.create.GroupNameActivity;
import com.dravinix.up.group.create.GroupTagActivity;
import com.dravinix.up.group.model.GroupBean;
import com.dravinix.up.group.model.GroupDeleteBean;
import com.dravinix.up.group.model.GroupInviteBean;
import com.dravinix.up.group.model.GroupMemberBean;
import com.dravinix.up.group.model.GroupMemberManager;
import com.dravinix.up.group.model.GroupMemberMultiItemBean;
import com.dravinix.up.my.PersonalPageActivity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yalantis.ucrop.UCrop;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小组资料页
 */
public class GroupInformationActivity extends BaseActivity {

    /**
     * Cut to 23 characters, the log tag length limit on older Android releases.
     */
    private static final String TAG = "GroupInformationActivit";

    @BindView(R.id.title_image_iv_left)
    ImageView titleImageIvLeft;
    @BindView(R.id.title_image_tv_name)
    TextView titleImageTvName;
    @BindView(R.id.title_image_iv_right_first)
    ImageView titleImageIvRightFirst;
    @BindView(R.id.group_information_recycler_view)
    RecyclerView groupInformationRecyclerView;
    @BindView(R.id.group_information_iv_avatar)
    ImageView groupInformationIvAvatar;
    @BindView(R.id.group_information_tv_name)
    TextView groupInformationTvName;
    @BindView(R.id.group_information_tv_code)
    TextView groupInformationTvCode;
    @BindView(R.id.group_information_tv_tag)
    TextView groupInformationTvTag;
    @BindView(R.id.group_information_tv_about)
    TextView groupInformationTvAbout;
    @BindView(R.id.group_information_rl_group_avtar)
    RelativeLayout groupInformationRlGroupAvtar;
    @BindView(R.id.group_information_rl_group_name)
    RelativeLayout groupInformationRlGroupName;
    @BindView(R.id.group_information_line_group_about)
    View groupInformationLineGroupAbout;
    @BindView(R.id.group_information_rl_group_about)
    RelativeLayout groupInformationRlGroupAbout;
    @BindView(R.id.group_information_rl_group_tag)
    RelativeLayout groupInformationRlGroupTag;
    @BindView(R.id.group_information_rl_overview)
    RelativeLayout groupInformationRlOverview;
    @BindView(R.id.group_information_rl_group_course)
    RelativeLayout groupInformationRlGroupCourse;
    @BindView(R.id.group_information_tv_course)
    TextView groupInformationTvCourse;
    @BindView(R.id.group_information_group_switch)
    Switch groupInformationGroupSwitch;
    @BindView(R.id.group_information_rl_group_validate)
    RelativeLayout groupInformationRlGroupValidate;
    @BindView(R.id.group_information_rl_group_manager)
    RelativeLayout groupInformationRlGroupManager;
    @BindView(R.id.group_information_tv_manager)
    TextView groupInformationTvManager;
    @BindView(R.id.group_information_group_tv_dissolve)
    TextView groupInformationGroupTvDissolve;

    /**
     * Intent extra key for the Parcelable GroupBean. initIntent reads it, and almost every request
     * here needs the bean's gid.
     */
    public static final String GROUP_BEAN = "group_bean";
    private View mRootView;
    // 小组列表信息数据
    private GroupBean mGroupBean;
    /**
     * Starts from the GroupBean and is replaced in onResume by the current user's own member entry
     * when found. A value of 0 hides the validation row and makes the edit rows unclickable, and 2
     * shows the manager row and the dissolve label; it is also passed on to the member screens.
     */
    private int identity;
    /**
     * The same list instance is handed to the adapter in initRecyclerView, so onResume clears and
     * refills it in place and must never reassign it.
     */
    private List<MultiItemEntity> userMultiItemList = new ArrayList<>();
    /**
     * Collects parsed members across all pages. Once loading ends it is replaced by the list read
     * back from GroupMemberManager, and grid clicks of view type 0 index into it by position.
     */
    private List<GroupMemberBean> userList = new ArrayList<>();
    // 每页拉取小组成员数
    private static final int MAX_REQUEST_MEMBER = 20;
    // 显示条目最大数
    private static final int MAX_SHOW_COUNT = 25;
    // 是否加载数据
    private boolean isLoadData;
    private GroupInformationAdapter groupInformationAdapter;
    private BaseDefaultDialog dissolveDialog;
    private BaseDefaultDialog quitDialog;
    private SharePopupWindow sharePopupWindow;
    @BindView(R.id.group_information_tv_member_counts)
    TextView groupInformationTvMemberCounts;
    @BindView(R.id.group_information_tv_check_all_member)
    TextView groupInformationTvCheckAllMember;
    // 七牛 Token
    private String token;
    // 七牛 过期时间
    private int expire_at;
    // 头像文件名
    private String imagePath;
    /**
     * Output of the last successful crop; once set, every later successful update shows it again
     * in the avatar view.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound before initRecyclerView touches them, and initIntent runs before
        // initData because the member request needs mGroupBean's gid. The adapter made here also
        // exists before the first onResume calls notifyDataSetChanged on it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_information);
        ButterKnife.bind(this);
        initIntent();
        initRecyclerView();
        initData();
    }


    /**
     * onActivityResult:修改小组信息后，在本页面信息动态更新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Result code 0 is Activity.RESULT_CANCELED, so a cancelled picker or editor changes
        // nothing; any other code is handled below.
        if (resultCode != 0) {
            switch (requestCode) {
                // 拍照
                case 0:
                    // The camera file name was stored in SPUtil before the capture. The cropped
                    // copy gets a new name built from a random id and the current time, so each
                    // crop writes its own file.
                    Uri sourceUriCamera = Uri.fromFile(new File(SDCardUtil.getFilePath("image") + SPUtil.readCameraUri()));
                    // 裁剪 avatar
                    Uri targetUriCamera = SDCardUtil.getFileUri("image", UUID.randomUUID().toString() + TimeUtil.timeToInt() + ".jpeg");
                    // The cropped result comes back to this method under UCrop.REQUEST_CROP.
                    UCropUtil.cropPicture(sourceUriCamera, targetUriCamera, this);
                    break;
                // The gallery source is the content uri carried in the result intent; data is used
                // without a null check.
                case 1:
                    // 相册
                    Uri sourceUriGallery = data.getData();
                    // 裁剪 avatar
                    Uri targetUriGallery = SDCardUtil.getFileUri("image", UUID.randomUUID().toString() + TimeUtil.timeToInt() + ".jpeg");
                    UCropUtil.cropPicture(sourceUriGallery, targetUriGallery, this);
                    break;
                case UCrop.REQUEST_CROP:
                    // A crop error also has a non-zero result code, so it passes the outer check
                    // and must be filtered here.
                    if (resultCode == UCrop.RESULT_ERROR) {
                        break;
                    }
                    // 更新 当前页面 小组头像
                    imageUri = UCrop.getOutput(data);
                    imagePath = imageUri.toString();
                    // Reduces the crop output uri to its file name. upImage rebuilds the full
                    // local path from it, so the crop target must sit in the same "image"
                    // directory.
                    imagePath = AppTextUtil.getImagePathName(imagePath);
                    editGroupAvatar();
                    break;
                case 2:
                    // 更新 当前页面 小组名称
                    String groupName = data.getStringExtra("group_name");
                    // Only the bean changes here. Android delivers onActivityResult before
                    // onResume, so the onResume that follows calls initView and the text views
                    // show the new value.
                    mGroupBean.setTitle(groupName);
                    break;
                case 3:
                    // 更新 当前页面 小组标签
                    String groupTag = data.getStringExtra("group_tag");
                    mGroupBean.setTag(groupTag);
                    break;
                case 4:
                    // 更新 当前页面 小组简介
                    String groupAbout = data.getStringExtra("group_about");
                    mGroupBean.setAbout(groupAbout);
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs many times (lifecycle, after loading, after a failed load), so the grid
        // list is emptied first to avoid duplicate items.
        userMultiItemList.clear();
        // Until loading finishes, the local userList is laid out (empty on first start). After
        // that, the shared manager's list is read on every resume.
        if (isLoadData) {
            // 已经加载最新数据 --> 从全局变量取出数据进行布局
            userList = GroupMemberManager.getInstance().getGroupAllMember();
        }
        String uid = UserQueryUtil.getUser().getUid();
        // Scans every member, not only the shown ones, so the user's identity is found even past
        // the 23rd entry. If the user is not in the list, identity keeps its earlier value.
        for (int i = 0; i < userList.size(); i++) {
            GroupMemberBean groupMemberBean = userList.get(i);
            GroupMemberMultiItemBean multiItemBean = new GroupMemberMultiItemBean();
            multiItemBean.setGroupMemberBean(groupMemberBean);
            // Two of the MAX_SHOW_COUNT slots are kept for the action items. With 30 members,
            // indices 0 to 22 give 23 avatars, plus the invite item and, when identity is
            // non-zero, the delete item: 25 items, five full rows of the 5-column grid.
            if (i < MAX_SHOW_COUNT - 2) {
                // 当前显示最多 23 个头像 + GroupInviteBean + GroupDeleteBean
                userMultiItemList.add(multiItemBean);
            }
            // 获取自己的用户身份
            if (uid.equals(groupMemberBean.getUid())) {
                identity = groupMemberBean.getIdentity();
            }
        }
        userMultiItemList.add(new GroupInviteBean());
        // 始终显示邀请按钮，identity 不为 0 时再显示删除按钮
        if (identity != 0) {
            userMultiItemList.add(new GroupDeleteBean());
        }
        // The adapter holds this same list, so a notify is enough to redraw it.
        groupInformationAdapter.notifyDataSetChanged();
        // Must come after the loop, because initView reads the identity just worked out.
        initView();
    }

    private void initView() {
        // A fresh, separate inflation of the layout, used only as the anchor view for the share
        // and photo popups. Those popups therefore rely on initView having run at least once.
        mRootView = LayoutInflater.from(this).inflate(R.layout.activity_group_information, null, false);
        titleImageIvLeft.setVisibility(View.VISIBLE);
        titleImageTvName.setText(getResources().getString(R.string.group_information_data));
        GlideUtil.showImageByNet(groupInformationIvAvatar, mGroupBean.getAvatar());
        // The count is the full member total, not the number of avatars in the grid.
        groupInformationTvMemberCounts.setText(String.format(getResources().getString(R.string.group_members_counts), userList.size()));
        groupInformationTvName.setText(mGroupBean.getTitle());
        groupInformationTvCode.setText(mGroupBean.getCode());
        groupInformationTvTag.setText(mGroupBean.getTag());
        groupInformationTvAbout.setText(mGroupBean.getAbout());
        // need_validate 1 means the switch is on; any other value shows it off.
        if (mGroupBean.getNeed_validate() == 1) {
            groupInformationGroupSwitch.setChecked(true);
        } else {
            groupInformationGroupSwitch.setChecked(false);
        }

        // identity 为 0 时隐藏入群验证开关，并禁止编辑小组信息
        if (identity != 0) {
            groupInformationRlGroupValidate.setVisibility(View.VISIBLE);
            groupInformationGroupSwitch.setVisibility(View.VISIBLE);
        } else {
            // The name, avatar, about and tag rows are made unclickable so their @OnClick branches
            // cannot fire for this identity.
            groupInformationRlGroupValidate.setVisibility(View.GONE);
            groupInformationLineGroupAbout.setVisibility(View.GONE);
            groupInformationRlGroupAvtar.setClickable(false);
            groupInformationRlGroupName.setClickable(false);
            groupInformationRlGroupAbout.setClickable(false);
            groupInformationRlGroupTag.setClickable(false);
        }
        if (identity == 2) {
            groupInformationRlGroupManager.setVisibility(View.VISIBLE);
            // onViewClicked picks dissolve or quit by comparing this label text, so the label set
            // here decides the action.
            groupInformationGroupTvDissolve.setText(getResources().getString(R.string.group_dissolve));
        } else {
            groupInformationRlGroupManager.setVisibility(View.GONE);
            groupInformationGroupTvDissolve.setText(getResources().getString(R.string.group_quit));
        }

        // Set again on every initView, replacing the earlier listener. A click has already toggled
        // the Switch before this runs; syncGroupInfo then sets it to match the server's answer.
        groupInformationGroupSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editGroupVerification();
            }
        });
    }

    private void initIntent() {
        Intent intent = getIntent();
        // If the extra is missing, mGroupBean stays null and the first access to its gid throws,
        // so every caller must pass GROUP_BEAN.
        if (null != intent && null != intent.getParcelableExtra(GROUP_BEAN)) {
            mGroupBean = intent.getParcelableExtra(GROUP_BEAN);
            identity = mGroupBean.getIdentity();
        }
    }

    private void initData() {
        getGroupMemberList(1);
    }

    /**
     * Requests one page of MAX_REQUEST_MEMBER members. parseGroupMember calls back here for the
     * next page until hasMore is false. The request is bound to ActivityEvent.DESTROY, so
     * responses arriving after destroy are dropped.
     */
    private void getGroupMemberList(final int currentPage) {
        showProgress();
        RetrofitFactory.getRetrofitService().groupMemberList(UserQueryUtil.getUserToken(),
                mGroupBean.getGid(), "user", currentPage, MAX_REQUEST_MEMBER)
                .compose(this.<Object>compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        Log.i(TAG, "onHandleSuccess: " + response);
                        parseGroupMember(response);
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        hideProgress();
                        ToastUtil.show(R.string.request_was_aborted);
                        // Lays out whatever earlier pages gathered. isLoadData stays false, so
                        // onResume uses the local userList.
                        onResume();
                    }

                });
    }

    private void parseGroupMember(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            // optJSONArray yields null for a missing list, so that page adds no members but paging
            // still goes on. "_meta" is required; a missing one throws into the catch and stops
            // loading.
            JSONArray jsonArray = dataObject.optJSONArray("list");
            // 分页信息，包含 currentPage、hasMore
            JSONObject metaObject = dataObject.getJSONObject("_meta");

            if (null != jsonArray && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    GroupMemberBean groupMemberBean = new GroupMemberBean();
                    JSONObject dataObject1 = (JSONObject) jsonArray.get(i);
                    // Each member entry must hold "user" and "user.detail" objects. A missing one
                    // throws, so members already added stay in userList and no further page is
                    // requested.
                    JSONObject userObject = dataObject1.getJSONObject("user");
                    JSONObject detailObject = userObject.getJSONObject("detail");
                    String userName = userObject.optString("username");
                    String avatar = detailObject.optString("avatar");
                    groupMemberBean.setId(dataObject1.optString("id"));
                    groupMemberBean.setGid(dataObject1.optString("gid"));
                    groupMemberBean.setUid(dataObject1.optString("uid"));
                    groupMemberBean.setIdentity(dataObject1.optInt("identity"));
                    groupMemberBean.setUserName(userName);
                    groupMemberBean.setAvatar(avatar);
                    groupMemberBean.setIntro(detailObject.optString("intro"));
                    userList.add(groupMemberBean);
                }
            }

            // optInt gives 0 when the field is missing, so the next request would ask for page 1.
            int currentPage = metaObject.optInt("currentPage");
            boolean hasMore = metaObject.getBoolean("hasMore");
            // With 45 members, pages 1 and 2 each add 20 and report hasMore, and page 3 adds 5 and
            // does not, ending with 45 entries in userList.
            if (hasMore) {
                getGroupMemberList(currentPage + 1);
            } else {
                hideProgress();
                // More than 23 members means some are left out of the grid; 45 members shows the
                // "check all" link, 23 hides it.
                if (userList.size() > MAX_SHOW_COUNT - 2) {
                    // 当前小组成员数 > 当前显示最多小组成员数 --> 显示 "查看全部成员"
                    groupInformationTvCheckAllMember.setVisibility(View.VISIBLE);
                } else {
                    groupInformationTvCheckAllMember.setVisibility(View.GONE);
                }
                // The list is stored and the flag set before calling onResume, because onResume
                // reads from the manager only once isLoadData is true.
                GroupMemberManager.getInstance().setGroupAllMemeber(userList);
                isLoadData = true;
                // 当前小组成员信息请求完毕 --> 调用 onResume() 方法进行布局
                onResume();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initRecyclerView() {
        titleImageIvRightFirst.setVisibility(View.VISIBLE);
        titleImageIvRightFirst.setImageResource(R.drawable.ic_article_title_share);
        groupInformationRecyclerView.setHasFixedSize(true);
        groupInformationRecyclerView.setItemAnimator(new DefaultItemAnimator());
        groupInformationRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Grid position modulo 5 finds the first column. Positions 0, 5 and 10 get a 16dp
                // left inset, and every other cell adds 10dp to its left offset.
                if ((parent.getChildLayoutPosition(view)) % 5 == 0) {
                    outRect.left = UIUtil.dp2px(16);
                } else {
                    outRect.left += UIUtil.dp2px(10);
                }
            }
        });
        // Five columns to match the decoration above. Returning false stops the grid scrolling on
        // its own; with at most 25 items it has five rows.
        groupInformationRecyclerView.setLayoutManager(new GridLayoutManager(this, 5) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        groupInformationAdapter = new GroupInformationAdapter(userMultiItemList);
        groupInformationRecyclerView.setAdapter(groupInformationAdapter);

        groupInformationAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Branches on the adapter's view type. For type 0 the clicked position indexes
                // userList directly, which lines up because member items come first in
                // userMultiItemList, in userList order.
                switch (adapter.getItemViewType(position)) {
                    case 0:
                        Intent intent = new Intent(GroupInformationActivity.this, PersonalPageActivity.class);
                        intent.putExtra("identity", identity);
                        // GroupMemberBean is passed as a Parcelable extra, so the cast picks the
                        // Parcelable putExtra overload.
                        intent.putExtra("info", (Parcelable) userList.get(position));
                        startActivity(intent);
                        break;
                    case 1:
                        // 进入小组成员移除页面
                        Intent memberDeleteIntent = new Intent(GroupInformationActivity.this, MemberDeleteActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("identity", identity);
                        memberDeleteIntent.putExtra("bundle", bundle);
                        startActivity(memberDeleteIntent);
                        break;
                    case 2:
                        share();
                        break;
                }
            }
        });
    }

    public void share() {
        // A new popup is built on each call so it carries the current mGroupBean, and it is
        // anchored to mRootView.
        sharePopupWindow = new SharePopupWindow(this, mGroupBean);
        sharePopupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
    }

    @OnClick({R.id.title_image_iv_left,
            R.id.group_information_rl_group_avtar,
            R.id.group_information_rl_group_about,
            R.id.group_information_rl_group_name,
            R.id.group_information_rl_group_tag,
            R.id.group_information_rl_group_manager,
            R.id.group_information_rl_overview,
            R.id.group_information_tv_check_all_member,
            R.id.group_information_tv_member_counts,
            R.id.title_image_iv_right_first,
            R.id.group_information_group_tv_dissolve})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.title_image_iv_left://返回键，关闭当前activity
                finish();
                break;
            //查看全部成员
            case R.id.group_information_tv_check_all_member:
            // The member count label and the "check all" link both open the full member list,
            // passing identity inside a "bundle" extra.
            case R.id.group_information_tv_member_counts:
                Intent checkAllMemberIntent = new Intent(this, MemberListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("identity", identity);
                checkAllMemberIntent.putExtra("bundle", bundle);
                startActivity(checkAllMemberIntent);
                break;
            case R.id.group_information_rl_group_avtar:
                // Anchored at the bottom of mRootView, so it needs initView to have run.
                PhotoSelectPopupWindow popupWindow = new PhotoSelectPopupWindow(this, 30);
                popupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.group_information_rl_group_about:
                // Request codes 2, 3 and 4 here match the name, tag and about cases of
                // onActivityResult. Each editor gets the text now shown and the group id.
                Intent groupAboutIntent = new Intent(this, GroupAboutActivity.class);
                groupAboutIntent.putExtra("group_about", groupInformationTvAbout.getText().toString());
                groupAboutIntent.putExtra("group_id", mGroupBean.getGid());
                startActivityForResult(groupAboutIntent, 4);
                break;
            case R.id.group_information_rl_group_name:
                //更改群名称
                Intent groupNameIntent = new Intent(this, GroupNameActivity.class);
                groupNameIntent.putExtra("group_name", groupInformationTvName.getText().toString());
                groupNameIntent.putExtra("group_id", mGroupBean.getGid());
                startActivityForResult(groupNameIntent, 2);
                break;
            case R.id.group_information_rl_group_tag:
                Intent groupTAGIntent = new Intent(this, GroupTagActivity.class);
                groupTAGIntent.putExtra("group_tag", groupInformationTvTag.getText().toString());
                groupTAGIntent.putExtra("group_id", mGroupBean.getGid());
                startActivityForResult(groupTAGIntent, 3);
                break;
            case R.id.group_information_rl_group_manager:
                //小组管理员
                Intent groupManagerIntent = new Intent(this, GroupManagerActivity.class);
                startActivity(groupManagerIntent);
                break;
            case R.id.group_information_rl_overview:
                initOverViewLearn();
                break;
            case R.id.title_image_iv_right_first:
                // 分享小组
                share();
                break;
            case R.id.group_information_group_tv_dissolve:
                // 解散或退出小组
                String text = groupInformationGroupTvDissolve.getText().toString();
                // Compares against the same string resource initView set, so only the owner label
                // (identity 2) leads to dissolving.
                if (text.equals(getResources().getString(R.string.group_dissolve))) {
                    // 解散小组
                    showGroupDissolveDialog();
                } else {
                    // 退出小组
                    showGroupQuitDialog();
                }
                break;
        }
    }

    private void initOverViewLearn() {
        Intent intent = new Intent(this, OverviewLearningActivity.class);
        // Passes gid and identity as separate extras rather than the whole bean.
        intent.putExtra("gid", mGroupBean.getGid());
        intent.putExtra("identity", identity);
        startActivity(intent);
    }

    private void showGroupDissolveDialog() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确认解散小组
                showProgress();
                // The dialog is closed before the request starts, so a slow response does not
                // leave it open.
                if (dissolveDialog != null) {
                    dissolveDialog.dimissDoalog();
                }
                groupDissolve();
            }
        };

        int[] titles = new int[]{R.string.group_dissolve_dialog_title,
                R.string.group_dissolve_dialog_text,
                R.string.group_quit_dialog_no,
                R.string.group_quit_dialog_yes};
        // Reuses the quit dialog's button strings; only the title and text differ.
        dissolveDialog = new BaseDefaultDialog(this, onClickListener, titles);
        dissolveDialog.showDialog();
    }

    private void groupDissolve() {
        showProgress();
        RetrofitFactory.getRetrofitService().groupDissolve(UserQueryUtil.getUserToken(), mGroupBean.getGid())
                .compose(this.<Object>compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        hideProgress();
                        //关闭详情页和当前页面
                        ActivityManagerUtil.getInstance().finishActivity(GroupDetailActivity.class);
                        finish();
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        ToastUtil.show(R.string.group_information_tip_dissolve_fail);
                        hideProgress();
                    }
                });
    }


    private void showGroupQuitDialog() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确认退出小组
                showProgress();
                if (quitDialog != null) {
                    quitDialog.dimissDoalog();
                }
                groupQuit();
            }
        };

        int[] titles = new int[]{R.string.group_quit_dialog_title,
                R.string.group_quit_dialog_text,
                R.string.group_quit_dialog_no,
                R.string.group_quit_dialog_yes};
        quitDialog = new BaseDefaultDialog(this, onClickListener, titles);
        quitDialog.showDialog();
    }


    private void groupQuit() {
        // The progress indicator was already shown by the dialog's confirm click.
        RetrofitFactory.getRetrofitService().groupDropOut(UserQueryUtil.getUserToken(), mGroupBean.getGid())
                .compose(this.<Object>compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        hideProgress();
                        //关闭详情页后再关闭小组信息页
                        ActivityManagerUtil.getInstance().finishActivity(GroupDetailActivity.class);
                        finish();
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        hideProgress();
                        ToastUtil.show(R.string.group_information_tip_quit_fail);
                    }

                });
    }


    /**
     * 编辑小组头像方法
     */
    private void editGroupAvatar() {
        showProgress();
        // The cached token map from SPUtil. Casting expire_at to int unboxes it, so the map must
        // hold that entry.
        Map<String, Object> map = SPUtil.getQiNiuToken();
        token = (String) map.get("token");
        expire_at = (int) map.get("expire_at");
        RequestBody requestBody = createEditGroupJson("avatar", imagePath);
        // The cached token is reused only while it is non-empty and the current time is below its
        // expiry. With expire_at 1000, a time of 999 reuses it, and a time of 1000 fetches a new
        // one.
        if (!TextUtils.isEmpty(token) && TimeUtil.timeToInt() < expire_at) {
            // token 在过期时间之内
            upImage(requestBody);
        } else {
            // 请求 七牛 token
            requestToken(requestBody);
        }
    }

    /**
     * 构建更新小组信息的请求体
     * @param key 字段
     * @param value 相应的值
     * @return RequestBody
     */
    public static RequestBody createEditGroupJson(String key, String value) {
        JSONObject jsonObject = new JSONObject();
        try {
            // put fails only on a null key; then the error is printed and an empty JSON object is
            // sent.
            jsonObject.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The body is a single-field JSON object sent as application/json, for example
        // {"avatar":"name.jpeg"}.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        return requestBody;
    }

    /**
     * 请求七牛上传 token
     * @param requestBody
     */
    private void requestToken(final RequestBody requestBody) {
        RetrofitFactory.getRetrofitService().getQiNiuToken(UserQueryUtil.getUserToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONObject dataObject = jsonObject.getJSONObject("data");
                        // The new token and expiry are kept in the fields for upImage and saved
                        // through SPUtil so later avatar edits can reuse them.
                        token = dataObject.getString("upload_token");
                        expire_at = dataObject.getInt("expire_at");
                        SPUtil.saveQiNiuToken(token, expire_at);
                        upImage(requestBody);
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        ToastUtil.show(response);
                        hideProgress();
                    }
                });
    }

    /**
     * 图片文件上传
     * @param requestBody
     */
    private void upImage(final RequestBody requestBody) {
        UploadManager uploadManager = RetrofitFactory.uploadManager();
        String file = SDCardUtil.getFilePath("image") + imagePath;
        // Uploads the local file with its file name as key, using the token from the fields. The
        // null last argument leaves upload options at their defaults.
        uploadManager.put(file, imagePath, token,
                new UpCompletionHandler() {
                    @Override
                    public void complete(String key, final ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            // Only after a successful upload does the group update send the avatar
                            // name to the server.
                            syncGroupInfo(requestBody, false);
                        } else {
                            // The failure toast and the progress hiding go through the main-thread
                            // scheduler, because they touch the UI from this upload callback.
                            Observable.just(1)
                                    .subscribeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Integer>() {
                                        @Override
                                        public void accept(Integer integer) throws Exception {
                                            ToastUtil.show(info.error);
                                            hideProgress();
                                        }
                                    });
                        }
                    }
                }, null);
    }

    /**
     * 同步修改后的数据
     * @param requestBody 需要同步到服务器的修改数据
     * @param changeValidate 是否同步当前 入群验证 修改
     */
    private void syncGroupInfo(RequestBody requestBody, final boolean changeValidate) {
        RetrofitFactory.getRetrofitService().groupUpdate(UserQueryUtil.getUserToken(), mGroupBean.getGid(), requestBody)
                .compose(this.<Object>compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {

                        // Read before any change, so it is the validation state from before the
                        // request.
                        int validate = mGroupBean.getNeed_validate();
                        ToastUtil.show(R.string.group_edit_tip_success);
                        if (imageUri != null) {
                            // 显示刚刚更新的头像
                            GlideUtil.showImageByUri(groupInformationIvAvatar, imageUri);
                        }
                        // On success the switch and bean take the opposite of the old value,
                        // matching what editGroupVerification sent: 0 becomes 1 and checked,
                        // anything else becomes 0 and unchecked.
                        if (changeValidate) {
                            if (validate == 0) {
                                // 开启入群验证
                                groupInformationGroupSwitch.setChecked(true);
                                mGroupBean.setNeed_validate(1);
                            } else {
                                groupInformationGroupSwitch.setChecked(false);
                                mGroupBean.setNeed_validate(0);
                            }
                        }
                        hideProgress();

                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        ToastUtil.show(getResources().getString(R.string.group_edit_tip_fail) + JsonUtil.parseFailReason(response));
                        // The Switch already flipped on click, so after a failure it is reset to
                        // the unchanged bean value: 0 unchecked, otherwise checked.
                        int validate = mGroupBean.getNeed_validate();
                        if (changeValidate) {
                            if (validate == 0) {
                                groupInformationGroupSwitch.setChecked(false);
                            } else {
                                groupInformationGroupSwitch.setChecked(true);
                            }
                        }
                        hideProgress();
                    }
                });
    }


    /**
     * 设置小组 入群验证
     * 提交与当前是否需要验证 {0:不需要；1:需要} 相反的标识
     */
    private void editGroupVerification() {
        showProgress();
        JSONObject jsonObject = new JSONObject();
        // Sends the opposite of the current flag: 0 sends 1, and any other value sends 0.
        // syncGroupInfo updates mGroupBean only once the server accepts it.
        int validate = mGroupBean.getNeed_validate();
        if (validate == 0) {
            validate = 1;
        } else {
            validate = 0;
        }

        try {
            jsonObject.put("need_validate", validate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        syncGroupInfo(requestBody, true);
    }

}
