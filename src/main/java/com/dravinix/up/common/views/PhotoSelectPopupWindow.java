/*
 * A bottom popup, built on BaseFormBottomPopupWindow, with camera, album and cancel rows. The
 * camera row first requests camera and storage permission through AndPermission and opens the
 * capture intent only when it is granted; the album row opens the system picker directly. Both
 * start an activity for result on the host activity, with a request code mapped from the photo
 * type by getCameraCode or getGalleryCode. Cancel and a tap on the outer area slide the panel out,
 * while the camera and album rows dismiss it at once.
 */
package com.dravinix.up.common.views;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravinix.up.R;
import com.dravinix.up.common.utils.PermissionUtil;
import com.dravinix.up.common.utils.model.SDCardUtil;
import com.dravinix.up.common.utils.model.SPUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Permission;
import com.yanzhenjie.permission.SettingService;

import java.io.File;
import java.util.List;

/**
 * 选择图片弹窗：拍照、从相册选择、取消，从底部弹出。
 * The result comes back to the activity's onActivityResult under the request code that the
 * photo type given at construction stands for (see getCameraCode and getGalleryCode). A photo
 * taken is written to the "image" folder under the name saved by SPUtil.saveCameraUri; the
 * callers read it back with SPUtil.readCameraUri. A picked photo comes back as the result
 * intent's data.
 */
public class PhotoSelectPopupWindow extends BaseFormBottomPopupWindow {

    /** AddCardActivity / EditCardActivity：正面图片（相机0，相册1） */
    private static final int TYPE_CARD_FRONT = 10;
    /** AddCardActivity / EditCardActivity：背面图片（相机2，相册3） */
    private static final int TYPE_CARD_BACK = 20;
    /** InfoActivity.INFO_PHOTO_SELECT：头像（相册101，相机102） */
    private static final int TYPE_INFO_PHOTO = 101;
    /** InfoActivity.INFO_CAMERA_FRONT：头像拍照（相机102） */
    private static final int TYPE_INFO_CAMERA = 102;
    // Any other type (30 from GroupCreateActivity and GroupInformationActivity) uses camera 0 and
    // album 1.

    private static final String FILE_PROVIDER = "com.dravinix.up.fileProvider";

    /**
     * The host activity; its onActivityResult receives the photo.
     */
    private Activity mActivity;
    /**
     * Chooses the request codes; it is read only when the camera or album is opened.
     */
    private int mPhotoType;

    /**
     * The outer layout, whose taps close the popup.
     */
    private RelativeLayout rlMain;
    /**
     * The panel that slides in and out.
     */
    private LinearLayout llMain;

    public PhotoSelectPopupWindow(Activity activity, int photoType) {
        super(activity, R.layout.popup_photo_select);
        mActivity = activity;
        mPhotoType = photoType;
        initView();
        // Comes after initView because llMain is found there.
        initPopupAnimation(llMain);
    }

    private void initView() {
        rlMain = mRootView.findViewById(R.id.popup_photo_select_rl_main);
        llMain = mRootView.findViewById(R.id.popup_photo_select_ll_main);
        TextView tvCamera = mRootView.findViewById(R.id.popup_photo_select_tv_camera);
        TextView tvAlbum = mRootView.findViewById(R.id.popup_photo_select_tv_album);
        TextView tvCancel = mRootView.findViewById(R.id.popup_photo_select_tv_cancel);

        //拍照
        tvCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A plain dismiss rather than dismissAnimation, so the popup is gone at once
                // before the next screen opens.
                dismiss();
                startCamera();
            }
        });
        //相册
        tvAlbum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                startAlbum();
            }
        });
        //取消
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAnimation();
            }
        });
        //弹窗以外区域点击（关闭弹窗）
        rlMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAnimation();
            }
        });
    }

    /**
     * 打开相机拍照，照片存入图片目录。
     * Camera and storage permission are asked for first; a permanent denial offers the settings
     * screen, as for storage elsewhere.
     */
    public void startCamera() {
        // Storage is asked for along with the camera because the photo is written to a file in the
        // app's image folder.
        AndPermission.with(mActivity)
                .permission(Permission.Group.CAMERA, Permission.Group.STORAGE)
                .rationale(PermissionUtil.mRationale)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        openCamera();
                    }
                })
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // Only a permanent denial leads to the settings dialog; an ordinary denial
                        // leaves the popup closed and opens nothing.
                        if (AndPermission.hasAlwaysDeniedPermission(mActivity, permissions)) {
                            SettingService settingService = AndPermission.permissionSetting(mActivity);
                            PermissionUtil.showSettingDialog(mActivity, settingService, "00");
                        }
                    }
                })
                .start();
    }

    private void openCamera() {
        // The millisecond timestamp gives each shot its own file name.
        String imageName = System.currentTimeMillis() + ".jpg";
        // The name is saved before the camera starts because, with EXTRA_OUTPUT set, the result
        // intent need not carry the photo's location; the caller reads the name back with
        // SPUtil.readCameraUri.
        SPUtil.saveCameraUri(imageName);
        File file = SDCardUtil.createFile(SDCardUtil.IMAGE, imageName);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(mActivity, FILE_PROVIDER, file);
        } else {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Lets the camera app write the photo through the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mActivity.startActivityForResult(intent, getCameraCode());
    }

    /**
     * 打开相册选择图片
     */
    private void startAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The chosen image returns as the result intent's data Uri.
        mActivity.startActivityForResult(intent, getGalleryCode());
    }

    /**
     * 从底部滑出后关闭
     */
    public void dismissAnimation() {
        dismissAnimation(llMain);
    }

    private int getCameraCode() {
        // Example: type 20 gives 2; type 101 or 102 gives 102; type 10, 30 or any other value
        // gives 0.
        switch (mPhotoType) {
            case TYPE_CARD_BACK:
                return 2;
            case TYPE_INFO_PHOTO:
            case TYPE_INFO_CAMERA:
                return TYPE_INFO_CAMERA;
            case TYPE_CARD_FRONT:
            default:
                return 0;
        }
    }

    private int getGalleryCode() {
        // Example: type 20 gives 3; type 101 or 102 gives 101; type 10, 30 or any other value
        // gives 1.
        switch (mPhotoType) {
            case TYPE_CARD_BACK:
                return 3;
            case TYPE_INFO_PHOTO:
            case TYPE_INFO_CAMERA:
                return TYPE_INFO_PHOTO;
            case TYPE_CARD_FRONT:
            default:
                return 1;
        }
    }
}
