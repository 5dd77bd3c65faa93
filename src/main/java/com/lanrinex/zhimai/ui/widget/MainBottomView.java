/*
 * Lays out three BallView children on an arc with the same geometry as MainBottomBg (centre at the
 * bottom middle, radius half the width), at the left, top-middle and right slots. When a side ball
 * is tapped, it rotates the balls so that ball ends in the middle. Each ball's getPosition is the
 * only record of its slot: the two 500 ms animators move the balls along the arc starting from
 * those slots, and the slots are relabelled, with the new middle ball started and reported, only
 * when an animation ends. Tapping the middle ball reports a click instead, and
 * setMiddleToBig/Small act on whichever ball holds the middle slot.
 */
package com.lanrinex.zhimai.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lanrinex.zhimai.common.util.AppSizeCalUtil;

/**
 * 首页底部动画view
 *
 */

public class MainBottomView extends FrameLayout {
    private BallView pink;
    private BallView yellow;
    private BallView green;
    private int width,height,pointX,pointY;
    private int radius;
    /**
     * Slot angles in screen degrees, where angles grow clockwise and sin is negative above the
     * centre: 210 is lower left, 270 straight up and 330 lower right.
     */
    private int leftDegree = 210;
    private int middleDegree = 270;
    private int rightDegree = 330;
    /**
     * A turn moves two balls 60° between neighbouring slots and the third 240° the long way round,
     * passing through angles 0 to 180, where y exceeds the view height, that is, below the bottom
     * edge.
     */
    private int shortDegree = 60;
    private int longDegree = 240;
    /**
     * Side of each square ball in pixels, a sixth of AppSizeCalUtil.getWidth(). It is computed
     * when the field initialises, before the constructor body runs.
     */
    private int size = (int) (AppSizeCalUtil.getWidth()/6f);
    private boolean isBottom;
    private ValueAnimator moveRight;
    private ValueAnimator moveLeft;
    private OnMiddleChangeListener mOnMiddleChangeListener;
    private OnMiddleClickListener mOnMiddleClickListener;

    public MainBottomView(Context context) {
        this(context,null);
    }

    public MainBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One LayoutParams of size by size is shared by all three balls.
        LayoutParams params = new LayoutParams(size,size);

        pink = new BallView(context);
        pink.setType(BallView.TYPE_PINK_5);
        pink.setLayoutParams(params);
        pink.setPosition(BallView.Position.LEFT);

        green = new BallView(context);
        green.setType(BallView.TYPE_GREEN_1);
        green.setLayoutParams(params);
        green.setPosition(BallView.Position.RIGHT);

        yellow = new BallView(context);
        yellow.setType(BallView.TYPE_YELLOW_3);
        yellow.setLayoutParams(params);
        yellow.setPosition(BallView.Position.MIDDLE);

        addView(pink);
        addView(yellow);
        addView(green);

        // Posted so that setSelected runs from the message queue after construction rather than
        // inside the constructor; yellow starts as the middle ball.
        yellow.post(new Runnable() {
            @Override
            public void run() {
                yellow.setSelected();
            }
        });

