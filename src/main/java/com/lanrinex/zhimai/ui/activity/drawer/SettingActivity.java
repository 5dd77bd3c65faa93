/*
 * Settings screen that sends each row to its own sub-screen and offers a confirmed logout. init
 * shows a flag for the cached or system language, hides the environment row in release builds, and
 * builds the environment popup before wiring throttled click handlers to every row. The popup and
 * the row click share mWindow and isPopupShow so the row can toggle it. Picking an environment in
 * the popup switches HttpManager, finishes every tracked activity and restarts at the login
 * screen. Logout clears local state only after the server confirms the request.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.weldelio.ble.BleController;
import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.common.rx.RxHttpResponseCompose;
import com.lanrinex.zhimai.common.rx.subscriber.ProgressDialogSubscriber;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.AppManager;
import com.lanrinex.zhimai.common.util.AppUtil;
import com.lanrinex.zhimai.common.util.DialogTipUtil;
import com.lanrinex.zhimai.common.util.SPUtil;
import com.lanrinex.zhimai.common.util.ToastUtil;
import com.lanrinex.zhimai.http.HttpManager;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;
import com.lanrinex.zhimai.ui.activity.login.LoginActivity;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * @fileName：SettingActivity.java
 * @description：设置
 */
public class SettingActivity extends BaseActivity {
    /**
     * Row views assigned by ButterKnife.bind in onCreate; init reads them, so binding must have
     * happened before init runs.
     */
    @BindView(R.id.ll_bind)
    LinearLayout mLlBind;
    @BindView(R.id.ll_version)
    LinearLayout mLlVersion;
    @BindView(R.id.ll_help)
    LinearLayout mLlHelp;
    @BindView(R.id.ll_about)
    LinearLayout mLlAbout;
    @BindView(R.id.ll_language)
    LinearLayout mLlLanguage;
    @BindView(R.id.iv_language)
    ImageView mIvLanguage;
    @BindView(R.id.ll_out)
    LinearLayout mLlOut;
    /**
     * Row that toggles the environment popup; it is hidden when App.isRelease is true, so the
     * popup can only be opened in non-release builds.
     */
    @BindView(R.id.rl_change)
    RelativeLayout mRlChange;
    @BindView(R.id.ll_policy)
    LinearLayout mLlPolicy;

