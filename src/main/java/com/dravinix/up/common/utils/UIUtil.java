/*
 * Reads screen size and density from the application's resources through App.getApp(), so the size
 * and unit helpers need the App instance but no Context. The status-bar helpers change an
 * activity's window and decor-view flags and return early on older platform versions.
 * setStatusBarColor lays content under the bar, and setViewHeight pads a placeholder view back
 * down by the bar's height. calculatePopWindowPos measures a popup's content and places it against
 * an anchor in screen coordinates.
 */
package com.dravinix.up.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.dravinix.up.App;

/**
 * 屏幕尺寸、单位换算、状态栏工具
 */
public class UIUtil {

    /**
     * The metrics are looked up on every call rather than cached.
     */
    private static DisplayMetrics getDisplayMetrics() {
        return App.getApp().getResources().getDisplayMetrics();
    }

    /**
     * 屏幕宽度（px）
     */
    public static int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }

    /**
     * 屏幕高度（px）
     */
    public static int getScreenHeight() {
        return getDisplayMetrics().heightPixels;
    }

    /**
     * dp转px，四舍五入
     */
    public static int dp2px(float dpValue) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 15dp at
        // density 2.75 is 41.25, plus 0.5 is 41.75, which truncates to 41.
        return (int) (dpValue * getDisplayMetrics().density + 0.5f);
    }

    /**
     * px转dp，四舍五入
     */
    public static int px2dp(float pxValue) {
        return (int) (pxValue / getDisplayMetrics().density + 0.5f);
    }

    /**
     * 状态栏高度（px）
     */
    private static int getStatusBarHeight(Context context) {
        // Looks up the platform's own dimension by name; an id of 0 means there is no such
        // resource, and the height is then 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * 把占位view的高度设为状态栏高度；页面内容延伸到透明状态栏下时用它垫开标题
     */
    public static void setViewHeight(Context context, View view) {
        // The view must already have layout params, as a view inflated inside a parent layout
        // does, because the height is written into them.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = getStatusBarHeight(context);
        view.setLayoutParams(layoutParams);
    }

    /**
     * 设置状态栏颜色，页面内容延伸到状态栏下面（颜色为0即全透明状态栏）
     */
    public static void setStatusBarColor(Activity activity, int color) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // The translucent flag is cleared so that the color set below shows, and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS makes the window paint the bar itself.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decorView = window.getDecorView();
        // The existing flags are OR-ed in, so a light-status-bar bit set earlier by
        // setStatusBarTextColor survives. LAYOUT_FULLSCREEN draws content under the bar, and
        // LAYOUT_STABLE keeps the insets steady.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(color);
    }

    /**
     * 状态栏文字颜色：dark为true时深色文字（用于浅色标题栏），false时浅色文字
     */
    public static void setStatusBarTextColor(Activity activity, boolean dark) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int visibility = decorView.getSystemUiVisibility();
        if (dark) {
            visibility |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Only this one bit is cleared, so the layout flags set by setStatusBarColor stay.
            visibility &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(visibility);
    }

    /**
     * 计算弹窗位置：弹窗与锚点右对齐，锚点下方放得下就显示在下方，否则显示在上方。
     * Returns {x, y} in screen coordinates, for showAtLocation with Gravity.START | Gravity.TOP.
     */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        int[] windowPos = new int[2];
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        int anchorHeight = anchorView.getHeight();
        int screenHeight = getScreenHeight();
        // The popup is not shown yet, so its size is unknown until its content is measured at its
        // natural, unconstrained size.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int windowHeight = contentView.getMeasuredHeight();
        int windowWidth = contentView.getMeasuredWidth();
        // Example: screen height 1920, anchor top 1700, anchor height 100 and popup height 300
        // leave 120 px below the anchor, which is less than 300, so y becomes 1700 - 300 = 1400.
        boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        // The right edges line up: anchor x 800 and width 100 with a popup 400 wide give x = 500.
        windowPos[0] = anchorLoc[0] + anchorView.getWidth() - windowWidth;
        if (isNeedShowUp) {
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }
}
