/*
 * Sizes a LinearLayout around the system status bar height, which is read once at construction.
 * The sbh_type attribute picks the mode. With 0 the view is exactly as tall as the status bar.
 * With 1 it measures normally but pads its top by that height. Any other value gets neither.
 */
package com.lanrinex.zhimai.ui.widget.statusbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanrinex.zhimai.R;

public class StatusBarHeightView extends LinearLayout {
    private int statusBarHeight;
    private int type;

    public StatusBarHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public StatusBarHeightView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        // Looks up the platform dimension by name; a result of 0 means it was not found, and
        // statusBarHeight then keeps its default of 0.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Below KitKat the height is forced to 0, so neither mode adds any space there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            if (resourceId > 0) {
                statusBarHeight = getResources().getDimensionPixelSize(resourceId);
            }
        } else {
            statusBarHeight = 0;
        }
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
            // When sbh_type is unset, or attrs is null, type stays 0 (placeholder mode).
            type = typedArray.getInt(R.styleable.StatusBarHeightView_sbh_type, 0);
            typedArray.recycle();
        }
        //只有沉浸式内容布局区域添加padding
        if(type==1){
            // Replaces any top padding given in XML, because the super constructor has already
            // applied the layout attributes by this point.
            this.setPadding(getPaddingLeft(),statusBarHeight,getPaddingRight(),getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(type==0){//占位view 强制高度为状态栏高度
            // Width follows the parent's spec, or the minimum width when the spec is unspecified,
            // while the height spec is ignored. With a 72 px status bar the view always measures
            // 72 px tall, and its children are not measured.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), statusBarHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
