package com.dravinix.up.common.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.dravinix.up.App;
import com.dravinix.up.R;
import com.dravinix.up.common.http.RetrofitFactory;
import com.dravinix.up.common.query.UserQueryUtil;
import com.dravinix.up.common.utils.RescousUtil;
import com.dravinix.up.common.utils.ToastUtil;
import com.dravinix.up.find.fragment.Entity.FindCourseItem;
import com.dravinix.up.greendao.entity.Note;
import com.dravinix.up.group.model.GroupBean;
import com.dravinix.up.login.LoginUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Describe: share popup window
 *
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Share Course
     */
    public static final int SHARE_COURSE =  0;
    /**
     * Share Group
     */
    public static final int SHARE_GROUP = 1;
    /**
     * Share WeiChat
     */
    private static final int WEIXIN = 1;
    /**
     * Share Circle of Friends
     */
    private static final int WEIXIN_CIRCLE = 2;
    /**
     * Share to QQ
     */
    private static final int QQ = 3;
    /**
     * Share to Qzone
     */
    private static final int QZONE = 4;
    /**
     * Share to weibo
     */
    private static final int SINA = 5;

    /**
     * Starts with '&', so the base URL must already contain a query string; all three initData
     * variants build one.
     */
    private static final String SHARE_PARAMETER = "&platform=";


    RelativeLayout mPopupShareRlWechat;
    RelativeLayout mPopupShareRlQq;
    RelativeLayout mPopupShareRlCircleFriends;
    RelativeLayout mPopupShareRlSina;
    RelativeLayout mPopupShareRlQqZone;
    TextView mTextView;
    RelativeLayout shareView;

    private float moveY;

    private View mView;

    private Activity mActivity;
    private UMImage mImage;
    private String mImageUrl;
    private String mDescription;
    private String mTitle;
    private String mUrl;
    private String groupId;
    private int mResId;
    private String TAG = SharePopupWindow.class.getSimpleName();
    RelativeLayout mShareRlWechat;

    private boolean isFinish = true;

    /**
     * @param activity Activity
     * @param course   FindCourseItem
     */
    public SharePopupWindow(Activity activity, FindCourseItem course) {
        // this(activity) inflates and wires the views first; initData only fills the share fields.
        this(activity);
        //share data
        initData(course);
    }

    /**
     * @param activity Activity
     * @param groupBean GroupBean
     */
    public SharePopupWindow(Activity activity, GroupBean groupBean) {
        this(activity);
        initData(groupBean);
    }

    /**
     * @param activity Activity
     * @param note Note
     */
    public SharePopupWindow(Activity activity, Note note) {
        this(activity);
        initData(note);
    }

    /**
     * Set the relevant status of the data, such as the share content through the initialization of the data and so on
     *  @param course FindCourseItem
     */
    private void initData(FindCourseItem course) {
        // The course title must be non-null. A title equal to this literal selects the token URL,
        // which joins cid and the current user's uid with '%'.
        if (course.getTitle().equals("每日音频")) {
            mUrl = "https://share.example/display/daily-audio-article?token=" + course.getCid() + "%"
                    + UserQueryUtil.getUser().getUid();
        } else {
            mUrl = "https://share.example/share/course?cid=" + course.getCid();
        }
        mImageUrl = course.getCover();
        mTitle = "UP课程|" + course.getTitle();
        mDescription = course.getIntro();
        mResId = R.layout.popup_share_resources;
    }

    /**
     * Set the relevant status of the data, such as the share content through the initialization of the data and so on
     *
     * @param groupBean GroupBean
     */
    private void initData( GroupBean groupBean) {

        // The invite carries the current user's uid, so UserQueryUtil.getUser() must return a user
        // here.
        mUrl = "https://share.example/share/group-invite?gid=" + groupBean.getGid() + "&uid="
                + UserQueryUtil.getUser().getUid();
        mImageUrl = groupBean.getAvatar();
        mTitle = groupBean.getTitle();
        mDescription = UserQueryUtil.getUser().getUsername() + "邀请你加入up群组，一起学习吧！在群组页搜索：" + groupBean.getCode();
        mResId = R.layout.popup_share_resources;
        this.groupId = groupBean.getGid();
    }

    private void initData( Note note) {

        // The token joins the note id and its author id with '%', the same format as the course
        // token URL.
        mUrl = "https://share.example/display/note?token=" + note.getNote_id() + "%" + note.getUser_id();
        mTitle = note.getTitle();
        mDescription = note.getContent();
        mImageUrl = note.getCourse_cover();
        mResId = R.layout.popup_share_resources;

    }


    /**
     * @param activity Activity
     */
    public SharePopupWindow(Activity activity) {
        mView = View.inflate(activity, R.layout.popup_share_resources, null);
        mActivity = activity;
        setContentView(mView);
        initView();

        //Set the window size
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT in both directions lets the window cover the screen, so the touch
        // interceptor receives touches above the panel.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        //Set up a transparent background
        setBackgroundDrawable(new ColorDrawable());
    }

    /**
     * Initialize UI controls, etc.
     */
    private void initView() {
        mPopupShareRlWechat = (RelativeLayout) mView.findViewById(R.id.popup_share_rl_wechat);
        mPopupShareRlQq = (RelativeLayout) mView.findViewById(R.id.popup_share_rl_qq);
        mPopupShareRlCircleFriends = (RelativeLayout) mView.findViewById(R.id.popup_share_rl_circle_friends);
        mPopupShareRlSina = (RelativeLayout) mView.findViewById(R.id.popup_share_rl_sina);
        mPopupShareRlQqZone = (RelativeLayout) mView.findViewById(R.id.popup_share_rl_qq_zone);
        mTextView = (TextView) mView.findViewById(R.id.popup_share_cancel);
        // The panel is measured with 0,0 (unspecified) right after lookup, so moveY holds its
        // natural height before any layout pass; both animations slide the panel by that distance.
        shareView = (RelativeLayout) mView.findViewById(R.id.popup_share_rl_all);

        //Choose area moveY
        //Get the width and height of the shareView
        shareView.measure(0, 0);
        //get height
        moveY = shareView.getMeasuredHeight();

        //set up click callback
        mPopupShareRlWechat.setOnClickListener(this);
        mPopupShareRlQq.setOnClickListener(this);
        mPopupShareRlCircleFriends.setOnClickListener(this);
        mPopupShareRlSina.setOnClickListener(this);
        mPopupShareRlQqZone.setOnClickListener(this);
        mTextView.setOnClickListener(this);

        //Animation will cause popupwindow does not respond to click outside the event hack 1
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The threshold is the top edge of the panel, the root height minus the panel
                // height. With a root of 1920 px and a panel of 600 px, a touch at y < 1320
                // dismisses the window and is consumed, while touches on the panel pass through to
                // its click handlers.
                if (event.getY() < mView.getMeasuredHeight() - (shareView.getMeasuredHeight())) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        //hack2 client sometimes does not respond to a rest, adding animation style no longer hack
        setAnimationStyle(R.style.anim_select_area_popupwindow);
    }


    /**
     * Builds the web card from the current field values. Only an error shows feedback; success and
     * cancel are silent.
     */
    private void shareLink(SHARE_MEDIA type) {
        UMWeb web = new UMWeb(mUrl);
        web.setTitle(mTitle);
        web.setThumb(mImage);
        web.setDescription(mDescription);
        new ShareAction(mActivity)
                .setPlatform(type)
                .withText("hello")
                .withMedia(web)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        Log.i(TAG, "onStart: = " + true);
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {

                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                        Log.i(TAG, "onError: " + throwable.getMessage());
                        ToastUtil.show(RescousUtil.getRescousString(R.string.search_fail));
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {

                    }
                })
                .share();
    }

    /**
     * Loads the share image into a Bitmap if needed, then shares the link
     *
     * @param type target platform
     */
    private void getBitmap(final SHARE_MEDIA type) {
        // The image is fetched only once: after a successful load mImage is kept, and later shares
        // reuse it. With no image URL, the link is shared with a null thumbnail.
        if (mImage == null && mImageUrl != null) {
            // The loading popup stays up until one of the two Volley callbacks closes it; on error
            // nothing is shared.
            LoginUtil.showLodingPopupWindows(mActivity, mResId);
            final RequestQueue mQueue = Volley.newRequestQueue(App.getApp());
            /**
             * Decodes the image at the address into a Bitmap object.
             * Width and height of 0 keep the original image size.
             */
            ImageRequest imageRequest = new ImageRequest(RetrofitFactory.hostUrl("https://static.example/" + mImageUrl),
                    new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap response) {
                            // The thumbnail must be set before shareLink runs, because shareLink
                            // reads mImage when it builds the UMWeb.
                            mImage = new UMImage(mActivity, response);
                            shareLink(type);
                            LoginUtil.closePopup();
                            mQueue.stop();
                        }
                    }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LoginUtil.closePopup();
                    mQueue.stop();
                    ToastUtil.show(RescousUtil.getRescousString(R.string.network_connection_failure));
                    Log.i(TAG, "onErrorResponse: " + error.getMessage());
                }
            });
            mQueue.add(imageRequest);
        } else {
            shareLink(type);
        }
    }

    /**
     * Displays the contents of the PopuWindow at the specified location
     *
     * @param parent
     * @param gravity
     * @param x
     * @param y
     */
    @Override
    public void showAtLocation(final View parent, final int gravity, final int x, final int y) {
        super.showAtLocation(parent, gravity, x, y);

        //layout animation
        ObjectAnimator transAnim = ObjectAnimator
                .ofFloat(shareView, "translationY", moveY, 0)
                .setDuration(300);
        ObjectAnimator alphaAnim = ObjectAnimator
                .ofFloat(shareView, "alpha", 0, 1)
                .setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(transAnim, alphaAnim);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //popWindow hack, set the animation back to the last round and remove PopuWindow display
                SharePopupWindow.super.showAtLocation(parent, gravity, x, y);
            }
        });
        animatorSet.start();

    }

    /**
     * Delete the contents of the PopuWindow
     */
    @Override
    public void dismiss() {
        // Only the first call animates and schedules the real dismiss; isFinish is never set back
        // to true, so later calls, whether from outside touches or from onClick, do nothing.
        if (isFinish) {
            //Layout animation
            ObjectAnimator transAnim = ObjectAnimator
                    .ofFloat(shareView, "translationY", 0, moveY)
                    .setDuration(300);
            ObjectAnimator alphaAnim = ObjectAnimator
                    .ofFloat(shareView, "alpha", 1, 0)
                    .setDuration(300);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(transAnim, alphaAnim);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // The window is dismissed only after the animation ends, so the panel stays
                    // visible while it slides out.
                    super.onAnimationEnd(animation);
                    //popWindow hack, set the translation amount to the last round and then dismiss PopuWindow
                    SharePopupWindow.super.dismiss();
                }
            });
            animatorSet.start();
            isFinish = false;
        }
    }

    /**
     * The method shared by the different mobile platforms
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // The exit animation starts before the share begins, so the panel slides away while the
        // image loads or the share screen opens.
        dismiss();
        switch (v.getId()) {
            case R.id.popup_share_rl_wechat:
                mUrl = mUrl + SHARE_PARAMETER + WEIXIN;
                getBitmap(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.popup_share_rl_qq:
                mUrl = mUrl + SHARE_PARAMETER + QQ;
                getBitmap(SHARE_MEDIA.QQ);
                break;
            case R.id.popup_share_rl_circle_friends:
                mUrl = mUrl + SHARE_PARAMETER + WEIXIN_CIRCLE;
                getBitmap(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.popup_share_rl_sina:
                mUrl = mUrl + SHARE_PARAMETER + SINA;
                getBitmap(SHARE_MEDIA.SINA);
                break;
            case R.id.popup_share_rl_qq_zone:
                mUrl = mUrl + SHARE_PARAMETER + QZONE;
                getBitmap(SHARE_MEDIA.QZONE);
                break;
            default:
                break;
        }
    }
}
