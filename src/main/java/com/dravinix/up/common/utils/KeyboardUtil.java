/*
 * Wraps the input method service to open, toggle and close the soft keyboard, and tells whether
 * the keyboard is open. showKeyboard sets the window's soft-input mode before it asks the service,
 * so a call made during onCreate still takes effect once the window appears. isKeyboardShown needs
 * no service: it compares the decor view with its visible frame. The methods share no state.
 */
package com.dravinix.up.common.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘工具
 */
public class KeyboardUtil {

    /**
     * Above this gap (px) between the visible frame and the bottom of the window, the keyboard
     * counts as open; the same threshold as LoginUtil.PHONE_BOTTPN.
     */
    private static final int KEYBOARD_MIN_HEIGHT = 200;

    /**
     * 弹出软键盘：页面打开时（onCreate里调用）随窗口弹出；页面已显示时弹给当前焦点的输入框，
     * 没有焦点（例如输入框在对话框里）时强制弹出
     */
    public static void showKeyboard(Activity activity) {
        // STATE_VISIBLE opens the keyboard when the window gets focus, and ADJUST_RESIZE shrinks
        // the layout so that the focused field stays above the keyboard.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        View focusView = activity.getCurrentFocus();
        if (focusView != null) {
            imm.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // With no focused view there is nothing for showSoftInput to aim at, so the keyboard
            // is forced open instead.
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * 切换软键盘：显示时隐藏，隐藏时显示。
     * It toggles, so callers that only want it closed check isKeyboardShown (or LoginUtil's height
     * difference) first.
     */
    public static void hideKeyboard(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 隐藏软键盘（只隐藏，不会弹出），用于页面关闭时
     */
    public static void hideKeyboardComment(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Going through the decor view's window token works even when no view has focus, and
            // hideSoftInputFromWindow can only close the keyboard.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * 软键盘是否显示：窗口可见区域底部与窗口底部的差超过阈值即为显示，activity为null时为false
     */
    public static boolean isKeyboardShown(Activity activity) {
        if (activity == null) {
            return false;
        }
        View rootView = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        rootView.getWindowVisibleDisplayFrame(rect);
        // Example: a decor view 2000 px high whose visible frame ends at 1300 gives 700, which is
        // above 200, so the keyboard counts as shown; a gap of 100 counts as closed.
        int heightDifference = rootView.getHeight() - rect.bottom;
        return heightDifference > KEYBOARD_MIN_HEIGHT;
    }
}
