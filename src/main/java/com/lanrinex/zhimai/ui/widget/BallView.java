/*
 * A round custom view that draws a filled central circle in one of three colour schemes, plus two
 * small satellite balls. onSizeChanged derives every size from half the width, so nothing is drawn
 * at a useful size before layout. startAnim grows the circle from a quarter to half the half-width
 * over 300 ms. Meanwhile each satellite turns once around the centre and lands back on its start
 * angle. setSelected and setFull jump straight to that end state. stopAnim cancels the animation,
 * hides the satellites and shrinks the circle.
 */
package com.lanrinex.zhimai.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lanrinex.zhimai.R;

public class BallView extends View {

    /**
     * The three type values are the only ones setType recognises.
     */
    public static final int TYPE_GREEN_1 = 1;//绿 紫 黄
    public static final int TYPE_YELLOW_3 = 3;//黄 绿 紫
    public static final int TYPE_PINK_5 = 5;//紫 黄 绿

    enum Position {LEFT, MIDDLE, RIGHT}

    /**
     * This is only stored and returned by getType; drawing relies on the paint colours setType
     * applies.
     */
    private int type;

    /**
     * 控件的中心
     */
    private int centerX;
    private int centerY;

    /**
     * 半径
     */
    private int smallBallRadius;
    private int middleBallRadius;

    /**
     * 外边框
     */
    private int boaderWidth;

    /**
     * 外边框透明
     */
    private int alphaWidth;

    /**
     * 当前小球半径
     */
    private int radius;

    /**
     * 画笔
     */
    private Paint mPaint;

    /**
     * 小球颜色
     */
    private Paint ballLeftPaint;
    private Paint ballRightPaint;

    /**
     * 动画
     */
    private ValueAnimator startAnim;

    /**
     * 两个小球的位置
     */
    private int ballLeftX;
    private int ballLeftY;
    private int ballRightX;
    private int ballRightY;
    /**
     * A satellite orbits at middleBallRadius plus its offset from the centre.
     */
    private int ballLeftOffset;//偏移量
    private int ballRightOffset;//偏移量
    private int ballRadius;
    /**
     * 小球起始角度
     */
    private int leftDegree = 180 + 40;//左侧球
    private int rightDegree = 420 - 390;//右侧球

    /**
     * 在父控件中的位置
     */
    private Position mPosition;

    /**
     * 是否选中
     */
    private boolean isFull;

    /**
     * 是否显示小球
     */
    private boolean show;

    public BallView(Context context) {
        this(context, null);
    }

