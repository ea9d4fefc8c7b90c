/*
 * Shows the signed-in user's profile and routes each edit. Rows are filled from the locally stored
 * User; tapping a row opens an editor activity with a request code, and onActivityResult re-reads
 * the User from GreenDao to refresh only that row. The birthday is picked in a popup and written
 * straight to the User record. A new avatar goes from the gallery or camera through UCrop to
 * saveAvatar, with the target file name carried between these steps under the "avatarFileName"
 * preference. Local writes mark the User as unsynced, and onDestroy starts the data or image sync
 * service for whichever flag is still set.
 */
package com.dravinix.up.my;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.common.base.BaseActivity;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.common.utils.UCropUtil;
import com.dravinix.up.common.utils.model.SDCardUtil;
import com.dravinix.up.common.utils.model.SPUtil;
import com.dravinix.up.common.views.InfoItemView;
import com.dravinix.up.common.views.PhotoSelectPopupWindow;
import com.dravinix.up.greendao.GreenDaoConstant;
import com.dravinix.up.greendao.GreenDaoUtil;
import com.dravinix.up.greendao.entity.User;
import com.dravinix.up.my.view.SelectYearPopup;
import com.dravinix.up.sync.SyncDataService;
import com.dravinix.up.sync.SyncImageService;
import com.makeramen.roundedimageview.RoundedImageView;
import com.yalantis.ucrop.UCrop;

import java.io.File;

public class InfoActivity extends BaseActivity {

    @BindView(R.id.info_item_username)
    InfoItemView mInfoItemUsername;
    @BindView(R.id.info_item_sex)
    InfoItemView mInfoItemSex;
    @BindView(R.id.info_item_Personal_profile)
    InfoItemView mInfoItemPersonalprofile;
    @BindView(R.id.info_item_brithday)
    InfoItemView mInfoItemBirthday;
    @BindView(R.id.info_item_education)
    InfoItemView mInfoItemEducation;
    @BindView(R.id.info_item_industry)
    InfoItemView mInfoItemIndustry;
    @BindView(R.id.info_item_profession)
    InfoItemView mInfoItemProfession;
    @BindView(R.id.info_riv_avatar)
    RoundedImageView mInfoRivAvatar;
    @BindView(R.id.info_riv_camera)
    RoundedImageView mInfoRivCamera;
    @BindView(R.id.title_image_tv_name)
    TextView mTitleImageTvName;
    @BindView(R.id.title_image_iv_left)
    ImageView mTitleImageIvLeft;
    @BindView(R.id.info_item_address)
    InfoItemView mInfoItemAddress;

    /**
     * Holds the rows in the same order as attribute, so row i gets label attribute[i]; reordering
     * one array without the other mislabels rows.
     */
    private InfoItemView[] mViews;
    /**
     * Labels are resolved through RescousUtil when the activity instance is created.
     */
    private String[] attribute = {RescousUtil.getRescousString(R.string.info_nickname),
            RescousUtil.getRescousString(R.string.sex),
            RescousUtil.getRescousString(R.string.Personal_profile),
            RescousUtil.getRescousString(R.string.info_birth),
            RescousUtil.getRescousString(R.string.address),
            RescousUtil.getRescousString(R.string.education),
            RescousUtil.getRescousString(R.string.info_industry),
            RescousUtil.getRescousString(R.string.info_profession),
            RescousUtil.getRescousString(R.string.info_binding_phone)};

    private String TAG = "InfoActivity";

