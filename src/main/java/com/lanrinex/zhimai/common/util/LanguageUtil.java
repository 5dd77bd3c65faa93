/*
 * Switches the app's display language at run time. The new locale is written into the
 * Configuration of both the application Resources and the given context's Resources, each is
 * pushed with updateConfiguration, and the locale is kept in mLocale.
 */
package com.lanrinex.zhimai.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * 描述：语言工具类
 */
public class LanguageUtil {
    /**
     * Starts as the device default when the class loads and is replaced on every changeAppLanguage
     * call.
     */
    public static Locale mLocale = Locale.getDefault();

    public static void changeAppLanguage(Context context, Locale locale) {
        changeAppLanguage(context, locale, true);
    }

    public static void changeAppLanguage(Context context, Locale locale, boolean saveLanguage) {
        //全局修改Locale的方法：
        //1，首先获取需要修改的Locale
        mLocale = locale;//固定写法
        //2，拿到用于全局配置更新用的Configuration
        Resources resources = context.getApplicationContext().getResources();
        // The context's own Resources are updated separately, since an Activity's Resources can be
        // a different object from the application's.
        Resources activityResources = context.getResources();
        DisplayMetrics dm = activityResources.getDisplayMetrics();
        Configuration configuration = resources.getConfiguration();
        Configuration activityConfiguration = activityResources.getConfiguration();
        //3，更新configuration中的Locale信息，方便我们从resources中获取到完成的Locale资源
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(locale);
            activityConfiguration.setLocale(locale);
        } else {
            configuration.locale = locale;
            activityConfiguration.locale = locale;
        }
        //4，更新完成之后，更新资源管理者中的Locale配置
        resources.updateConfiguration(configuration, dm);
        activityResources.updateConfiguration(activityConfiguration, dm);
        //经过这几个步骤，系统的相关语言配置已经更新完成了
    }
}
