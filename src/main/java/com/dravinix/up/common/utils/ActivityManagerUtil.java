/*
 * Keeps one process-wide Stack of Activities so that a later step can finish every registered
 * instance of a class. Entries stay in the stack until they are removed or finished through this
 * registry.
 */
package com.dravinix.up.common.utils;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * 保存登记过的Activity，使一个流程结束时可以关闭之前的页面
 * （例如解散小组后关闭小组详情页）
 */
public class ActivityManagerUtil {

    private static ActivityManagerUtil instance;

    private Stack<Activity> activityStack = new Stack<>();

    private ActivityManagerUtil() {
    }

    public static synchronized ActivityManagerUtil getInstance() {
        if (instance == null) {
            instance = new ActivityManagerUtil();
        }
        return instance;
    }

    /**
     * 登记Activity，同一个Activity只登记一次
     */
    public void pushActivity(Activity activity) {
        // contains relies on equals, which Activity leaves as identity, so pushing the same
        // instance again is ignored.
        if (!activityStack.contains(activity)) {
            activityStack.push(activity);
        }
    }

    /**
     * 移除已销毁的Activity；App 的生命周期回调在 onActivityDestroyed 中调用
     */
    public void removeActivity(Activity activity) {
        activityStack.remove(activity);
    }

    /**
     * 关闭并移除所有登记过的该类Activity
     */
    public void finishActivity(Class<? extends Activity> cls) {
        Iterator<Activity> iterator = activityStack.iterator();
        while (iterator.hasNext()) {
            Activity activity = iterator.next();
            // This is an exact class match, so subclasses of cls are left open.
            if (activity.getClass().equals(cls)) {
                // Removing through the iterator avoids a ConcurrentModificationException while the
                // stack is being scanned.
                iterator.remove();
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}
