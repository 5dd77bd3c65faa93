/*
 * Application subclass that sets up process-wide state before any activity runs: it picks the
 * server environment and UI language, installs a global RxJava error handler, tracks activities
 * through lifecycle callbacks, configures downloads, registers a screen-state receiver and starts
 * the Bluetooth controller. Static fields such as the language, login and foreground flags are
 * shared with the rest of the app, and the language and foreground flags are written here or in
 * these callbacks. Analytics, push, sharing and the X5 web core start only when the stored
 * agreement flag is true, through initThirdSdk.
 */
package com.lanrinex.zhimai;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.multidex.MultiDex;
import android.text.TextUtils;
import android.view.View;

import com.weldelio.ble.BleController;
import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.common.exception.CrashHandler;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.AppManager;
import com.lanrinex.zhimai.common.util.AppUtil;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.common.util.LanguageUtil;
import com.lanrinex.zhimai.common.util.LogUtil;
import com.lanrinex.zhimai.common.util.SPUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.http.HttpManager;
import com.lanrinex.zhimai.push.LockScreenBroadcastReceiver;
import com.lanrinex.zhimai.push.PushManager;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import zlc.season.rxdownload3.core.DownloadConfig;
import zlc.season.rxdownload3.extension.ApkInstallExtension;
import zlc.season.rxdownload3.extension.ApkOpenExtension;

public class App extends Application {

    public static boolean isRelease = true;     // 正式环境还是测试环境 true:正式环境  false:测试环境
    public static boolean printLog;    // Log输出开关
    /**
     * Application context saved in onCreate; getContext returns null if it is called before then.
     */
    private static Context sContext;
    public static App instance;
    public static boolean isLogin;       // 是否登录标识
    public static boolean back2App;  // 是否从后台切到前台标识
    public static boolean isX5Init;  // X5是否初始化成功
    private LockScreenBroadcastReceiver lockScreenBroadcastReceiver;
    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped; reaching zero marks
     * the app as being in the background.
     */
    public static int activityForegroundCount;  // app当前有几个在前台的activity
    public static String LANGUAGE = "EN";   // 中文还是英文
    /**
     * Starts true so the first activity start at launch sets back2App to false instead of counting
     * as a return from the background.
     */
    private boolean isForeground = true;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        sContext = getApplicationContext();
        // A release build always uses the online server; other builds read the saved "environment"
        // setting, falling back to the test server when none is stored.
        if (isRelease) {
            HttpManager.getInstance().setEnvironment(HttpManager.ENVIRONMENT_ONLINE);
        } else {
            HttpManager.getInstance().setEnvironment((int) SPUtil.getParam(this, "environment", HttpManager.ENVIRONMENT_TEST));
        }
        CrashHandler.getInstance().init(this);
        // A language saved in the cache wins over the system one; any value other than "CN", from
        // either source, becomes "EN", so a stored "FR" ends up as English.
        String language = ACache.get(this).getAsString("language");
        if (TextUtils.isEmpty(language)) {
            if (AppUtil.getLanguage().equals("CN")) {
                LANGUAGE = "CN";
            } else {
                LANGUAGE = "EN";
            }
        } else {
            if (language.equals("CN")) {
                LANGUAGE = "CN";
            } else {
                LANGUAGE = "EN";
            }
        }
        // Applied to the application context here and again to each activity in onActivityCreated,
        // so both follow LANGUAGE.
        LanguageUtil.changeAppLanguage(this, LANGUAGE.equals("CN") ? Locale.CHINESE : Locale.ENGLISH);

