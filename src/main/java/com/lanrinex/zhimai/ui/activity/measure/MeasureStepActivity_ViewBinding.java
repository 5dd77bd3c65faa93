/*
 * Binds the four views of the measurement step screen to the activity's fields by id, with class
 * checks, and unbind sets them back to null. The one-argument constructor looks the views up from
 * the window's decor view.
 */
package com.lanrinex.zhimai.ui.activity.measure;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.ui.widget.BallView;
import com.lanrinex.zhimai.ui.widget.MeasureStepView;

public class MeasureStepActivity_ViewBinding implements Unbinder {
  private MeasureStepActivity target;

  @UiThread
  public MeasureStepActivity_ViewBinding(MeasureStepActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeasureStepActivity_ViewBinding(MeasureStepActivity target, View source) {
    this.target = target;

    // Each lookup requires the id to exist and the view to match the given class; otherwise it
    // fails and names the field in the error.
    target.mIvLeft = Utils.findRequiredViewAsType(source, R.id.iv_left, "field 'mIvLeft'", ImageView.class);
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mMsv = Utils.findRequiredViewAsType(source, R.id.msv, "field 'mMsv'", MeasureStepView.class);
    target.mBv = Utils.findRequiredViewAsType(source, R.id.bv, "field 'mBv'", BallView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeasureStepActivity target = this.target;
    // A second unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvLeft = null;
    target.mTvRight = null;
    target.mMsv = null;
    target.mBv = null;
  }
}
