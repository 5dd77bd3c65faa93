/*
 * Swaps in new text that slides up from below while fading in over 400 ms.
 */
package com.lanrinex.zhimai.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * 文字变化时从下方滚入的TextView
 */
public class RollingTextView extends AppCompatTextView {
    private static final long DURATION = 400;

    public RollingTextView(Context context) {
        super(context);
    }

    public RollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The new text rolls in from below; the same text again does not roll.
     */
    public void setText(String text) {
        // Only calls with a String argument reach this overload. A CharSequence argument goes to
        // TextView's setText and changes the text without animation.
        if (TextUtils.equals(text, getText())) {
            return;
        }
        super.setText(text);
        animate().cancel();
        // Before the first layout the height is 0, so the text size serves as the starting offset.
        setTranslationY(getHeight() > 0 ? getHeight() : getTextSize());
        setAlpha(0f);
        animate().translationY(0f).alpha(1f).setDuration(DURATION).start();
    }
}
