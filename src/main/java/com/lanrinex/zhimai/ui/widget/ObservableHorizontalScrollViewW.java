/*
 * Forwards every change in scroll position to one optional listener, passing only the new
 * horizontal offset in pixels. The base class handles the change first; the vertical and old
 * offsets are dropped. Setting a null listener stops the callbacks.
 */
package com.lanrinex.zhimai.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可监听滚动位置的HorizontalScrollView
 */
public class ObservableHorizontalScrollViewW extends HorizontalScrollView {
    private ScrollInterface mScrollInterface;

    public ObservableHorizontalScrollViewW(Context context) {
        super(context);
    }

    public ObservableHorizontalScrollViewW(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollInterface(ScrollInterface scrollInterface) {
        mScrollInterface = scrollInterface;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollInterface != null) {
            mScrollInterface.onSChanged(l);
        }
    }

    public interface ScrollInterface {
        /**
         * @param px 当前横向滚动距离(px)
         */
        void onSChanged(int px);
    }
}