        pink.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three balls use the same rule: the middle ball only reports a click, so
                // nothing happens without a listener, while a side ball starts a turn.
                if (pink.getPosition() == BallView.Position.MIDDLE){
                    if (mOnMiddleClickListener != null){
                        mOnMiddleClickListener.onMiddleClick(pink);
                    }
                }else {
                    animate(v);
                }
            }
        });

        green.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (green.getPosition() == BallView.Position.MIDDLE){
                    if (mOnMiddleClickListener != null){
                        mOnMiddleClickListener.onMiddleClick(green);
                    }
                }else {
                    animate(v);
                }
            }
        });

        yellow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (yellow.getPosition() == BallView.Position.MIDDLE){
                    if (mOnMiddleClickListener != null){
                        mOnMiddleClickListener.onMiddleClick(yellow);
                    }
                }else {
                    animate(v);
                }
            }
        });

        moveRight = ValueAnimator.ofFloat(0,1);
        moveRight.setDuration(500);
        moveRight.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                moveRight(value);
            }
        });
        // Each ball's own animation is stopped when a turn starts; the end handler restarts it
        // only on the ball that lands in the middle.
        moveRight.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                pink.stopAnim();
                green.stopAnim();
                yellow.stopAnim();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onMoveRightEnd();
            }
        });

        moveLeft = ValueAnimator.ofFloat(0,1);
        moveLeft.setDuration(500);
        moveLeft.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();
                moveLeft(value);
            }
        });
        moveLeft.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                pink.stopAnim();
                green.stopAnim();
                yellow.stopAnim();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onMoveLeftEnd();
            }
        });
    }

    private void onMoveLeftEnd() {
        changeStateOnMoveLeftEnd(pink);
        changeStateOnMoveLeftEnd(green);
        changeStateOnMoveLeftEnd(yellow);
    }

    /**
     * Relabels slots after a counter-clockwise turn: LEFT becomes RIGHT, MIDDLE becomes LEFT and
     * RIGHT becomes MIDDLE. The three slots are distinct before the turn, so they stay distinct
     * and exactly one ball reaches MIDDLE and is started and reported. setPosition runs before the
     * callback, so the listener already sees that ball as MIDDLE.
     */
    private void changeStateOnMoveLeftEnd(BallView ball) {
        if (ball.getPosition() == BallView.Position.LEFT){
            //right
            ball.setPosition(BallView.Position.RIGHT);

        }else if (ball.getPosition() == BallView.Position.MIDDLE){
            //left
            ball.setPosition(BallView.Position.LEFT);

        }else if (ball.getPosition() == BallView.Position.RIGHT){
            //middle
            ball.setPosition(BallView.Position.MIDDLE);
            ball.startAnim();
            if (mOnMiddleChangeListener!=null){
                mOnMiddleChangeListener.onMiddleChange(ball);
            }
        }
    }

    private void onMoveRightEnd() {
        changeStateOnMoveRightEnd(pink);
        changeStateOnMoveRightEnd(green);
        changeStateOnMoveRightEnd(yellow);
    }

    /**
     * Relabels slots after a clockwise turn: LEFT becomes MIDDLE, MIDDLE becomes RIGHT and RIGHT
     * becomes LEFT. This matches where moveRight left each ball at value 1: 210+60, 270+60, and
     * 330+240 = 570, which is the same point as 210.
     */
    private void changeStateOnMoveRightEnd(BallView ball) {
        if (ball.getPosition() == BallView.Position.LEFT){
            //middle
            ball.setPosition(BallView.Position.MIDDLE);
            ball.startAnim();
            if (mOnMiddleChangeListener!=null){
                mOnMiddleChangeListener.onMiddleChange(ball);
            }
        }else if (ball.getPosition() == BallView.Position.MIDDLE){
            //right
            ball.setPosition(BallView.Position.RIGHT);

        }else if (ball.getPosition() == BallView.Position.RIGHT){
            //left
            ball.setPosition(BallView.Position.LEFT);
        }
    }

    /**
     * A left ball starts a clockwise turn and a right ball a counter-clockwise one, so either way
     * the tapped ball ends in the middle. Slots change only in the end handlers; a tap on a side
     * ball during the 500 ms animation is ignored, so only one turn runs at a time.
     */
    private void animate(View v) {
        if (moveRight.isRunning() || moveLeft.isRunning()) {
            return;
        }
        BallView ball = (BallView) v;
        switch (ball.getPosition()){
            case LEFT:
                moveRight.start();
                break;
            case RIGHT:
                moveLeft.start();
                break;
            // A MIDDLE ball never reaches here from the click listeners, which report it instead.
            default:
                break;
        }
    }

    /**
     * Places the balls at their starting slots for the new size by color, as in the constructor:
     * yellow in the middle, green on the right and pink on the left.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        height = h;
        pointX = w/2;
        pointY = h;
        radius = (int) (width * 0.5f);
        yellow.setX(getX(middleDegree));
        yellow.setY(getY(middleDegree));
        green.setX(getX(rightDegree));
        green.setY(getY(rightDegree));
        pink.setX(getX(leftDegree));
        pink.setY(getY(leftDegree));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    /**
     * Returns the left edge that puts the centre of a ball of width size on the arc at the given
     * degree; the (int) cast truncates toward zero. With w = 600 (radius 300) and size 100, degree
     * 330 gives 300 + 300·0.866 − 50 ≈ 509.8, so 509.
     */
    private int getX(int degree){
        return (int) (pointX + radius * Math.cos(Math.PI / 180 * degree) - size/2);
    }

    /**
     * Same for the top edge. With h = 400, radius 300 and size 100, degree 270 puts the top near
     * 400 − 300 − 50 = 50, so the ball sits on the arc's highest point.
     */
    private int getY(int degree){
        return (int) (pointY + radius * Math.sin(Math.PI / 180 * degree)-size/2);
    }

    /**
     * Clockwise step for the animation fraction value. Each angle is cast to int before use, so
     * the balls move in whole-degree steps. The position labels are still the pre-turn ones here,
     * because they change only when the animation ends.
     */
    private void moveRight(float value){
        if (pink.getPosition() == BallView.Position.RIGHT){
            // The RIGHT ball goes the long way, from 330 up to 570, which getX and getY treat the
            // same as 210.
            pink.setX(getX((int) (rightDegree + longDegree * value)));
            pink.setY(getY((int) (rightDegree + longDegree * value)));
        }else if (pink.getPosition() == BallView.Position.LEFT){
            pink.setX(getX((int) (leftDegree+ shortDegree * value)));
            pink.setY(getY((int) (leftDegree + shortDegree * value)));
        }else{
            pink.setX(getX((int) (middleDegree + shortDegree * value)));
            pink.setY(getY((int) (middleDegree + shortDegree * value)));
        }
        if (green.getPosition() == BallView.Position.RIGHT){
            green.setX(getX((int) (rightDegree + longDegree * value)));
            green.setY(getY((int) (rightDegree + longDegree * value)));
        }else if (green.getPosition() == BallView.Position.LEFT){
            green.setX(getX((int) (leftDegree + shortDegree * value)));
            green.setY(getY((int) (leftDegree + shortDegree * value)));
        }else{
            green.setX(getX((int) (middleDegree + shortDegree * value)));
            green.setY(getY((int) (middleDegree + shortDegree * value)));
        }
        if (yellow.getPosition() == BallView.Position.RIGHT){
            yellow.setX(getX((int) (rightDegree+ longDegree * value)));
            yellow.setY(getY((int) (rightDegree + longDegree * value)));
        }else if (yellow.getPosition() == BallView.Position.LEFT){
            yellow.setX(getX((int) (leftDegree + shortDegree * value)));
            yellow.setY(getY((int) (leftDegree + shortDegree * value)));
        }else{
            yellow.setX(getX((int) (middleDegree + shortDegree * value)));
            yellow.setY(getY((int) (middleDegree + shortDegree * value)));
        }
    }

    /**
     * Mirror of moveRight with the angles decreasing: LEFT goes from 210 down to −30 (the same
     * point as 330), RIGHT from 330 to 270, and MIDDLE from 270 to 210.
     */
    private void moveLeft(float value){
        if (pink.getPosition() == BallView.Position.LEFT){
            pink.setX(getX((int) (leftDegree - longDegree * value)));
            pink.setY(getY((int) (leftDegree - longDegree * value)));
        }else if (pink.getPosition() == BallView.Position.RIGHT){
            pink.setX(getX((int) (rightDegree - shortDegree * value)));
            pink.setY(getY((int) (rightDegree - shortDegree * value)));
        }else{
            pink.setX(getX((int) (middleDegree - shortDegree * value)));
            pink.setY(getY((int) (middleDegree - shortDegree * value)));
        }
        if (green.getPosition() == BallView.Position.LEFT){
            green.setX(getX((int) (leftDegree - longDegree * value)));
            green.setY(getY((int) (leftDegree - longDegree * value)));
        }else if (green.getPosition() == BallView.Position.RIGHT){
            green.setX(getX((int) (rightDegree - shortDegree * value)));
            green.setY(getY((int) (rightDegree - shortDegree * value)));
        }else{
            green.setX(getX((int) (middleDegree - shortDegree * value)));
            green.setY(getY((int) (middleDegree - shortDegree * value)));
        }
        if (yellow.getPosition() == BallView.Position.LEFT){
            yellow.setX(getX((int) (leftDegree - longDegree * value)));
            yellow.setY(getY((int) (leftDegree - longDegree * value)));
        }else if (yellow.getPosition() == BallView.Position.RIGHT){
            yellow.setX(getX((int) (rightDegree - shortDegree * value)));
            yellow.setY(getY((int) (rightDegree - shortDegree * value)));
        }else{
            yellow.setX(getX((int) (middleDegree - shortDegree * value)));
            yellow.setY(getY((int) (middleDegree - shortDegree * value)));
        }
    }

    public void setOnMiddleChangeListener(OnMiddleChangeListener onMiddleChangeListener) {
        mOnMiddleChangeListener = onMiddleChangeListener;
    }

    public void setOnMiddleClickListener(OnMiddleClickListener onMiddleClickListener) {
        mOnMiddleClickListener = onMiddleClickListener;
    }

    /**
     * Acts only on the ball labelled MIDDLE and leaves the side balls as they are.
     */
    public void setMiddleToBig(){
        if (pink.getPosition() == BallView.Position.MIDDLE){
            pink.setShow(true);
            pink.setFull(true);
        }
        if (green.getPosition() == BallView.Position.MIDDLE){
            green.setShow(true);
            green.setFull(true);
        }
        if (yellow.getPosition() == BallView.Position.MIDDLE){
            yellow.setShow(true);
            yellow.setFull(true);
        }
    }

    /**
     * Counterpart of setMiddleToBig for the current middle ball: it calls setSelected, then
     * setFull(false).
     */
    public void setMiddleToSmall(){
        if (pink.getPosition() == BallView.Position.MIDDLE){
            pink.setSelected();
            pink.setFull(false);
        }
        if (green.getPosition() == BallView.Position.MIDDLE){
            green.setSelected();
            green.setFull(false);
        }
        if (yellow.getPosition() == BallView.Position.MIDDLE){
            yellow.setSelected();
            yellow.setFull(false);
        }
    }

    public boolean isBottom() {
        return isBottom;
    }

    public void setBottom(boolean bottom) {
        isBottom = bottom;
    }

    public interface OnMiddleClickListener{
        void onMiddleClick(BallView ball);
    }

    public interface OnMiddleChangeListener{
        void onMiddleChange(BallView ball);
    }
}
