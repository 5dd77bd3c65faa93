/*
 * Shows either the built-in help text or a web page in the same screen, chosen from the intent in
 * init. In web mode the scroll view is hidden and the WebView shown. Back presses walk the WebView
 * history first, and the WebView is destroyed together with the activity.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.BaseActivity;

/**
 * 帮助页面。
 * Without extras it shows the help text. With "agreement"=true it shows the page at "url" instead,
 * titled by "strRes" (a string resource) or the user agreement title.
 */
public class HelpActivity extends BaseActivity {
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.sv_help)
    ScrollView mSvHelp;
    @BindView(R.id.wv)
    WebView mWv;

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_help;
    }

    @Override
    protected void init() {
        boolean agreement = getIntent().getBooleanExtra("agreement", false);
        String url = getIntent().getStringExtra("url");
        // Both the flag and a non-null url are required. Without both, the help text shows even
        // when "agreement" is true.
        if (agreement && url != null) {
            mTvTitle.setText(getIntent().getIntExtra("strRes", R.string.help_agreement_title));
            mSvHelp.setVisibility(View.GONE);
            mWv.setVisibility(View.VISIBLE);
            // 在本页打开链接，不跳转浏览器
            mWv.setWebViewClient(new WebViewClient());
            mWv.loadUrl(url);
        } else {
            mTvTitle.setText(R.string.help_title);
        }
    }

    @Override
    public void onBackPressed() {
        // The visibility check keeps back working normally in help-text mode, where the WebView
        // never loaded anything.
        if (mWv.getVisibility() == View.VISIBLE && mWv.canGoBack()) {
            mWv.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy, while the activity still exists.
        mWv.destroy();
        super.onDestroy();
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
