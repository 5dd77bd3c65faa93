/*
 * Fills CookToHomeActivity's @BindView fields from a view tree and clears them again. One
 * constructor uses the activity's decor view and passes it to the other, which looks up each id
 * and casts it to the field's type. unbind nulls every field, and it may run only once per
 * binding.
 */
package com.lanrinex.zhimai.ui.activity.inquiry;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;

public class CookToHomeActivity_ViewBinding implements Unbinder {
  private CookToHomeActivity target;

  /**
   * Uses the window's decor view as the root, so every bound id must be found somewhere in the
   * activity's content.
   */
  public CookToHomeActivity_ViewBinding(CookToHomeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The field name passed with each lookup is the one ButterKnife reports if the id is missing or
   * the view has the wrong type.
   */
  public CookToHomeActivity_ViewBinding(CookToHomeActivity target, View source) {
    this.target = target;

    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvTel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'mTvTel'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mIvEdit = Utils.findRequiredViewAsType(source, R.id.iv_edit, "field 'mIvEdit'", ImageView.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    target.mTvSeeHealthAnalyze = Utils.findRequiredViewAsType(source, R.id.tv_see_health_analyze, "field 'mTvSeeHealthAnalyze'", TextView.class);
    target.mTvPay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'mTvPay'", TextView.class);
    target.mRlAddress = Utils.findRequiredViewAsType(source, R.id.rl_address, "field 'mRlAddress'", RelativeLayout.class);
    target.mRlAddressSub = Utils.findRequiredViewAsType(source, R.id.rl_address_sub, "field 'mRlAddressSub'", RelativeLayout.class);
    target.mRlClinicSub = Utils.findRequiredViewAsType(source, R.id.rl_clinic_sub, "field 'mRlClinicSub'", RelativeLayout.class);
    target.mTvClinic = Utils.findRequiredViewAsType(source, R.id.tv_clinic, "field 'mTvClinic'", TextView.class);
    target.mRbPost = Utils.findRequiredViewAsType(source, R.id.rb_post, "field 'mRbPost'", RadioButton.class);
    target.mRbInvite = Utils.findRequiredViewAsType(source, R.id.rb_invite, "field 'mRbInvite'", RadioButton.class);
    target.mRgOrder = Utils.findRequiredViewAsType(source, R.id.rg_order, "field 'mRgOrder'", RadioGroup.class);
    target.mTvMedName = Utils.findRequiredViewAsType(source, R.id.tv_med_name, "field 'mTvMedName'", TextView.class);
    target.mTvMedSum = Utils.findRequiredViewAsType(source, R.id.tv_med_sum, "field 'mTvMedSum'", TextView.class);
    target.mTvMedPrice = Utils.findRequiredViewAsType(source, R.id.tv_med_price, "field 'mTvMedPrice'", TextView.class);
  }

  @Override
  public void unbind() {
    CookToHomeActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so the activity is no longer held by this binding even while
    // its fields are being cleared.
    this.target = null;

    target.mTvName = null;
    target.mTvTel = null;
    target.mTvAddress = null;
    target.mIvEdit = null;
    target.mTvTotal = null;
    target.mTvSeeHealthAnalyze = null;
    target.mTvPay = null;
    target.mRlAddress = null;
    target.mRlAddressSub = null;
    target.mRlClinicSub = null;
    target.mTvClinic = null;
    target.mRbPost = null;
    target.mRbInvite = null;
    target.mRgOrder = null;
    target.mTvMedName = null;
    target.mTvMedSum = null;
    target.mTvMedPrice = null;
  }
}
