/*
 * Draws a rounded bar: a gray track over the full view and a colored fill from the left whose
 * length follows a progress clamped to 0..100. setProgress stores the value and requests a redraw.
 */
package com.lanrinex.zhimai.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 横向进度条，进度0..100
 */
public class HorizontalProgressBar extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float h = getHeight();
        float w = getWidth();
        float r = h / 2;
        mPaint.setColor(Color.parseColor("#E5E5E5"));
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, r, r, mPaint);
        if (mProgress > 0) {
            mPaint.setColor(Color.parseColor("#8C6BD6"));
            // The fill is never narrower than the bar is tall, so a small value still shows a full
            // round cap. With width 300 and height 10, progress 2 gives 6, which is drawn as 10.
            mRect.set(0, 0, Math.max(h, w * mProgress / 100f), h);
            canvas.drawRoundRect(mRect, r, r, mPaint);
        }
    }
}
