/*
 * Draws, with a 2-pixel stroke in the hint text color, the upper half of a circle whose diameter
 * is the view width and whose centre sits on the view's bottom edge.
 */
package com.lanrinex.zhimai.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lanrinex.zhimai.R;

public class MainBottomBg extends View {
    private int width;
    private int height;
    private RectF mRectF;
    private Paint mPaint;

    public MainBottomBg(Context context) {
        this(context,null);
    }

    public MainBottomBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(ContextCompat.getColor(context, R.color.text_color_hint));
        mPaint.setStrokeWidth(2);
        mPaint.setStyle(Paint.Style.STROKE);
        mRectF = new RectF();


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        mRectF.left = 0;
        // The bounding square is width by width and centred on the bottom edge. For w = 400 and h
        // = 300 it spans y from 100 to 500, so the arc tops out at y = 100; if h is less than w/2,
        // the top of the arc lies above the view.
        mRectF.top = height - 0.5f*width;
        mRectF.right = w;
        mRectF.bottom = height + 0.5f*width;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Android angles grow clockwise from 3 o'clock, so starting at 180 and sweeping 180 draws
        // from the left end over the top to the right end, without joining the centre.
        canvas.drawArc(mRectF,180,180,false,mPaint);
    }
}
