/*
 * Shows a swipeable set of caller-supplied page views, with a row of dots near the bottom, and can
 * advance pages on a timer. setSplashViews copies the pages into the shared list that the pager
 * adapter reads, rebuilds one dot per page and restarts the timer. The pager's page-change
 * listener recolors the dots. One Runnable, posted on this view's own queue, advances a page and
 * reposts itself every three seconds. setAutoPlay, attaching and detaching all cancel it before
 * any new post, so at most one copy is queued.
 */
package com.lanrinex.zhimai.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播控件：ViewPager + 底部圆点指示器。
 * Splash mode stops auto play at the last page; otherwise auto play wraps to the first page.
 */
public class BannerLayout extends FrameLayout {
    private static final long AUTO_PLAY_DELAY = 3000;
    private final ViewPager mPager;
    private final LinearLayout mIndicatorContainer;
    /**
     * Pages in order. The adapter reads this list live on every call, and setSplashViews installs
     * a new adapter right after refilling it.
     */
    private final List<View> mViews = new ArrayList<>();
    /**
     * When true, auto play stops on the last page instead of wrapping to the first.
     */
    private boolean isSplash;
    private boolean isAutoPlay = true;

    private final Runnable mAutoPlayTask = new Runnable() {
        @Override
        public void run() {
            int count = mViews.size();
            // With fewer than two pages there is nothing to advance to. Returning without
            // reposting ends the cycle until setAutoPlay posts again.
            if (!isAutoPlay || count < 2) {
                return;
            }
            // Example with three pages: from page 2 next is 3, which is out of range, so splash
            // mode stops there and normal mode wraps to 0.
            int next = mPager.getCurrentItem() + 1;
            if (next >= count) {
                if (isSplash) {
                    return;
                }
                next = 0;
            }
            mPager.setCurrentItem(next, true);
            postDelayed(this, AUTO_PLAY_DELAY);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mIndicatorContainer = new LinearLayout(context);
        mIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorContainer.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        // The dots sit 24dp above the bottom edge and draw over the pager because they are added
        // after it.
        lp.bottomMargin = dp(24);
        addView(mIndicatorContainer, lp);

        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectIndicator(position);
            }
        });
    }

    public void setSplash(boolean splash) {
        isSplash = splash;
    }

    public void setAutoPlay(boolean autoPlay) {
        isAutoPlay = autoPlay;
        // Removing first means repeated calls never queue two tasks, and passing false simply ends
        // the cycle.
        removeCallbacks(mAutoPlayTask);
        // While detached nothing is posted; onAttachedToWindow calls this again with the stored
        // flag.
        if (autoPlay && isAttachedToWindow()) {
            postDelayed(mAutoPlayTask, AUTO_PLAY_DELAY);
        }
    }

    /**
     * 设置页面，每页一个圆点
     */
    public void setSplashViews(List<? extends View> views) {
        mViews.clear();
        mViews.addAll(views);
        // Each page is the caller's own view instance, added to the pager directly and keyed by
        // itself, so a view that already has another parent cannot be shown.
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mViews.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View view = mViews.get(position);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        mIndicatorContainer.removeAllViews();
        // Dots are 8dp squares with 4dp on each side, so their centers are 16dp apart. The oval
        // shape makes them round, and selectIndicator sets their color.
        int size = dp(8);
        for (int i = 0; i < mViews.size(); i++) {
            View dot = new View(getContext());
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = lp.rightMargin = size / 2;
            mIndicatorContainer.addView(dot, lp);
        }
        // Colors the dots for the page already shown, since no page change may be reported for it.
        selectIndicator(mPager.getCurrentItem());
        // Restarts the timer so the first advance over the new pages comes a full delay later.
        setAutoPlay(isAutoPlay);
    }

    public ViewPager getPager() {
        return mPager;
    }

    public View getIndicatorContainer() {
        return mIndicatorContainer;
    }

    /**
     * Paints the dot at position opaque white and the rest half-transparent; a position with no
     * dot leaves all dim. It relies on each dot's background being the GradientDrawable built in
     * setSplashViews.
     */
    private void selectIndicator(int position) {
        for (int i = 0; i < mIndicatorContainer.getChildCount(); i++) {
            GradientDrawable shape = (GradientDrawable) mIndicatorContainer.getChildAt(i).getBackground();
            shape.setColor(i == position ? Color.WHITE : 0x80FFFFFF);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        setAutoPlay(isAutoPlay);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mAutoPlayTask);
        super.onDetachedFromWindow();
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 24dp at density 1.5 is 36, plus 0.5, truncated to 36.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
