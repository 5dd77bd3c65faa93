/*
 * Draws a measuring animation: three fading rings that expand outward, a circular track with a
 * white progress arc, and the progress as a percentage in the center. start() resets progress to
 * zero and runs a repeating 1.5 s linear animator whose value is the ripple phase. pause() freezes
 * the animator and start() resumes it. stop() cancels it and clears the phase but keeps the
 * progress. Ripples are drawn only while the animator is started, and detaching calls stop.
 */
package com.lanrinex.zhimai.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 测量中的脉搏动画：向外扩散的波纹 + 环形进度(0..100)
 */
public class Pulse3View extends View {
    private static final int RIPPLES = 3;
    private final Paint mRipplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    private ValueAnimator mAnimator;
    private float mPhase;
    private int mProgress;

    public Pulse3View(Context context) {
        this(context, null);
    }

    public Pulse3View(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        mRipplePaint.setStyle(Paint.Style.STROKE);
        mRipplePaint.setStrokeWidth(2 * density);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(6 * density);
        mRingPaint.setStrokeCap(Paint.Cap.ROUND);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(28 * density);
    }

    /**
     * 开始测量：进度归零，波纹开始扩散
     */
    public void start() {
        mProgress = 0;
        // The animator is built once and reused, so repeated start calls never add a second update
        // listener.
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0f, 1f);
            mAnimator.setDuration(1500);
            mAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mAnimator.setInterpolator(new LinearInterpolator());
            mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mPhase = (float) animation.getAnimatedValue();
                    invalidate();
                }
            });
        }
        // A paused animator is resumed rather than restarted, so the ripples continue from their
        // current phase.
        if (mAnimator.isPaused()) {
            mAnimator.resume();
        } else if (!mAnimator.isStarted()) {
            mAnimator.start();
        }
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /**
     * 暂停波纹，start()时继续
     */
    public void pause() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.pause();
        }
    }

    /**
     * 停止波纹，进度保留
     */
    public void stop() {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mPhase = 0;
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The ring stroke is subtracted so the outer ripple fits inside the view. A 200px square
        // at density 2 has a 12px stroke, giving max 88 and inner 52.8; a view too small for this
        // draws nothing.
        float max = Math.min(cx, cy) - mRingPaint.getStrokeWidth();
        if (max <= 0) {
            return;
        }
        float inner = max * 0.6f;
        boolean running = mAnimator != null && mAnimator.isStarted();
        if (running) {
            for (int i = 0; i < RIPPLES; i++) {
                // The ripples are a third of a cycle apart. At phase 0.5 they sit at 0.5, 0.83 and
                // 0.17 of the way from inner to max, and each one's alpha falls linearly from 160
                // to 0 as it grows.
                float f = (mPhase + (float) i / RIPPLES) % 1f;
                mRipplePaint.setColor(Color.argb((int) (160 * (1 - f)), 255, 255, 255));
                canvas.drawCircle(cx, cy, inner + (max - inner) * f, mRipplePaint);
            }
        }
        mArcRect.set(cx - inner, cy - inner, cx + inner, cy + inner);
        mRingPaint.setColor(0x40FFFFFF);
        canvas.drawArc(mArcRect, 0, 360, false, mRingPaint);
        mRingPaint.setColor(Color.WHITE);
        // The sweep starts at -90 degrees, which is twelve o'clock, and grows clockwise; progress
        // 25 sweeps 90 degrees.
        canvas.drawArc(mArcRect, -90, 360f * mProgress / 100, false, mRingPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        canvas.drawText(mProgress + "%", cx, cy - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
