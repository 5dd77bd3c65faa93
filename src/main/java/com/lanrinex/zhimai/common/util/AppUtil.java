/*
 * Gathers app-wide facts: installed version from the package manager, language from the system or
 * the app locale, time zone, foreground state and the last resumed activity. The status check
 * reads a foreground counter kept in App and the activity stack in AppManager. The current
 * activity is set from outside and held weakly.
 */
package com.lanrinex.zhimai.common.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import com.lanrinex.zhimai.App;

import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * 应用信息：版本、语言、时区、前后台状态、当前Activity。
 */
public class AppUtil {
    /**
     * getAppStatus: 应用在前台
     */
    public static final int STATUS_FOREGROUND = 0;
    /**
     * getAppStatus: 应用在后台（还有Activity）
     */
    public static final int STATUS_BACKGROUND = 1;
    /**
     * getAppStatus: 没有Activity在运行
     */
    public static final int STATUS_NOT_RUNNING = 2;

    private static AppUtil sInstance;
    /**
     * Weak, so this singleton never keeps a finished activity alive; getCurrentActivity can return
     * null once the activity is collected.
     */
    private WeakReference<Activity> mCurrentActivity;

    public static synchronized AppUtil getInstance() {
        if (sInstance == null) {
            sInstance = new AppUtil();
        }
        return sInstance;
    }

    /**
     * 最后一个onResume的Activity
     */
    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        // Replaces the reference on each call; passing null makes getCurrentActivity return null.
        mCurrentActivity = new WeakReference<>(activity);
    }

    public static int getSDK_INT() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 时区ID，例如 "Asia/Shanghai"
     */
    public static String getZoneStr() {
        return TimeZoneUtil.getZoneStr();
    }

    public static int getAppVersion() {
        PackageInfo info = getPackageInfo();
        // Falls back to 0 when the package info cannot be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null ? "" : info.versionName;
    }

    /**
     * 系统语言：中文为"CN"，其他为"EN"
     */
    public static String getLanguage() {
        Locale locale = Resources.getSystem().getConfiguration().locale;
        // Reads the device locale, not the app's, so after an in-app language switch this and isZh
        // can disagree; any zh variant such as zh_TW gives "CN".
        return "zh".equals(locale.getLanguage()) ? "CN" : "EN";
    }

    /**
     * 应用当前语言是否为中文
     */
    public static boolean isZh() {
        return "zh".equals(LanguageUtil.mLocale.getLanguage());
    }

    /**
     * 0 前台，1 后台，2 没有Activity
     */
    public static int getAppStatus() {
        // Example: nothing in the foreground but two activities still on the stack gives 1; an
        // empty stack gives 2.
        if (App.activityForegroundCount > 0) {
            return STATUS_FOREGROUND;
        }
        return AppManager.getActivitys().isEmpty() ? STATUS_NOT_RUNNING : STATUS_BACKGROUND;
    }

    private static PackageInfo getPackageInfo() {
        try {
            return App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
