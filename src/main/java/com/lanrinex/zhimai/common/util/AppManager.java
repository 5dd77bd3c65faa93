/*
 * Tracks live activities in one static stack shared by all callers. Activities are added on create
 * and removed on destroy, so other code can find the top one or one of a given class and finish
 * them in bulk. Bulk finishing loops over a copy, because finishing an activity can remove it from
 * the stack during the loop.
 */
package com.lanrinex.zhimai.common.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity栈管理：App的生命周期回调在创建时入栈、销毁时出栈。
 */
public class AppManager {

    private static final Stack<Activity> sActivityStack = new Stack<>();
    private static AppManager sInstance;

    private AppManager() {
    }

    public static synchronized AppManager getAppManager() {
        if (sInstance == null) {
            sInstance = new AppManager();
        }
        return sInstance;
    }

    public void addActivity(Activity activity) {
        sActivityStack.add(activity);
    }

    public void removeActivity(Activity activity) {
        sActivityStack.remove(activity);
    }

    /**
     * 当前（最后入栈的）Activity，栈空时为null
     */
    public Activity currentActivity() {
        return sActivityStack.isEmpty() ? null : sActivityStack.lastElement();
    }

    /**
     * 栈中第一个该类的Activity，没有时为null
     */
    public Activity getActivity(Class<?> cls) {
        for (Activity activity : sActivityStack) {
            // Exact class match; an instance of a subclass of cls is not returned.
            if (activity.getClass().equals(cls)) {
                return activity;
            }
        }
        return null;
    }

    public void finishAllActivity() {
        for (Activity activity : getActivitys()) {
            activity.finish();
        }
        // Clears at once instead of waiting for each onDestroy to call removeActivity.
        sActivityStack.clear();
    }

    /**
     * 结束该类的所有Activity
     */
    public static void finishActivity(Class<?> cls) {
        for (Activity activity : getActivitys()) {
            if (activity.getClass().equals(cls)) {
                activity.finish();
                sActivityStack.remove(activity);
            }
        }
    }

    /**
     * 栈的副本，遍历时可以安全地结束其中的Activity
     */
    public static List<Activity> getActivitys() {
        return new ArrayList<>(sActivityStack);
    }

    public static boolean isDestroy(Activity activity) {
        // Null counts as destroyed, so callers can pass an activity that may be missing.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
