/*
 * Shows a swipeable intro of three full-screen pages built in code, passing them to a BannerLayout
 * in splash mode with autoplay off. A page listener hides the indicator dots on the last page,
 * which is the only page with a button. A click on that button caches the current app version and
 * then opens either the main screen or the login screen. Which one depends on the in-memory login
 * flag and a stored skip flag.
 */
package com.lanrinex.zhimai.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jakewharton.rxbinding2.view.RxView;
import com.lanrinex.zhimai.App;
import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.common.util.ACache;
import com.lanrinex.zhimai.common.util.AppSizeCalUtil;
import com.lanrinex.zhimai.common.util.AppUtil;
import com.lanrinex.zhimai.common.util.SPUtil;
import com.lanrinex.zhimai.presenter.BasePresenter;
import com.lanrinex.zhimai.ui.activity.login.LoginActivity;
import com.lanrinex.zhimai.ui.widget.BannerLayout;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SplashActivity extends BaseActivity {

    /**
     * Page list in display order; its last entry holds the button, and the page listener in init()
     * depends on that position.
     */
    private List<RelativeLayout>mViews;
    private BannerLayout mLayout;

    @Override
    protected int initLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected boolean needCheckVersion() {
        return false;
    }

    @Override
    protected boolean needCheckSession() {
        return false;
    }

    @Override
    protected BasePresenter initPresenter() {
        return null;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void init() {
        // initSplashViews() must run before setSplashViews(), because mViews is null until it has
        // been built.
        mLayout=(BannerLayout) findViewById(R.id.banner);
        mLayout.setSplash(true);
        mLayout.setAutoPlay(false);
        initSplashViews();
        mLayout.setSplashViews(mViews);
        mLayout.getPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // With three pages the last index is 2: selecting it hides the dots, and swiping
                // back to 0 or 1 shows them again.
                if (position==mViews.size()-1){
                    mLayout.getIndicatorContainer().setVisibility(View.INVISIBLE);
                }else {
                    mLayout.getIndicatorContainer().setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @SuppressLint("CheckResult")
    private void initSplashViews() {
        mViews=new ArrayList<>();
        // These two LayoutParams objects are shared: one instance by all three pages and the other
        // by all three images.
        ViewPager.LayoutParams layoutParams = new ViewPager.LayoutParams();
        RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);

        RelativeLayout relativeLayout = new RelativeLayout(this);
        relativeLayout.setLayoutParams(layoutParams);

        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(imageParams);
        imageView.setImageResource(R.drawable.ic_launcher_background);
        relativeLayout.addView(imageView);
        mViews.add(relativeLayout);

        RelativeLayout relativeLayout1 = new RelativeLayout(this);
        relativeLayout1.setLayoutParams(layoutParams);

        ImageView imageView1 = new ImageView(this);
        imageView1.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView1.setLayoutParams(imageParams);
        imageView1.setImageResource(R.drawable.ic_launcher_background);
        relativeLayout1.addView(imageView1);
        mViews.add(relativeLayout1);

        RelativeLayout relativeLayout2 = new RelativeLayout(this);
        relativeLayout2.setLayoutParams(layoutParams);

        ImageView imageView2 = new ImageView(this);
        imageView2.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView2.setImageResource(R.drawable.ic_launcher_background);
        imageView2.setLayoutParams(imageParams);
        // This third page is not added to mViews yet; it is added only after its button is
        // attached below.
        relativeLayout2.addView(imageView2);


        Button button = new Button(this);
        button.setId(R.id.btn_splash);
        button.setGravity(Gravity.CENTER);
        // The button is wrap-content wide and 40dp tall, with a 30dp bottom margin, and the rules
        // below pin it to the bottom centre of the page.
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppSizeCalUtil.dp2px(this, 40));
        buttonParams.setMargins(0,0,0, AppSizeCalUtil.dp2px(this,30));
        buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        button.setText(R.string.app_splash);
        button.setTextColor(Color.WHITE);
        // setOutlineProvider exists only from API 21, so older devices skip this call; passing
        // null removes the outline that drives the button's elevation shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            button.setOutlineProvider(null);
        button.setLayoutParams(buttonParams);
        button.setPadding(AppSizeCalUtil.dp2px(this,20), 0, AppSizeCalUtil.dp2px(this,20), 0);
        button.setBackgroundResource(R.drawable.selector_btn_violet);
        // throttleFirst lets the first click in each one-second window through and drops the rest,
        // so a double tap cannot start two activities.
        RxView.clicks(button).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The stored value is read with a default of false, and the cast needs it to be a
                // Boolean if it is present.
                boolean isSkipped= (boolean) SPUtil.getParam(SplashActivity.this,"HAVE_SKIPPED_2.0",false);
                // The version is written to the cache before either branch runs, so it is recorded
                // on both paths.
                ACache.get(SplashActivity.this).put("version", AppUtil.getAppVersion());
                // Either a logged-in session or the stored skip flag goes straight to
                // MainActivityB. Otherwise LoginActivity opens with "launcher" set to true. Both
                // branches finish this screen, so pressing back does not return to the intro.
                if (App.isLogin||isSkipped){
                    Intent intent=new Intent(SplashActivity.this, MainActivityB.class);
                    startActivity(intent);
                    SplashActivity.this.finish();
                }else{
                    Intent intent=new Intent(SplashActivity.this, LoginActivity.class);
                    intent.putExtra("launcher",true);
                    startActivity(intent);
                    SplashActivity.this.finish();
                }
            }
        });
        // The button is added after the image, so it draws on top of it in the RelativeLayout.
        relativeLayout2.addView(button);
        mViews.add(relativeLayout2);
    }
}
