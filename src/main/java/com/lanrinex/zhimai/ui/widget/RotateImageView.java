/*
 * An image that spins continuously on demand. The constructor builds one animator that turns
 * iv_rotate from 0 to 360 degrees per second and restarts forever. startRotate runs that animator
 * and stopRotate cancels it.
 */
package com.lanrinex.zhimai.ui.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanrinex.zhimai.R;

public class RotateImageView extends FrameLayout {
    private ImageView iv_rotate;
    private ObjectAnimator mObjectAnimator;
    private boolean isUnderRotate;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_rotate_image, this);
        iv_rotate = (ImageView) findViewById(R.id.iv_rotate);
        mObjectAnimator = ObjectAnimator.ofFloat(iv_rotate,"rotation",0,360);
        mObjectAnimator.setDuration(1000);
        mObjectAnimator.setRepeatMode(ValueAnimator.RESTART);
        mObjectAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public ImageView getIv_rotate() {
        return iv_rotate;
    }

    public void startRotate(){
        if (mObjectAnimator!= null){
            mObjectAnimator.start();
        }
    }
    public void stopRotate(){
        if (mObjectAnimator!=null && mObjectAnimator.isRunning()){
            // cancel leaves the image at whatever angle it had reached and does not reset it to 0;
            // the check skips the call when no rotation is running.
            mObjectAnimator.cancel();
        }
    }

}
