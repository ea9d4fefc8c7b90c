/*
 * Lets the user put together a new group: an avatar from the camera or gallery that is cropped, a
 * name, a tag, an about text and a join validation switch, then creates the group on the server.
 * The name, tag and about texts are edited in child activities started for a result, and
 * onActivityResult copies their replies back into the text views. On finish, checkLegal builds a
 * JSON body and createGroup makes sure a Qiniu upload token is valid. It then uploads the cropped
 * image and, only if that upload succeeds, posts the group. The token, its expiry and imagePath
 * are fields shared along this chain.
 */
package com.dravinix.up.group.create;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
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

import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.http.BaseObserver;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.AppTextUtil;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.common.utils.TimeUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.common.utils.UCropUtil;
import com.dravinix.up.common.utils.model.SDCardUtil;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.common.views.PhotoSelectPopupWindow;
import com.qiniu.android.storage.UploadManager;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.yalantis.ucrop.UCrop;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupCreateActivity extends BaseActivity {
    @BindView(R.id.title_image_tv_name)
    TextView titleImageTvName;
    @BindView(R.id.title_image_iv_left)
    ImageView titleImageIvLeft;
    @BindView(R.id.group_create_iv_avatar)
    ImageView groupCreateIvAvatar;
    @BindView(R.id.group_create_tv_name)
    TextView groupCreateTvName;
    @BindView(R.id.group_create_tv_tag)
    TextView groupCreateTvTag;
    @BindView(R.id.group_create_tv_about)
    TextView groupCreateTvAbout;
    @BindView(R.id.group_create_switch)
    Switch groupCreateSwitch;
    @BindView(R.id.group_create_tv_finish)
    TextView groupCreateTvFinish;

    /**
     * Request codes that onActivityResult switches on; the camera and gallery codes are the ones
     * whose results start a crop.
     */
    public static final int GROUP_CREATE_CAMERA = 0X00;
    public static final int GROUP_CREATE_GALLERY = 0X01;
    public static final int GROUP_NAME = 0X02;
    public static final int GROUP_TAG = 0X03;
    public static final int GROUP_ABOUT = 0X04;
    /**
     * Passed to PhotoSelectPopupWindow when it is opened from the avatar row.
     */
    public static final int GROUP_CREATE = 0X1E;
    /**
     * Intent extra keys shared with the editor activities, which read and write the same keys.
     */
    public static final String GROUP_ID = "group_id";
    public static final String GROUP_NAME_INTENT = "group_name";
    public static final String GROUP_TAG_INTENT = "group_tag";
    public static final String GROUP_ABOUT_INTENT = "group_about";
    private static final String TAG = "GroupCreateActivity";
    /**
     * 图片路径
     */
    private String imagePath;
    /**
     * 七牛云 token
     */
    private String token;
    /**
     * Expiry of the cached token, in the same unit as TimeUtil.timeToInt, since createGroup
     * compares the two directly.
     */
    private int expire_at;
    @BindView(R.id.group_create_rl_avatar)
    RelativeLayout groupCreateRlAvatar;
    @BindView(R.id.group_create_rl_name)
    RelativeLayout groupCreateRlName;
    @BindView(R.id.group_create_rl_tag)
    RelativeLayout groupCreateRlTag;
    @BindView(R.id.group_create_rl_about)
    RelativeLayout groupCreateRlAbout;
    /**
     * Used only as the anchor view when the photo popup is shown; it is a separate inflation of
     * the layout, not the content view.
     */
    private View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_create);
        ButterKnife.bind(this);
        initView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //判断是否取消
        if (RESULT_CANCELED == resultCode) {
            return;
        }
        // Only a cancel returns early, so any other result code goes on to the switch. That
        // includes the custom code GROUP_NAME (2) that GroupNameActivity sets on success.
        switch (requestCode) {
            case GROUP_CREATE_CAMERA:
                // The camera photo is found again by joining the image directory with the file
                // name saved earlier in SPUtil, since this case reads nothing from the returned
                // intent.
                Uri sourceUriCamera = Uri.fromFile(new File(SDCardUtil.getFilePath("image") + SPUtil.readCameraUri()));
                // The target name joins a random id and the current time, so each crop writes a
                // new file. For example, id "abc" at time 1500000000 gives
                // "abc1500000000.jpeg".
                Uri targetUriCamera = SDCardUtil.getFileUri("image", UUID.randomUUID().toString() + TimeUtil.timeToInt() + ".jpeg");
                UCropUtil.cropPicture(sourceUriCamera, targetUriCamera, this);
                break;
            case GROUP_CREATE_GALLERY:
                Uri sourceUriGallery = data.getData();
                Uri targetUriGallery = SDCardUtil.getFileUri("image", UUID.randomUUID().toString() + TimeUtil.timeToInt() + ".jpeg");
                UCropUtil.cropPicture(sourceUriGallery, targetUriGallery, this);
                break;
            case UCrop.REQUEST_CROP:
                // A failed crop leaves imagePath unchanged, so an earlier avatar, if any, stays
                // selected.
                if (resultCode != RESULT_OK) {
                    break;
                }
                final Uri uri = UCrop.getOutput(data);
                GlideUtil.showImageByUri(groupCreateIvAvatar, uri);
                imagePath = uri.toString();
                // imagePath keeps only what getImagePathName returns, and upImage joins it to the
                // image directory to find the file. It later serves as both the upload key and the
                // avatar value sent to the server.
                imagePath = AppTextUtil.getImagePathName(imagePath);
                break;
            case GROUP_NAME:
                // The child activity sends its text back under the same key it was started with,
                // and it is shown as returned.
                String groupName = data.getStringExtra(GROUP_NAME_INTENT);
                groupCreateTvName.setText(groupName);
                break;
            case GROUP_TAG:
                String groupTag = data.getStringExtra(GROUP_TAG_INTENT);
                groupCreateTvTag.setText(groupTag);
                break;
            case GROUP_ABOUT:
                String groupAbout = data.getStringExtra(GROUP_ABOUT_INTENT);
                groupCreateTvAbout.setText(groupAbout);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化视图控件
     */
    private void initView() {
        titleImageTvName.setText(getResources().getString(R.string.group_create));
        titleImageIvLeft.setVisibility(View.VISIBLE);
        mRootView = LayoutInflater.from(GroupCreateActivity.this).inflate(R.layout.activity_group_create, null, false);
    }

    @OnClick({R.id.title_image_iv_left, R.id.group_create_rl_avatar, R.id.group_create_rl_name, R.id.group_create_rl_tag, R.id.group_create_rl_about, R.id.group_create_tv_finish})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.title_image_iv_left:
                finish();
                break;
            case R.id.group_create_rl_avatar:
                // The popup is given this activity and GROUP_CREATE, and the photo it yields comes
                // back through the camera and gallery cases of onActivityResult.
                PhotoSelectPopupWindow popupWindow = new PhotoSelectPopupWindow(GroupCreateActivity.this, GROUP_CREATE);
                popupWindow.showAtLocation(mRootView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.group_create_rl_name:
                intent = new Intent(GroupCreateActivity.this, GroupNameActivity.class);
                // Each editor starts with the current text, so it opens prefilled and the user can
                // revise it rather than retype it.
                intent.putExtra(GROUP_NAME_INTENT, groupCreateTvName.getText().toString());
                startActivityForResult(intent, GROUP_NAME);
                break;
            case R.id.group_create_rl_tag:
                intent = new Intent(GroupCreateActivity.this, GroupTagActivity.class);
                intent.putExtra(GROUP_TAG_INTENT, groupCreateTvTag.getText().toString());
                startActivityForResult(intent, GROUP_TAG);
                break;
            case R.id.group_create_rl_about:
                intent = new Intent(GroupCreateActivity.this, GroupAboutActivity.class);
                intent.putExtra(GROUP_ABOUT_INTENT, groupCreateTvAbout.getText().toString());
                startActivityForResult(intent, GROUP_ABOUT);
                break;
            case R.id.group_create_tv_finish:
                checkLegal();
                break;
            default:
                break;
        }

    }

    /**
     * 检查合法性，至少给出群头像和群名称
     */
    private void checkLegal() {
        String avatar = imagePath;
        String title = groupCreateTvName.getText().toString();
        String about = groupCreateTvAbout.getText().toString();
        // The avatar is checked before the title, so with both missing only the avatar tip is
        // shown. The about text may be empty.
        if (TextUtils.isEmpty(avatar)) {
            ToastUtil.show(R.string.group_create_tip_avatar_empty);
        } else if (TextUtils.isEmpty(title)) {
            ToastUtil.show(R.string.group_create_tip_title_empty);
        } else {
            RequestBody requestBody = createRequestBody(avatar, title, about);
            createGroup(requestBody);
        }
    }

    private RequestBody createRequestBody(String avatar, String title, String about) {
        RequestBody requestBody;
        String tag = groupCreateTvTag.getText().toString();
        // The switch becomes an integer flag: checked sends need_validate 1, unchecked sends 0.
        int validate = groupCreateSwitch.isChecked() ? 1 : 0;
        // An empty tag falls back to a default string resource, so the request always carries a
        // non-empty tag.
        if (TextUtils.isEmpty(tag)) {
            tag = getResources().getString(R.string.group_tag_member);
        }
        JSONObject requestObjcet = new JSONObject();
        try {
            requestObjcet.put("avatar", avatar);
            requestObjcet.put("title", title);
            requestObjcet.put("tag", tag);
            requestObjcet.put("about", about);
            requestObjcet.put("need_validate", validate);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The JSON is sent as an application/json body and is built once, before any token or
        // upload step, then passed down unchanged.
        requestBody = RequestBody.create(
                MediaType.parse("application/json"), requestObjcet.toString());
        return requestBody;
    }


    private void createGroup(RequestBody requestBody) {
        showProgress();
        // The progress indicator is shown here and every branch below must end in hideProgress,
        // either on failure or after the group is created.
        Map<String, Object> map = SPUtil.getQiNiuToken();
        token = (String) map.get("token");
        expire_at = (int) map.get("expire_at");
        //本地没有token或者有但是过期了
        if (TextUtils.isEmpty(token) || TimeUtil.timeToInt() >= expire_at) {
            requestToken(requestBody);
        } else {
            upImage(requestBody);
        }
    }

    private void requestToken(final RequestBody requestBody) {
        // On success the new token is saved through SPUtil, so later creations can skip this
        // request until it expires.
        RetrofitFactory.getRetrofitService().getQiNiuToken(UserQueryUtil.getUserToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<Object>(GroupCreateActivity.this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        //获取token和过期时间 并记录下来
                        JSONObject dataObject = new JSONObject(response).getJSONObject("data");
                        token = dataObject.getString("upload_token");
                        // The fields are set before upImage runs, because upImage reads the token
                        // field rather than taking it as a parameter.
                        expire_at = dataObject.getInt("expire_at");
                        SPUtil.saveQiNiuToken(token, expire_at);
                        //调用后台接口前先把图片上传到七牛云，保存后返回的图片名称
                        upImage(requestBody);
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        ToastUtil.show(response);
                        hideProgress();
                    }
                });
    }

    private void upImage(final RequestBody requestBody) {
        //创建七牛云的上传资源管理器
        UploadManager uploadManager = RetrofitFactory.uploadManager();
        //上传图片
        uploadManager.put(SDCardUtil.getFilePath("image") + imagePath, imagePath, token, (key, info, res) -> {
            //完成回调 用来判断图片是否上传成功
            if (info.isOK()) {
                //图片上传成功后，同步到后台
                syncGroupInfo(requestBody);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only this one upload error text gets a toast; other upload failures just
                        // hide the progress indicator.
                        if ("Network error during preQuery".equals(info.error)) {
                            ToastUtil.show(R.string.network_error);
                        }
                    }
                });
                hideProgress();
            }
        }, null);
    }

    private void syncGroupInfo(RequestBody requestBody) {
        // The request is bound to DESTROY, so its result is dropped if the activity is destroyed
        // before the reply arrives.
        RetrofitFactory.getRetrofitService().groupCreate(UserQueryUtil.getUserToken(), requestBody)
                .compose(compose(bindUntilEvent(ActivityEvent.DESTROY)))
                .subscribe(new BaseObserver<Object>(GroupCreateActivity.this) {
                    @Override
                    protected void onHandleSuccess(String response) throws JSONException {
                        Log.i(TAG, "onHandleSuccess: " + response);
                        // Only after the server confirms creation does the activity close; a
                        // failure keeps the filled-in form for another try.
                        ToastUtil.show(R.string.group_create_tip_success);
                        hideProgress();
                        finish();
                    }

                    @Override
                    protected void onHandleFail(String response) throws JSONException {
                        ToastUtil.show(response);
                        hideProgress();
                    }
                });
    }
}
