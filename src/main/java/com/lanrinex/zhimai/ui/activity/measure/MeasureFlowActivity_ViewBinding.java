/*
 * Connects the measurement screen's fields to its layout. The constructors look up nine views by
 * id and store them, checked against their expected classes, in the activity's fields, and unbind
 * clears them again. The one-argument constructor searches the window's decor view.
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
import com.lanrinex.zhimai.ui.widget.AutoScrollRecyclerView;

public class MeasureFlowActivity_ViewBinding implements Unbinder {
  private MeasureFlowActivity target;

  @UiThread
  public MeasureFlowActivity_ViewBinding(MeasureFlowActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MeasureFlowActivity_ViewBinding(MeasureFlowActivity target, View source) {
    this.target = target;

    // Each lookup fails with the quoted field name if the id is missing or the view has another
    // class, so every listed id must exist in the activity's layout.
    target.mTvHand = Utils.findRequiredViewAsType(source, R.id.tv_hand, "field 'mTvHand'", TextView.class);
    target.mIvCancel = Utils.findRequiredViewAsType(source, R.id.iv_cancel, "field 'mIvCancel'", ImageView.class);
    target.mTvCun = Utils.findRequiredViewAsType(source, R.id.tv_cun, "field 'mTvCun'", TextView.class);
    target.mTvGuan = Utils.findRequiredViewAsType(source, R.id.tv_guan, "field 'mTvGuan'", TextView.class);
    target.mTvChi = Utils.findRequiredViewAsType(source, R.id.tv_chi, "field 'mTvChi'", TextView.class);
    target.mAsrCun = Utils.findRequiredViewAsType(source, R.id.asr_cun, "field 'mAsrCun'", AutoScrollRecyclerView.class);
    target.mAsrGuan = Utils.findRequiredViewAsType(source, R.id.asr_guan, "field 'mAsrGuan'", AutoScrollRecyclerView.class);
    target.mAsrChi = Utils.findRequiredViewAsType(source, R.id.asr_chi, "field 'mAsrChi'", AutoScrollRecyclerView.class);
    target.mIvHand = Utils.findRequiredViewAsType(source, R.id.iv_hand, "field 'mIvHand'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MeasureFlowActivity target = this.target;
    // Clearing target before the fields makes a second unbind throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvHand = null;
    target.mIvCancel = null;
    target.mTvCun = null;
    target.mTvGuan = null;
    target.mTvChi = null;
    target.mAsrCun = null;
    target.mAsrGuan = null;
    target.mAsrChi = null;
    target.mIvHand = null;
  }
}
