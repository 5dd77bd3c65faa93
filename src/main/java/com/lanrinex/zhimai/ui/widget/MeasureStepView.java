/*
 * Draws three numbered white dots evenly spaced on a horizontal line, with each number centered in
 * its dot and each step's string resource drawn beneath it. The view asks for a fixed 56dp height
 * plus padding and takes its width from the parent. onDraw splits that width into one cell per
 * step.
 */
package com.lanrinex.zhimai.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanrinex.zhimai.R;

/**
 * 测量步骤示意：编号圆点以连线相连，下方为每一步的说明
 */
public class MeasureStepView extends View {
    private static final int[] STEPS = {R.string.measure_step_1, R.string.measure_step_2, R.string.measure_step_3};
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mNumPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;

    public MeasureStepView(Context context) {
        this(context, null);
    }

    public MeasureStepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getResources().getDisplayMetrics().density;
        mLinePaint.setColor(0x80FFFFFF);
        mLinePaint.setStrokeWidth(mDensity);
        mDotPaint.setColor(Color.WHITE);
        mNumPaint.setColor(Color.parseColor("#8C6BD6"));
        mNumPaint.setTextAlign(Paint.Align.CENTER);
        mNumPaint.setTextSize(12 * mDensity);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(12 * mDensity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the 56dp height unless the parent's measure spec caps or fixes it.
        int height = (int) (56 * mDensity) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dots sit at the center of each cell. With 300px of content width and no padding, cells
        // are 100px, the dots fall at 50, 150 and 250, and the line runs from the first dot to the
        // last.
        float cell = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) STEPS.length;
        float radius = 10 * mDensity;
        float cy = getPaddingTop() + radius;
        float first = getPaddingLeft() + cell / 2;
        canvas.drawLine(first, cy, first + cell * (STEPS.length - 1), cy, mLinePaint);
        Paint.FontMetrics fm = mNumPaint.getFontMetrics();
        for (int i = 0; i < STEPS.length; i++) {
            float cx = first + cell * i;
            canvas.drawCircle(cx, cy, radius, mDotPaint);
            // Subtracting half of ascent plus descent moves the baseline so the digit's glyphs
            // center on cy.
            canvas.drawText(String.valueOf(i + 1), cx, cy - (fm.ascent + fm.descent) / 2, mNumPaint);
            canvas.drawText(getContext().getString(STEPS[i]), cx, cy + radius + 20 * mDensity, mTextPaint);
        }
    }
}
