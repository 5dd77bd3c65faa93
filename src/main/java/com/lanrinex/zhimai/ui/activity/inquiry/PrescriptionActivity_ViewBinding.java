/*
 * Binds each annotated field of PrescriptionActivity to its view by id, and later clears those
 * fields. The constructor looks up every view under a root view and fails when one is missing or
 * has the wrong type. unbind nulls the same fields and may succeed only once per binding.
 */
package com.lanrinex.zhimai.ui.activity.inquiry;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.example.library.AutoFlowLayout;
import com.lanrinex.zhimai.R;

public class PrescriptionActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses it to detect a repeated call.
   */
  private PrescriptionActivity target;

  public PrescriptionActivity_ViewBinding(PrescriptionActivity target) {
    // Searches the window's decor view, so the activity's content must already be set when this
    // runs.
    this(target, target.getWindow().getDecorView());
  }

  public PrescriptionActivity_ViewBinding(PrescriptionActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is absent or the view is not of the given class; the quoted
    // text names the field in that error.
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mTvDisease = Utils.findRequiredViewAsType(source, R.id.tv_disease, "field 'mTvDisease'", TextView.class);
    target.mTvPulse = Utils.findRequiredViewAsType(source, R.id.tv_pulse, "field 'mTvPulse'", TextView.class);
    target.mTvSymptoms = Utils.findRequiredViewAsType(source, R.id.tv_symptoms, "field 'mTvSymptoms'", TextView.class);
    target.mTvSymptomsOther = Utils.findRequiredViewAsType(source, R.id.tv_symptoms_other, "field 'mTvSymptomsOther'", TextView.class);
    target.mAfl = Utils.findRequiredViewAsType(source, R.id.afl, "field 'mAfl'", AutoFlowLayout.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    target.mTvCook = Utils.findRequiredViewAsType(source, R.id.tv_cook, "field 'mTvCook'", TextView.class);
    target.mTvTake = Utils.findRequiredViewAsType(source, R.id.tv_take, "field 'mTvTake'", TextView.class);
    target.mTvCookToHome = Utils.findRequiredViewAsType(source, R.id.tv_cook_to_home, "field 'mTvCookToHome'", TextView.class);
    target.mLlOrderCook = Utils.findRequiredViewAsType(source, R.id.ll_order_cook, "field 'mLlOrderCook'", LinearLayout.class);
    target.mTvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'mTvOrderNumber'", TextView.class);
    target.mTvOrderCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_order_create_time, "field 'mTvOrderCreateTime'", TextView.class);
    target.mTvMedName = Utils.findRequiredViewAsType(source, R.id.tv_med_name, "field 'mTvMedName'", TextView.class);
    target.mTvMedPrice = Utils.findRequiredViewAsType(source, R.id.tv_med_price, "field 'mTvMedPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    PrescriptionActivity target = this.target;
    // A second unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so this binding no longer references the activity.
    this.target = null;

    // Nulls every field set in the constructor so the activity no longer holds these views.
    target.mIvBack = null;
    target.mTvDisease = null;
    target.mTvPulse = null;
    target.mTvSymptoms = null;
    target.mTvSymptomsOther = null;
    target.mAfl = null;
    target.mTvTotal = null;
    target.mTvCook = null;
    target.mTvTake = null;
    target.mTvCookToHome = null;
    target.mLlOrderCook = null;
    target.mTvOrderNumber = null;
    target.mTvOrderCreateTime = null;
    target.mTvMedName = null;
    target.mTvMedPrice = null;
  }
}