    public BallView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);

        // One run animates a fraction from 0 to 1, and the listener below maps it to the radius
        // and the two orbit angles.
        startAnim = ValueAnimator.ofFloat(0f, 1f);
        startAnim.setDuration(300);
        startAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue();

                //线性渐变半径,两个小球的最终路径一致,改变offset
                show = true;
                // This interpolates linearly. With small 32 and middle 64, a fraction of 0.5 gives
                // a radius of 48.
                radius = (int) (smallBallRadius + (middleBallRadius - smallBallRadius) * fraction);
                // Adding fraction * 360 turns each ball exactly once, so at the end they rest on
                // the same spots that setSelected computes.
                ballLeftX = getX(ballLeftOffset, (int) (leftDegree + fraction * 360));
                ballLeftY = getY(ballLeftOffset, (int) (leftDegree + fraction * 360));
                ballRightX = getX(ballRightOffset, (int) (rightDegree + fraction * 360));
                ballRightY = getY(ballRightOffset, (int) (rightDegree + fraction * 360));
                invalidate();
            }
        });
        ballLeftPaint = new Paint();
        ballLeftPaint.setAntiAlias(true);
        ballLeftPaint.setStyle(Paint.Style.FILL);

        ballRightPaint = new Paint();
        ballRightPaint.setAntiAlias(true);
        ballRightPaint.setStyle(Paint.Style.FILL);

        startAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // For example, w = h = 256 gives a centre of (128, 128).
        centerX = w / 2;
        centerY = h / 2;
        // 各尺寸按半宽计算
        smallBallRadius = (int) (centerX / 4f);
        middleBallRadius = (int) (centerX / 2f);
        radius = smallBallRadius;

        ballRadius = (int) (centerX / 8f);
        // Here 64 - 24 = 40, so the left ball orbits at 104. Its outer edge reaches 120, which
        // stays inside the 128 half-width.
        ballLeftOffset = (int) (centerX / 2f) - (int) (ballRadius * 1.5);
        // This gives 1 here, so the right ball orbits just outside the grown circle's edge, at 65.
        ballRightOffset = (int) (centerX / 128f);
        boaderWidth = (int) (centerX / 60f);
        // Here boaderWidth is 2 and alphaWidth 60. The ring's outer edge is middle + alphaWidth +
        // boaderWidth = centerX - boaderWidth, so it fits inside the view.
        alphaWidth = (int) (centerX / 2f) - boaderWidth * 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isFull) {
            /**
             * 外面透明半圈
             */
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(alphaWidth);
            mPaint.setAlpha(20);
            canvas.drawCircle(centerX, centerY, radius + alphaWidth / 2f, mPaint);

            /**
             * 中间边框
             */
            mPaint.setAlpha(255);
            mPaint.setStrokeWidth(boaderWidth);
            // This sits right outside the band. With radius 64 it spans 124 to 126, and
            // boaderWidth / 2 uses integer division.
            canvas.drawCircle(centerX, centerY, radius + alphaWidth + boaderWidth / 2, mPaint);

            /**
             * 里面的一个圈
             */
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, radius, mPaint);
        } else {
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(centerX, centerY, radius, mPaint);
        }

        if (show) {
            canvas.drawCircle(ballLeftX, ballLeftY, ballRadius, ballLeftPaint);
            canvas.drawCircle(ballRightX, ballRightY, ballRadius, ballRightPaint);
        }
    }

    /**
     * An unrecognised type leaves all three paints at their previous colours, which are black for
     * a fresh Paint.
     */
    public void setType(int type) {
        this.type = type;
        switch (type) {
            case TYPE_GREEN_1:
                mPaint.setColor(ContextCompat.getColor(getContext(), R.color.green));
                ballLeftPaint.setColor(ContextCompat.getColor(getContext(), R.color.text_pink));
                ballRightPaint.setColor(ContextCompat.getColor(getContext(), R.color.yellow));
                break;
            case TYPE_YELLOW_3:
                mPaint.setColor(ContextCompat.getColor(getContext(), R.color.yellow));
                ballLeftPaint.setColor(ContextCompat.getColor(getContext(), R.color.green));
                ballRightPaint.setColor(ContextCompat.getColor(getContext(), R.color.text_pink));
                break;
            case TYPE_PINK_5:
                mPaint.setColor(ContextCompat.getColor(getContext(), R.color.text_pink));
                ballLeftPaint.setColor(ContextCompat.getColor(getContext(), R.color.yellow));
                ballRightPaint.setColor(ContextCompat.getColor(getContext(), R.color.green));
                break;
        }
    }

    public int getType() {
        return type;
    }

    public Position getPosition() {
        return mPosition;
    }

    public void setPosition(Position position) {
        mPosition = position;
    }

    /**
     * This jumps to the unselected look: satellites hidden and the circle back at smallBallRadius.
     */
    public void stopAnim() {
        if (startAnim != null) {
            if (startAnim.isStarted()) {
                startAnim.cancel();
            }
        }
        show = false;
        radius = smallBallRadius;
        invalidate();
    }

    /**
     * Each call restarts the animation from fraction 0.
     */
    public void startAnim() {
        if (startAnim != null) {
            startAnim.start();
        }
    }

    /**
     * This shows the animation's end state without animating. It does not change isFull, so no
     * ring is drawn.
     */
    public void setSelected() {
        show = true;
        radius = middleBallRadius;
        ballLeftX = getX(ballLeftOffset, leftDegree);
        ballLeftY = getY(ballLeftOffset, leftDegree);
        ballRightX = getX(ballRightOffset, rightDegree);
        ballRightY = getY(ballRightOffset, rightDegree);
        invalidate();
    }

    /**
     * This converts polar coordinates around the centre at distance middleBallRadius + offset, and
     * the int cast truncates. For offset 40 and degree 220: 128 + 104 * cos(220°) = 48.3, which
     * becomes 48.
     */
    private int getX(int offset, int degree) {
        return (int) (centerX + (middleBallRadius + offset) * Math.cos(Math.PI / 180 * degree));
    }

    /**
     * Because screen y grows downward, angles increase clockwise on screen. Degree 30 with offset
     * 1 gives 128 + 65 * 0.5 = 160.5, which becomes 160.
     */
    private int getY(int offset, int degree) {
        return (int) (centerY + (middleBallRadius + offset) * Math.sin(Math.PI / 180 * degree));
    }

    /**
     * This does not call invalidate, so the change appears only on the next redraw.
     */
    public void setShow(boolean show) {
        this.show = show;
    }

    /**
     * This sets the enlarged radius and the satellite spots even when full is false. It leaves
     * show unchanged, so satellites appear only if shown already.
     */
    public void setFull(boolean full) {
        isFull = full;
        radius = middleBallRadius;
        ballLeftX = getX(ballLeftOffset, leftDegree);
        ballLeftY = getY(ballLeftOffset, leftDegree);
        ballRightX = getX(ballRightOffset, rightDegree);
        ballRightY = getY(ballRightOffset, rightDegree);
        invalidate();
    }

    public boolean isFull() {
        return isFull;
    }
}
