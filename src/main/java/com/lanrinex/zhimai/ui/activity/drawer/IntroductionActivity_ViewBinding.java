/*
 * Finds IntroductionActivity's three device rows in the root view and assigns them to its fields;
 * unbind nulls them again. A missing id, or a view that is not a LinearLayout, fails at once with
 * the field name.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;

public class IntroductionActivity_ViewBinding implements Unbinder {
  private IntroductionActivity target;

  public IntroductionActivity_ViewBinding(IntroductionActivity target) {
    // Searches the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public IntroductionActivity_ViewBinding(IntroductionActivity target, View source) {
    this.target = target;

    target.mLlDevice5 = Utils.findRequiredViewAsType(source, R.id.ll_device_5, "field 'mLlDevice5'", LinearLayout.class);
    target.mLlDevice3 = Utils.findRequiredViewAsType(source, R.id.ll_device_3, "field 'mLlDevice3'", LinearLayout.class);
    target.mLlDevice1 = Utils.findRequiredViewAsType(source, R.id.ll_device_1, "field 'mLlDevice1'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    IntroductionActivity target = this.target;
    // Calling unbind twice throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlDevice5 = null;
    target.mLlDevice3 = null;
    target.mLlDevice1 = null;
  }
}
