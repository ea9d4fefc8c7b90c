/*
 * Draggable floating player view placed in its own window. Touches move the window, tapped zones
 * of the control row open the player, toggle playback or close the service, and a released drag
 * snaps the window to the left or right edge. setParams must supply the window's LayoutParams
 * before any touch arrives, because dragging and snapping write to them. Visibility of the menu
 * icon, control row and close icon encodes the state that getFloatStatus reports.
 */
package com.dravinix.up.audio.float_view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dravinix.up.R;
import com.dravinix.up.common.utils.GlideUtil;
import com.dravinix.up.common.utils.UIUtil;

public class FloatLayout extends FrameLayout {

    private static final String TAG = "FloatLayout";

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;
    /**
     * Touch-down point relative to the view, used both as the drag offset and to pick the tapped
     * zone.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Touch-down point in screen coordinates, used only to tell a tap from a drag.
     */
    private int mDownRawX;
    private int mDownRawY;

    private ImageView floatPlayerIvMenu;
    private ImageView floatPlayerIvCover;
    private ImageView floatPlayerIvControl;
    private ImageView floatPlayerIvClose;
    private RelativeLayout floatPlayerRlControl;

    private boolean isClick;
    private long startTime;
    private long endTime;
    private Context mContext;
    private int screenWidth;

    /**
     * Longest press, in milliseconds, still counted as a tap.
     */
    private static final long CLICK_JUDGE = ViewConfiguration.getLongPressTimeout();
    /**
     * Pixels the finger must move on either axis before the window follows.
     */
    private static final long MOVE_JUDGE = 3;

    /**
     * Status codes derived from which child views are visible; see getFloatStatus.
     */
    public static final int FLOAT_STATUS_SHOW_CLOSE = 0;
    public static final int FLOAT_STATUS_SHOW_CONTROL = 1;
    public static final int FLOAT_STATUS_SHOW_SMALL = 2;
    public static final int FLOAT_STATUS_SHOW_NONE = 3;

    public FloatLayout(@NonNull Context context) {
        this(context, null);
    }

    public FloatLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater.from(mContext).inflate(R.layout.view_float_player, this);
        initView();
        // Cached once; a later change of screen width is not picked up by endLocation.
        screenWidth = UIUtil.getScreenWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startTime = System.currentTimeMillis();
                // The view-local offset is subtracted from the raw position later, so the finger
                // stays over the same point of the view while dragging.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                mDownRawX = x;
                mDownRawY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                final float mMoveStartX = event.getX();
                final float mMoveStartY = event.getY();
                // Either axis passing MOVE_JUDGE moves the window, so a purely horizontal or
                // vertical drag also moves it.
                if (Math.abs(mTouchStartX - mMoveStartX) > MOVE_JUDGE || Math.abs(mTouchStartY - mMoveStartY) > MOVE_JUDGE) {
                    //更新浮动窗口位置参数
                    mWmParams.x = (int) (x - mTouchStartX);
                    // Example: touch-down at local (20,10), then a move to raw (300,500), places
                    // the window origin at (280,490).
                    mWmParams.y = (int) (y - mTouchStartY);
                    //刷新
                    mWindowManager.updateViewLayout(this, mWmParams);
                    // Returning here skips initClick, so moves never trigger click handling.
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                endTime = System.currentTimeMillis();
                // A tap is shorter than CLICK_JUDGE and stays within the touch slop; a quick drag
                // is no tap.
                int slop = ViewConfiguration.get(mContext).getScaledTouchSlop();
                // A quick press that drifts past the touch slop still counts as a drag, not a tap.
                if (endTime - startTime < CLICK_JUDGE && Math.abs(x - mDownRawX) <= slop && Math.abs(y - mDownRawY) <= slop) {
                    isClick = true;
                } else {
                    isClick = false;
                }
                // Only touches that are no tap snap the window to an edge.
                if (!isClick)
                    endLocation(x, y);
                break;
        }
        // Runs after every event that does not return early, but acts only when an ACTION_UP has
        // just set isClick.
        initClick();
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    private void initView() {
        floatPlayerIvMenu = (ImageView) findViewById(R.id.float_player_iv_menu);
        floatPlayerIvCover = (ImageView) findViewById(R.id.float_player_iv_cover);
        floatPlayerIvControl = (ImageView) findViewById(R.id.float_player_iv_control);
        floatPlayerIvClose = (ImageView) findViewById(R.id.float_player_iv_close);
        floatPlayerRlControl = (RelativeLayout) findViewById(R.id.float_player_rl_control);
        floatPlayerIvMenu.setVisibility(GONE);
        floatPlayerRlControl.setVisibility(VISIBLE);
        floatPlayerIvClose.setVisibility(GONE);
        floatPlayerIvControl.setSelected(false);
    }