    boolean mReceiverTag = false;
    /**
     * Birthday picker, built on first use in showSelectYear and reused afterwards.
     */
    private SelectYearPopup mPopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_my_info);
        // ADJUST_PAN shifts the window instead of resizing it when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        ButterKnife.bind(this);
        initItem();
    }

    private void initItem() {
        mInfoItemAddress.setLineGONE();
        mViews = new InfoItemView[]
                {mInfoItemUsername, mInfoItemSex, mInfoItemPersonalprofile, mInfoItemBirthday,
                        mInfoItemAddress, mInfoItemEducation,
                        mInfoItemIndustry, mInfoItemProfession};

        // Every row gets its label; the block for the last index runs once, after the final label
        // is set, to do the remaining one-off setup of lines and title bar.
        for (int i = 0; i < mViews.length; i++) {
            mViews[i].setAttribute(attribute[i]);
            if (i == mViews.length - 1) {
                mInfoItemBirthday.setLineGONE();
                mInfoItemProfession.setLineGONE();
                mTitleImageTvName.setText(R.string.info);
                mTitleImageIvLeft.setVisibility(View.VISIBLE);
            }
        }
        // Values come from the local User; the avatar is loaded only when the stored name is
        // longer than 5 characters, so a null, empty or short value leaves the avatar view
        // untouched.
        User user = GreenDaoUtil.getUser();
        mInfoItemUsername.setValue(RescousUtil.getNullString(user.getUsername()));
        mInfoItemSex.setValue(RescousUtil.getUserGender());
        mInfoItemBirthday.setValue(RescousUtil.getUserBrithday(user.getBirthday()));
        mInfoItemEducation.setValue(RescousUtil.getEducation());
        if (user.getAvatar() != null && user.getAvatar().length() > 5) {
            GlideUtil.showImageByName(mInfoRivAvatar, GreenDaoUtil.getUser().getAvatar());
        }
        mInfoItemIndustry.setValue(RescousUtil.getNullString(user.getIndustry()));
        mInfoItemAddress.setValue(RescousUtil.getNullString(user.getAddress()));
        mInfoItemPersonalprofile.setValue(RescousUtil.getSignature(user.getSignature()));
        mInfoItemProfession.setValue(RescousUtil.getNullString(user.getProfession()));
    }

    @OnClick({R.id.info_item_username, R.id.info_item_sex, R.id.info_item_Personal_profile, R.id.info_item_brithday,
            R.id.title_image_iv_left, R.id.info_item_address, R.id.info_riv_avatar, R.id.info_riv_camera,
            R.id.info_item_education, R.id.info_item_industry, R.id.info_item_profession})
    public void onClick(View v) {
        // Editor rows open with startActivityForResult so the matching MODIFY_ code returns to
        // onActivityResult; the birthday and avatar are handled inside this activity.
        switch (v.getId()) {
            case R.id.info_item_username://用户
                enterActivity(ModifyUsernameActivity.class, MODIFY_NICKNAME);
                break;
            case R.id.info_item_sex://性别
                enterActivity(ModifySexActivity.class, MODIFY_SEX);
                break;
            case R.id.info_item_Personal_profile://个人简介
                enterActivity(ModifyPersonalIntroductionActivity.class, MODIFY_PERSONAL_INTRODUCTION);
                break;
            case R.id.info_item_brithday://生日
                showSelectYear();
                break;
            case R.id.info_item_address://地址
                enterActivity(ModifyAddressActivity.class, MODIFY_ADDRESS);
                break;
            case R.id.info_item_education:
                enterActivity(ModifyEducaitionActivity.class, MODIFY_EDUCATION);
                break;
            case R.id.info_item_industry://行业
                enterActivity(ModifyIndustryActivity.class, MODIFY_INDUSTRY);
                break;
            case R.id.info_item_profession://工作
                enterActivity(ModifyProfessionActivity.class, MODIFY_PROFESSION);
                break;
            case R.id.title_image_iv_left://返回
                finish();
                break;

            case R.id.info_riv_avatar://更换头像
                showPopupWindow();
                break;

            case R.id.info_riv_camera://更换头像
                // Starts the camera directly, without showing the selection popup, using
                // INFO_CAMERA_FRONT, the code handled by the front-camera branch of
                // onActivityResult.
                PhotoSelectPopupWindow photoSelectPopupWindow =
                        new PhotoSelectPopupWindow(this, INFO_CAMERA_FRONT);
                photoSelectPopupWindow.startCamera();
                break;
        }
    }

    private void showSelectYear() {
        // Built only once; the listener refers to mPopup, so later calls reuse the same popup and
        // listener.
        if (mPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.popup_select_dete, null, true);
            mPopup = new SelectYearPopup(this, contentView, -1, -2, true);
            mPopup.setFinishOnClick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Saves first, then reads the birthday back from the User, so the row shows
                    // what was stored, as a plain number.
                    saveBirthday(mPopup.getValue());
                    mInfoItemBirthday.setValue(GreenDaoUtil.getUser().getBirthday() + "");
                    mPopup.dismiss();
                }
            });
        }
        // Preselects the stored birthday only when it is positive; for 0 the popup keeps whatever
        // value it last held or started with.
        if (GreenDaoUtil.getUser().getBirthday() > 0) {
            mPopup.setValue(GreenDaoUtil.getUser().getBirthday());
        }
        mPopup.showAtLocation(LayoutInflater.from(this)
                .inflate(R.layout.fragment_my_info, null), Gravity.BOTTOM, 0, 0);
    }

    /**
     * Marking the User SYNC_FAIL makes onDestroy start SyncDataService to push the change.
     */
    private void saveBirthday(int birthday) {
        User user = GreenDaoUtil.getUser();
        user.setBirthday(birthday);
        user.setSyncCode(GreenDaoConstant.SYNC_FAIL);
        GreenDaoUtil.getUserDao().update(user);
    }


    private void enterActivity(Class activity, int requestCode) {
        // The request code is what onActivityResult switches on to decide which row to refresh.
        startActivityForResult(new Intent(this, activity), requestCode);
    }


    private void showPopupWindow() {
        // A new popup is created on every tap and stored in the field onKeyDown checks, so the
        // back key closes the most recent one.
        mPhotoSelectPopupWindow = new PhotoSelectPopupWindow(this, INFO_PHOTO_SELECT);
        mPhotoSelectPopupWindow.showAtLocation(LayoutInflater.from(this)
                .inflate(R.layout.fragment_my_info, null), Gravity.BOTTOM, 0, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs every time the screen closes: each flag left at its failed value starts its own
        // service, so a changed avatar, which sets both flags, starts both services.
        if (GreenDaoUtil.getUser().getSyncCode() == GreenDaoConstant.SYNC_FAIL) {
            startService(new Intent(this, SyncDataService.class));
        }
        if(GreenDaoUtil.getUser().getImageSynCode()==GreenDaoConstant.SYNC_USER_AVATAR_FAIL){
            startService(new Intent(this, SyncImageService.class));
        }
    }

    /**
     * Gallery popup from showPopupWindow; it stays null until the avatar is tapped.
     */
    private PhotoSelectPopupWindow mPhotoSelectPopupWindow;

    /**
     * 同步选择图片，在onActivityResult 方法中进行回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A request code of 0 is ignored outright; all of this activity's own request codes are
        // nonzero.
        if (requestCode == CENCEL_CODE) {
            return;
        } else {
            switch (requestCode) {
                /**
                 * 裁剪成功回调
                 */
                case UCrop.REQUEST_CROP:
                    // Only a crop that returns an output Uri saves the avatar; saveAvatar takes
                    // the file name from the avatarFileName preference, not from this Uri.
                    if (data != null) {
                        final Uri resultUri = UCrop.getOutput(data);
                        if (resultUri != null) {
                            saveAvatar();
                        }
                    }
                    break;
                /**
                 * 选择相册回调
                 */
                case INFO_PHOTO_SELECT:
                    // resultCode 0 is the platform's RESULT_CANCELED value, so a cancelled pick
                    // stops here.
                    if (data == null || resultCode == CENCEL_CODE) {
                        return;
                    }
                    Uri sourceUriGallery = data.getData();
                    // The crop target gets a fresh name, the user token followed by the current
                    // time in milliseconds: token "abc" at 123456 gives "abc123456". It is stored
                    // in preferences and read back so that saveAvatar, after the crop returns,
                    // uses the same name.
                    SPUtil.putString("avatarFileName", GreenDaoUtil.getUser().getToken() + System
                            .currentTimeMillis());
                    Uri targetUriGallery = SDCardUtil.getFileUri("image", SPUtil.getString
                            ("avatarFileName", ""));
                    UCropUtil.cropPicture(sourceUriGallery, targetUriGallery, this);
                    break;
                /**
                 * 前置相机拍照回调
                 */
                case INFO_CAMERA_FRONT:
                    if (resultCode == CENCEL_CODE) {
                        return;
                    }
                    // The source is the photo file in the image directory whose name
                    // SPUtil.readCameraUri returns; the crop target is then named exactly as in
                    // the gallery branch.
                    Uri sourceUriCamera = Uri.fromFile(new File(SDCardUtil
                            .getFilePath("image") + SPUtil.readCameraUri()));
                    SPUtil.putString("avatarFileName", GreenDaoUtil.getUser().getToken() + System
                            .currentTimeMillis());
                    Uri targetUriCamera = SDCardUtil.getFileUri("image", SPUtil.getString
                            ("avatarFileName", ""));
                    UCropUtil.cropPicture(sourceUriCamera, targetUriCamera, this);
                    break;
                // The editor branches refresh their row from the User record regardless of
                // resultCode, so a cancelled edit just redisplays the stored value.
                case MODIFY_NICKNAME:
                    mInfoItemUsername.setValue(GreenDaoUtil.getUser().getUsername());
                    break;
                case MODIFY_SEX:
                    mInfoItemSex.setValue(RescousUtil.getUserGender());
                    break;
                case MODIFY_EDUCATION:
                    mInfoItemEducation.setValue(RescousUtil.getEducation());
                    break;
                case MODIFY_PROFESSION:
                    mInfoItemProfession.setValue(RescousUtil.getNullString(GreenDaoUtil.getUser().getProfession()));
                    break;
                case MODIFY_INDUSTRY:
                    mInfoItemIndustry.setValue(RescousUtil.getNullString(GreenDaoUtil.getUser().getIndustry()));
                    break;
                case MODIFY_PERSONAL_INTRODUCTION:
                    mInfoItemPersonalprofile.setValue(RescousUtil.getSignature(GreenDaoUtil.getUser().getSignature()));
                    break;
                case MODIFY_ADDRESS:
                    mInfoItemAddress.setValue(RescousUtil.getNullString(GreenDaoUtil.getUser().getAddress()));
                    break;
            }
        }
    }


    /**
     * 更换头像
     */
    private void saveAvatar() {
        // Stores only the file name, then sets both sync flags so onDestroy starts the data and
        // image sync services; the image is shown from that name right away.
        User user = GreenDaoUtil.getUser();
        user.setAvatar(SPUtil.getString("avatarFileName", ""));
        user.setImageSynCode(GreenDaoConstant.SYNC_USER_AVATAR_FAIL);
        user.setSyncCode(GreenDaoConstant.SYNC_FAIL);
        GreenDaoUtil.getUserDao().update(user);
        GlideUtil.showImageByName(mInfoRivAvatar, user.getAvatar());
    }


    /**
     * 按返回键
     * 取消popupwindow
     *
     * @param keyCode
     * @param event
     * @return
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key first closes an open photo popup with its animation and consumes the key;
        // only when none is showing is the key passed to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mPhotoSelectPopupWindow != null && mPhotoSelectPopupWindow.isShowing()) {
                mPhotoSelectPopupWindow.dismissAnimation();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    //无效代码
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Request codes sent to startActivityForResult and matched in onActivityResult; those used as
     * case labels share one switch with UCrop.REQUEST_CROP, so two equal labels would not compile.
     */
    public static final int LOGIN_OUT = -100;
    public static final int INFO_PHOTO_SELECT = 101;
    public static final int MODIFY_NICKNAME = 103;
    public static final int MODIFY_SEX = 104;
    public static final int MODIFY_PASSWORD = 107;
    public static final int MODIFY_PHONE = 106;
    public static final int MODIFY_EDUCATION = 105;
    public static final int MODIFY_PROFESSION = 108;
    public static final int MODIFY_INDUSTRY = 109;
    public static final int INFO_CAMERA_FRONT = 102;
    public static final int MODIFY_PERSONAL_INTRODUCTION = 110;
    /**
     * Zero, so in onActivityResult it matches both an ignored request code and a cancelled result
     * code.
     */
    public static final int CENCEL_CODE = 0;
    public static final int MODIFY_ADDRESS = 111;
    public static final String SYNC_BROADCAST = "com.dravinix.up.sync_broadcast";
    public static final String SYNC_DATA = "sync_data";
    public static final String SYNC_IMAGE = "sync_image";
    public static final String SERVICE_QUITE = "quite_login";

    @Override
    protected void onResume() {
        App.moveObservable.update(6);
        super.onResume();
    }
}
