/*
 * Binds the nine views of Measure3Activity by id into its fields and clears them again. The
 * one-argument constructor looks them up under the window's decor view, and each lookup fails if
 * the id is missing or of the wrong type.
 */
package com.lanrinex.zhimai.ui.activity.measure;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.ui.widget.GradientView;
import com.lanrinex.zhimai.ui.widget.Pulse3View;

public class Measure3Activity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private Measure3Activity target;

  public Measure3Activity_ViewBinding(Measure3Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  public Measure3Activity_ViewBinding(Measure3Activity target, View source) {
    this.target = target;

    target.mTvHand = Utils.findRequiredViewAsType(source, R.id.tv_hand, "field 'mTvHand'", TextView.class);
    target.mIc = Utils.findRequiredViewAsType(source, R.id.ic, "field 'mIc'", ImageView.class);
    target.mRl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'mRl'", RelativeLayout.class);
    target.mIvCancel = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'mIvCancel'", ImageView.class);
    target.mPv = Utils.findRequiredViewAsType(source, R.id.pv, "field 'mPv'", Pulse3View.class);
    target.mGv = Utils.findRequiredViewAsType(source, R.id.gv, "field 'mGv'", GradientView.class);
    target.mTvCun = Utils.findRequiredViewAsType(source, R.id.tv_cun, "field 'mTvCun'", TextView.class);
    target.mTvGuan = Utils.findRequiredViewAsType(source, R.id.tv_guan, "field 'mTvGuan'", TextView.class);
    target.mTvChi = Utils.findRequiredViewAsType(source, R.id.tv_chi, "field 'mTvChi'", TextView.class);
  }

  @Override
  public void unbind() {
    Measure3Activity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so any later unbind call hits the check above.
    this.target = null;

    target.mTvHand = null;
    target.mIc = null;
    target.mRl = null;
    target.mIvCancel = null;
    target.mPv = null;
    target.mGv = null;
    target.mTvCun = null;
    target.mTvGuan = null;
    target.mTvChi = null;
  }
}
