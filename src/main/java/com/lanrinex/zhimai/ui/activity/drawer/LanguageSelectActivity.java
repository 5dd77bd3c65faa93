/*
 * Lets the user pick Chinese or English. init marks the current App.LANGUAGE with a check icon and
 * routes both rows through select. select saves the choice and then either just closes, when the
 * language is unchanged, or switches the app's locale and restarts the screens from MainActivityB.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.AppManager;
import com.lanrinex.zhimai.common.util.LanguageUtil;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;
import com.lanrinex.zhimai.ui.activity.MainActivityB;

import io.reactivex.functions.Consumer;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 语言选择。
 * The choice is stored as "CN" or "EN" under the ACache key "language", which App reads at start,
 * and applied at once: every open screen is closed and the home screen opens in the new language.
 */
public class LanguageSelectActivity extends BaseActivity {
    @BindView(R.id.ll_cn)
    LinearLayout mLlCn;
    @BindView(R.id.iv_cn_check)
    ImageView mIvCnCheck;
    @BindView(R.id.ll_en)
    LinearLayout mLlEn;
    @BindView(R.id.iv_en_check)
    ImageView mIvEnCheck;

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_language_select;
    }

    @Override
    protected void init() {
        // Any value other than "CN" shows the English check.
        boolean isCN = App.LANGUAGE.equals("CN");
        mIvCnCheck.setVisibility(isCN ? View.VISIBLE : View.INVISIBLE);
        mIvEnCheck.setVisibility(isCN ? View.INVISIBLE : View.VISIBLE);
        RxView.clicks(mLlCn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        select("CN");
                    }
                });
        RxView.clicks(mLlEn)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        select("EN");
                    }
                });
    }

    private void select(String language) {
        // Saved before the comparison, so re-choosing the current language still rewrites the
        // cache entry.
        ACache.get(this).put("language", language);
        if (language.equals(App.LANGUAGE)) {
            finish();
            return;
        }
        // App.LANGUAGE is updated before the restart so the new screens read the new value. For
        // example, choosing "EN" while it is "CN" sets it to "EN" and applies Locale.ENGLISH.
        App.LANGUAGE = language;
        LanguageUtil.changeAppLanguage(this, language.equals("CN") ? Locale.CHINESE : Locale.ENGLISH);
        // 重新打开首页，让已打开的页面都换成新语言
        AppManager.getAppManager().finishAllActivity();
        Intent intent = new Intent(this, MainActivityB.class);
        // CLEAR_TASK together with NEW_TASK starts MainActivityB as the only activity of a fresh
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected boolean needCheckVersion() {
        return false;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }
}