    /**
     * Environment popup, built once by initChangePopup and null before that, which is why the row
     * click checks for null before using it.
     */
    private PopupWindow mWindow;
    /**
     * Lets the row click act as a toggle; it is reset on explicit dismisses and by the popup's
     * dismiss listener, which also covers dismissals by an outside touch.
     */
    private boolean isPopupShow = false;

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_setting;
    }

    /**
     * Sets up the screen in a fixed order: row visibility, language flag, popup, then the click
     * handlers that depend on the popup.
     */
    @Override
    protected void init() {
        mRlChange.setVisibility(App.isRelease ? View.GONE : View.VISIBLE);
        // A language cached under "language" takes priority over the system language; in either
        // case only "CN" selects the China flag, and any other value, for example "EN", shows the
        // English flag.
        String language = ACache.get(this).getAsString("language");
        if (TextUtils.isEmpty(language)) {
            if (AppUtil.getLanguage().equals("CN")) {
                mIvLanguage.setImageResource(R.drawable.reg_flag_china);
            } else {
                mIvLanguage.setImageResource(R.drawable.flag_en);
            }
        } else {
            if (language.equals("CN")) {
                mIvLanguage.setImageResource(R.drawable.reg_flag_china);
            } else {
                mIvLanguage.setImageResource(R.drawable.flag_en);
            }
        }
        // Built here even in release builds, where its row is hidden and it can never be shown.
        initChangePopup();

        // Every row uses throttleFirst with one second, so two taps within a second open the
        // target screen only once.
        RxView.clicks(mLlBind)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        startActivity(new Intent(SettingActivity.this, AccountBindActivity.class));
                    }
                });

        RxView.clicks(mLlVersion)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        startActivity(new Intent(SettingActivity.this, VersionActivity.class));
                    }
                });

        RxView.clicks(mLlPolicy)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The policy row reuses HelpActivity with a url extra and the agreement
                        // flag set, while the help row below opens the same screen with no extras.
                        Intent intent=new Intent(SettingActivity.this, HelpActivity.class);
                        intent.putExtra("url", "https://www.vendor.example/policy.html");
                        intent.putExtra("agreement", true);
                        startActivity(intent);
                    }
                });


        RxView.clicks(mLlHelp)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        startActivity(new Intent(SettingActivity.this, HelpActivity.class));
                    }
                });

        RxView.clicks(mLlAbout)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        startActivity(new Intent(SettingActivity.this, AboutActivity.class));
                    }
                });

        RxView.clicks(mLlLanguage)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        startActivity(new Intent(SettingActivity.this, LanguageSelectActivity.class));
                    }
                });

        RxView.clicks(mRlChange)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Shows the popup when it is hidden and hides it when it is shown; without
                        // the null check a click before the popup exists would crash.
                        if (mWindow != null) {
                            if (isPopupShow) {
                                mWindow.dismiss();
                                isPopupShow = false;
                            } else {
                                // Centered on the row's parent view with no x or y offset.
                                mWindow.showAtLocation((View) mRlChange.getParent(), Gravity.CENTER, 0, 0);
                                isPopupShow = true;
                            }
                        }
                    }
                });

        RxView.clicks(mLlOut)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The left button runs logOut; the right button does nothing beyond
                        // closing the dialog.
                        DialogTipUtil.showSelectDialog(SettingActivity.this, true, R.string.logout_message, R.string.confirm_logout, R.string.keep_logon, new DialogTipUtil.OptionClickCallback_I() {
                            @Override
                            public void leftClick() {
                                logOut();
                            }

                            @Override
                            public void rightClick() {

                            }
                        });
                    }
                });
    }

    /**
     * The null guard makes repeat calls do nothing, so the popup's click subscriptions are
     * attached only once.
     */
    private void initChangePopup() {
        if (mWindow == null) {
            View custom = LayoutInflater.from(this).inflate(R.layout.popup_envirionment_type, null, false);
            mWindow = new PopupWindow(custom, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //添加pop窗口关闭事件
            mWindow.setOutsideTouchable(true);
            // Keeps isPopupShow in step when the popup closes by an outside touch, so the next row
            // click shows it again instead of trying to dismiss it.
            mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    isPopupShow = false;
                }
            });
            TextView tvDevelop = (TextView) custom.findViewById(R.id.tv_develop);
            TextView tvTest = (TextView) custom.findViewById(R.id.tv_test);
            TextView tvOnline = (TextView) custom.findViewById(R.id.tv_online);
            // Reads the saved environment, default 0, and colors the matching entry green; a value
            // that matches none of the three cases leaves every entry uncolored.
            int environment = (int) SPUtil.getParam(this, "environment", 0);
            switch (environment) {
                case HttpManager.ENVIRONMENT_DEVELOP:
                    tvDevelop.setTextColor(ContextCompat.getColor(this, R.color.green));
                    break;
                case HttpManager.ENVIRONMENT_TEST:
                    tvTest.setTextColor(ContextCompat.getColor(this, R.color.green));
                    break;
                case HttpManager.ENVIRONMENT_ONLINE:
                    tvOnline.setTextColor(ContextCompat.getColor(this, R.color.green));
                    break;
            }
            // One Intent is shared by all three entries, and it carries the launcher extra to
            // LoginActivity.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("launcher", true);
            RxView.clicks(tvDevelop)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            // Each entry closes the popup, switches HttpManager, finishes every
                            // activity AppManager tracks and opens the login screen, so no earlier
                            // screen stays open under the old environment.
                            mWindow.dismiss();
                            isPopupShow = false;
                            HttpManager.getInstance().setEnvironment(HttpManager.ENVIRONMENT_DEVELOP);
                            AppManager.getAppManager().finishAllActivity();
                            startActivity(intent);
                            finish();
                        }
                    });
            RxView.clicks(tvTest)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            mWindow.dismiss();
                            isPopupShow = false;
                            HttpManager.getInstance().setEnvironment(HttpManager.ENVIRONMENT_TEST);
                            AppManager.getAppManager().finishAllActivity();
                            startActivity(intent);
                            finish();
                        }
                    });
            RxView.clicks(tvOnline)
                    .throttleFirst(1, TimeUnit.SECONDS)
                    .subscribe(new Consumer<Object>() {
                        @Override
                        public void accept(Object o) throws Exception {
                            mWindow.dismiss();
                            isPopupShow = false;
                            HttpManager.getInstance().setEnvironment(HttpManager.ENVIRONMENT_ONLINE);
                            AppManager.getAppManager().finishAllActivity();
                            startActivity(intent);
                            finish();
                        }
                    });
        }
    }

    /**
     * Sends the logout request for the current session; all local cleanup runs only in onNext, so
     * a failed request leaves login data and the BLE connection untouched.
     */
    private void logOut() {
        mCenterApi.usrLogout(mAccessSession, 10)
                .compose(RxHttpResponseCompose.<BaseBean>compose())
                .subscribe(new ProgressDialogSubscriber<BaseBean>(this) {
                    @Override
                    public void onNext(BaseBean bean) {
                        super.onNext(bean);
                        // The BLE connection is released before user data is cleared, but only
                        // when a device is attached.
                        if (BleController.getInstance().getBleDevice() != null) {
                            BleController.getInstance().recycle();
                        }
                        // Cached user info and saved preferences are removed before the login
                        // screen opens.
                        ACache.get(SettingActivity.this).remove("userInfoEntity");
                        SPUtil.clear(SettingActivity.this);
                        ToastUtil.show(R.string.already_logout);
                        // Each tracked activity is checked first because not every activity
                        // registers with EventBus, and the task is cleared just below.
                        for (Activity activity : AppManager.getActivitys()) {
                            if (EventBus.getDefault().isRegistered(activity)) {
                                EventBus.getDefault().unregister(activity);
                            }
                        }
                        // Marks the app as logged out before the login screen starts.
                        App.isLogin = false;
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK removes every existing activity in the task, so
                        // pressing back on the login screen cannot return here.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra("launcher", true);
                        startActivity(intent);
                        BleController.getInstance().recycle();
                    }
                });
    }

    /**
     * No presenter; this screen calls mCenterApi directly.
     */
    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields from the inflated layout.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // An environment popup still open goes with the screen.
        if (mWindow != null && mWindow.isShowing()) {
            mWindow.dismiss();
        }
        super.onDestroy();
    }
}