    /*
        全局处理RxJava中未被捕获的错误
     */
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Receives errors that reach RxJava with no handler in their subscriber, which
                // would otherwise be rethrown and crash the app; each one is logged and, when its
                // message is non-empty, shown as a toast.
                LogUtil.w("App", throwable.toString());
                if (!TextUtils.isEmpty(throwable.getMessage())) {
                    ToastUtil.show(throwable.getMessage());
                }
            }
        });


        //注册application生命周期，activity加入栈管理
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
                LogUtil.w("App", activity.getClass().getSimpleName() + "onActivityStopped");
                activityForegroundCount--;
                // Only when the last started activity stops is the app treated as backgrounded;
                // when switching screens the next activity starts before the previous one stops,
                // so the count stays above zero.
                if (activityForegroundCount == 0) {
                    isForeground = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Keeps AppUtil pointed at whichever activity most recently came to the front.
                AppUtil.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                /*
                    当前Activity销毁其Dialog也要销毁，因为Dialog用了一个非应用上下文
                 */
                for (Dialog dialog : DialogTipUtil.sDialogs) {
                    // A dialog's context may be a wrapper around the activity, not the activity
                    // itself, so the wrapper's base context is compared with the destroyed
                    // activity and matching dialogs are dismissed along with it.
                    if (dialog.getContext() instanceof ContextWrapper && ((ContextWrapper) dialog.getContext()).getBaseContext() == activity) {
                        dialog.dismiss();
                    }
                }
                LogUtil.w("App", activity.getClass().getSimpleName() + "onActivityDestroyed");
                // Paired with addActivity in onActivityCreated, so AppManager drops each activity
                // it was given on creation.
                AppManager.getAppManager().removeActivity(activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                AppManager.getAppManager().addActivity(activity);
                LogUtil.e("App", "activity to stack:" + activity.getClass().getSimpleName());
                // Each new activity gets the locale again because every activity has its own
                // resources configuration.
                if (LANGUAGE.equals("CN")) {
                    LanguageUtil.changeAppLanguage(activity, Locale.CHINESE);
                } else {
                    LanguageUtil.changeAppLanguage(activity, Locale.ENGLISH);
                }
            }

            @Override
            public void onActivityStarted(final Activity activity) {
                // Any activity whose layout has a view with id iv_back gets back navigation on it;
                // throttleFirst keeps only the first click in each two-second window, so a double
                // tap calls onBackPressed once.
                View view = activity.findViewById(R.id.iv_back);
                if (view != null) {
                    RxView.clicks(view)
                            .throttleFirst(2, TimeUnit.SECONDS)
                            .subscribe(new Consumer<Object>() {
                                @Override
                                public void accept(Object o) {
                                    activity.onBackPressed();
                                }
                            });
                }

                // 当有Activity从后台不可见到可见时,设置back2App标识
                activityForegroundCount++;
                // back2App is true only for the first start after the count reached zero in
                // onActivityStopped; every other start resets it to false.
                if (!isForeground) {
                    App.back2App = true;
                    isForeground = true;
                } else {
                    App.back2App = false;
                }
            }
        });

        //应用内部初始化断点续传sdk
        DownloadConfig.Builder builder = DownloadConfig.Builder.Companion.create(App.this)
                .setDebug(true)
                .enableDb(false)
                .enableService(true)
                .addExtension(ApkInstallExtension.class)
                .addExtension(ApkOpenExtension.class);
        // Downloads run with the database off and the service on, with extensions that install and
        // open downloaded APKs.
        DownloadConfig.INSTANCE.init(builder);

        // 动态注册锁屏广播
        lockScreenBroadcastReceiver = new LockScreenBroadcastReceiver(new LockScreenBroadcastReceiver.LockScreenListener() {
            @Override
            public void onUserPresent() {
                LogUtil.i("LockScreenListener", "onUserPresent");
            }

            @Override
            public void onScreenOn() {
                // Screen on clears PushManager's screen-off notification mode, and onScreenOff
                // below sets it.
                PushManager.getInstance().setNotificationWithScreen(false);
                LogUtil.i("LockScreenListener", "onScreenOn");
            }

            @Override
            public void onScreenOff() {
                PushManager.getInstance().setNotificationWithScreen(true);
                LogUtil.i("LockScreenListener", "onScreenOff");
            }
        });
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered in code because screen on and off broadcasts reach only receivers registered
        // at runtime, not ones declared in the manifest.
        registerReceiver(lockScreenBroadcastReceiver, filter);
        BleController.getInstance().init(this);
        BleController.getInstance().enableLog(true);
        // The agreement object is absent until it has been stored, so null is read as not agreed
        // and the third-party SDKs stay off for this launch.
        Boolean isAgreeProtocol = (Boolean) ACache.get(this).getAsObject("agreement");
        if (isAgreeProtocol == null) {
            isAgreeProtocol = false;
        }
        if (isAgreeProtocol) {
            initThirdSdk();
        }
    }


    /**
     * Starts the analytics SDK, push registration, share platform keys and the X5 core, in that
     * order; onCreate calls it only after the agreement check passes.
     */
    public void initThirdSdk() {
        // 初始化友盟统计
        UMConfigure.setLogEnabled(true);
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");

        // 初始化push push_secret
        //注册push
        PushManager.getInstance().register();

        initShare();

        initX5();
    }

    public static Context getContext() {
        return sContext;
    }


    private void initShare() {
        // 分享类平台配置信息
        //微信
        PlatformConfig.setWeixin("YOUR_WEIXIN_APPID", "YOUR_WEIXIN_APPSECRET");
    }


    //--------------------------------------腾讯x5浏览服务- start------------------------------------------------
    private void initX5() {
        // isX5Init is set from this callback once the core finishes loading, so it reads false
        // until then and stays false if loading fails.
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean x5Loaded) {
                // x5內核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败
                isX5Init = x5Loaded;
                LogUtil.w("app", " onViewInitFinished is " + x5Loaded);
            }

            @Override
            public void onCoreInitFinished() {
                LogUtil.w("app", " onCoreInitFinished");
            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }
    //--------------------------------------腾讯x5浏览服务- end------------------------------------------------

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed in attachBaseContext, before onCreate, so classes in secondary dex files can
        // be loaded once onCreate starts its SDKs.
        MultiDex.install(this);
    }

}
