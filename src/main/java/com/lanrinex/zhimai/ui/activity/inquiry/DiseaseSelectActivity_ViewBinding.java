/*
 * Binds the activity's single text view by looking up tv_select under a given root view, and
 * clears it again on unbind. The one-argument constructor uses the window's decor view as that
 * root.
 */
package com.lanrinex.zhimai.ui.activity.inquiry;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;

public class DiseaseSelectActivity_ViewBinding implements Unbinder {
  private DiseaseSelectActivity target;

  @UiThread
  public DiseaseSelectActivity_ViewBinding(DiseaseSelectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiseaseSelectActivity_ViewBinding(DiseaseSelectActivity target, View source) {
    this.target = target;

    target.mTvSelect = Utils.findRequiredViewAsType(source, R.id.tv_select, "field 'mTvSelect'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiseaseSelectActivity target = this.target;
    // Unbind may run only once; a second call finds target already null and throws instead of
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvSelect = null;
  }
}
