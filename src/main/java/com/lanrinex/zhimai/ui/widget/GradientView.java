/*
 * Draws one circle centred in the view, stroked with a radial gradient that runs from gray at the
 * centre to transparent at half the view height, and can shrink that stroke to nothing over a long
 * animation. onSizeChanged derives the centre, radius, shader and starting stroke width and
 * creates the animator once. start, pause and end then drive the animator, and each frame sets a
 * new stroke width and redraws.
 */
package com.lanrinex.zhimai.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lanrinex.zhimai.R;

/**
 * 渐变View
 *
 */

public class GradientView extends View {
    private float width;
    private float centerX;
    private float centerY;
    private float radius;
    private Paint mPaint;
    /**
     * Gradient stops as fractions of the shader radius (h/2), one per color passed in
     * onSizeChanged: gray at 0.01, the two translucent grays at 0.5 and 0.8, and transparent at
     * 1.0.
     */
    private float rate1 = 0.01f;
    private float rate2 = 0.5f;
    private float rate3 = 0.8f;
    private float rate4 = 1.0f;
    private int colorCenter;
    private int color;
    private int color1;
    private int color2;
    private int color4;
    private int colorBorder;
    private ValueAnimator mAnimator;
    private float strokenWidth;

    public GradientView(Context context) {
        this(context,null);
    }

    public GradientView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        colorCenter = ContextCompat.getColor(context,R.color.violet);
        // Once onSizeChanged installs the shader, the shader supplies the drawn colors in place of
        // this one.
        mPaint.setColor(colorCenter);
        color = ContextCompat.getColor(context,R.color.gray);
        color1 = ContextCompat.getColor(context,R.color.gray_trans1);
        color2 = ContextCompat.getColor(context,R.color.gray_trans2);
        color4 = ContextCompat.getColor(context,R.color.gray_trans4);
        colorBorder = Color.TRANSPARENT;
        mPaint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = 0.88f*w;
        centerX = w/2f;
        centerY = h/2f;
        radius = h/2f;
        // The stroke is centred on the circle edge, so it reaches from radius − stroke/2 to radius
        // + stroke/2, and CLAMP paints everything beyond h/2 transparent. With w = h = 100 the
        // stroke is 88 wide and spans 6 to 94 from the centre, so only the gradient between 6 and
        // 50 shows.
        RadialGradient radialGradient = new RadialGradient(centerX, centerY, h/2f,
                new int[] {color, color1, color2, colorBorder},
                new float[] { rate1, rate2, rate3, rate4 },
                Shader.TileMode.CLAMP);
        mPaint.setShader(radialGradient);
        strokenWidth = width;
        mPaint.setStrokeWidth(strokenWidth);
        // The animator exists only after the first size change, so start, pause and end do nothing
        // before layout. Over 110 seconds the stroke shrinks linearly from width to zero. A later
        // size change keeps the same animator, which reads the new width.
        if (mAnimator != null) {
            return;
        }
        mAnimator = ValueAnimator.ofFloat(0,1);
        mAnimator.setDuration(1000*110);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                // value runs from 0 to 1, so with width 88 a value of 0.25 gives a stroke of 66; a
                // narrower stroke leaves a wider empty hole in the middle.
                strokenWidth = width * (1-value);
                mPaint.setStrokeWidth(strokenWidth);
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(centerX,centerY,radius,mPaint);
    }

    /**
     * ValueAnimator.end jumps to the final value and runs the update listener, which leaves the
     * stroke width at 0.
     */
    public void end(){
        if(mAnimator!=null){
            mAnimator.end();
        }
    }

    public void pause(){
        if(mAnimator!=null){
            mAnimator.pause();
        }
    }

    public void start(){
        if (mAnimator != null){
            mAnimator.start();
        }
    }
}