    private void initClick() {
        // isClick is reset after handling, so one tap acts only once.
        if (isClick) {
            if (floatPlayerRlControl.getVisibility() == VISIBLE) {
                // The control row is split into 48dp zones by the touch-down x: 0–48 opens the
                // player, 48–96 toggles playback, and 96–144 closes the service. The comparisons
                // are strict, so a tap exactly on a boundary does nothing.
                if (mTouchStartX > 0 && mTouchStartX < UIUtil.dp2px(48)) {
                    FloatActionController.getInstance().toAudioPlayer(0);//打开音频
                } else if (mTouchStartX > UIUtil.dp2px(48) && mTouchStartX < UIUtil.dp2px(96)) {
                    FloatActionController.getInstance().audioControl();//音频的播放、暂停
                } else if (mTouchStartX > UIUtil.dp2px(96) && mTouchStartX < UIUtil.dp2px(144)) {
                    FloatActionController.getInstance().destroy();//关闭音频
                }
            } else {
                // While the view is collapsed to the menu icon, any tap expands the control row
                // again.
                floatPlayerIvMenu.setVisibility(GONE);
                floatPlayerRlControl.setVisibility(VISIBLE);
            }
            isClick = false;
        }
    }

    /**
     * 手指离开屏幕时，窗口定位
     */
    private void endLocation(int nowX, int nowY) {
        // Example with screenWidth 1080: release at x 400 snaps to 0, and release at x 700 snaps
        // to 1080. The vertical position follows the same offset rule as dragging.
        if (nowX < screenWidth / 2)
            mWmParams.x = 0;
        else
            mWmParams.x = screenWidth;
        mWmParams.y = (int) (nowY - mTouchStartY);
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    /**
     * 获取到浮窗的params
     */
    public void setParams(WindowManager.LayoutParams wmParams) {
        // Must be called before the first touch; FloatWindowManager does this before adding the
        // view.
        this.mWmParams = wmParams;
    }


    public void setAudioCover(String url) {
        GlideUtil.showImageByNet(floatPlayerIvCover, url);
    }

    /**
     * 暂停播放
     */
    public void audioPause() {
        floatPlayerIvMenu.setVisibility(GONE);
        floatPlayerRlControl.setVisibility(VISIBLE);
        // Paused state shows the close icon and selects the control icon; audioPlay reverses both.
        floatPlayerIvClose.setVisibility(VISIBLE);
        floatPlayerIvControl.setSelected(true);
    }

    /**
     * 正在播放
     */
    public void audioPlay() {
        floatPlayerIvMenu.setVisibility(GONE);
        floatPlayerRlControl.setVisibility(VISIBLE);
        floatPlayerIvClose.setVisibility(GONE);
        floatPlayerIvControl.setSelected(false);
    }

    /**
     * 当前浮动窗口的状态
     */
    public int getFloatStatus() {
        // Control row plus close icon gives CLOSE, and control row alone gives CONTROL. A hidden
        // row with the menu icon gives SMALL, and any other mix falls back to CLOSE.
        int floatStatus = FLOAT_STATUS_SHOW_CLOSE;
        if (floatPlayerRlControl.getVisibility() == VISIBLE) {
            if (floatPlayerIvClose.getVisibility() == VISIBLE)
                floatStatus = FLOAT_STATUS_SHOW_CLOSE;
            else
                floatStatus = FLOAT_STATUS_SHOW_CONTROL;
        } else {
            if (floatPlayerIvMenu.getVisibility() == VISIBLE)
                floatStatus = FLOAT_STATUS_SHOW_SMALL;
        }
        return floatStatus;
    }

    public void hideFloat() {
        // Collapses to the menu icon only; the window itself stays attached and visible.
        floatPlayerIvMenu.setVisibility(VISIBLE);
        floatPlayerRlControl.setVisibility(GONE);
    }
}
