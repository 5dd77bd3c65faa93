/*
 * Splash screen: after a one-second delay it records the login state in App.isLogin, then opens
 * MainActivityB and finishes itself.
 */
package com.lanrinex.zhimai.ui.activity;

import android.content.Intent;
import android.os.Handler;

import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.AppUtil;
import com.lanrinex.zhimai.common.util.SPUtil;
import com.lanrinex.zhimai.presenter.BasePresenter;

/**
 * 启动页
 */
public class Launcher extends BaseActivity {

    @Override
    protected void init() {
        // new Handler() on the UI thread uses its looper, so showSplash runs on the UI thread one
        // second after init.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showSplash();
            }
        }, 1000);
    }

    private void showSplash() {
        // Counts as logged in only with both a cached user loaded by BaseActivity and the stored
        // IS_LOGIN_2.0 flag.
        App.isLogin = (mInfo != null) && (Boolean) SPUtil.getParam(App.instance, "IS_LOGIN_2.0", false);
        int versionNow = AppUtil.getAppVersion();
        Object tempVersion = ACache.get(this).getAsObject("version");
        int versionLast = 0;
        if (tempVersion != null)
            versionLast = (int) tempVersion;
        // Either branch opens MainActivityB and finishes, so the back key can't return to the
        // splash.
        if (versionLast == 0 || versionLast < versionNow) {
            startActivity(new Intent(this, MainActivityB.class));
            finish();
        } else {
            boolean isSkipped = (boolean) SPUtil.getParam(App.instance, "HAVE_SKIPPED_2.0", false);
            startActivity(new Intent(this, MainActivityB.class));
            finish();
        }
    }

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_launcher;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    /**
     * No session or version check runs on the splash screen.
     */
    @Override
    protected boolean needCheckSession() {
        return false;
    }

    @Override
    protected boolean needCheckVersion() {
        return false;
    }

    /**
     * Left empty so back is ignored during the delay.
     */
    @Override
    public void onBackPressed() {
    }
}
