/*
 * Binds VersionActivity's text view and button, searching under the activity's decor view and
 * failing fast if either id is missing or has the wrong type, then nulls both fields in unbind.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;

public class VersionActivity_ViewBinding implements Unbinder {
  private VersionActivity target;

  public VersionActivity_ViewBinding(VersionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public VersionActivity_ViewBinding(VersionActivity target, View source) {
    this.target = target;

    target.mTv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'mTv'", TextView.class);
    target.mBtn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'mBtn'", Button.class);
  }

  @Override
  public void unbind() {
    VersionActivity target = this.target;
    // A second unbind call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTv = null;
    target.mBtn = null;
  }
}
