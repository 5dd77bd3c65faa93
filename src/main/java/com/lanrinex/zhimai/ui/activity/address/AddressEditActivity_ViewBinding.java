/*
 * Connects the address editor screen's fields to the views in its layout, in the pattern of a
 * Butter Knife binding class. The constructor looks up each view by id under a root view and
 * assigns it to a field of the activity. unbind() later clears those fields so the activity no
 * longer holds the views. The activity's content view must already be in place when the
 * constructor runs, because every lookup is required.
 */
package com.lanrinex.zhimai.ui.activity.address;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;

/**
 * One instance serves one activity. Its state moves one way, from bound to cleared, and cannot be
 * reused after unbind().
 */
public class AddressEditActivity_ViewBinding implements Unbinder {
  /**
   * Holds the bound activity, and null once unbind() has run. That null is how a second unbind()
   * call is detected.
   */
  private AddressEditActivity target;

  /**
   * Uses the window's decor view as the root for every lookup, so any id anywhere in the
   * activity's window can be found.
   */
  public AddressEditActivity_ViewBinding(AddressEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * The source parameter is the root under which ids are searched. Callers can pass a narrower
   * view than the decor view.
   */
  public AddressEditActivity_ViewBinding(AddressEditActivity target, View source) {
    this.target = target;

    // Each findRequiredViewAsType call fails with an exception if the id is absent or the view
    // cannot be cast to the given class. The quoted field name appears in that error message. A
    // missing view therefore stops construction rather than leaving a null field.
    target.mTvRight = Utils.findRequiredViewAsType(source, R.id.tv_right, "field 'mTvRight'", TextView.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", EditText.class);
    target.mEtTel = Utils.findRequiredViewAsType(source, R.id.et_tel, "field 'mEtTel'", EditText.class);
    target.mtvCountry = Utils.findRequiredViewAsType(source, R.id.tv_country, "field 'mtvCountry'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.cb_default, "field 'mCheckBox'", AppCompatCheckBox.class);
    target.mRelativeLayout = Utils.findRequiredViewAsType(source, R.id.rl_address_default, "field 'mRelativeLayout'", RelativeLayout.class);
    target.mRlCountry = Utils.findRequiredViewAsType(source, R.id.rl_country, "field 'mRlCountry'", RelativeLayout.class);
    target.mTvMobilePrefix = Utils.findRequiredViewAsType(source, R.id.tv_mobile_prefix, "field 'mTvMobilePrefix'", TextView.class);
    target.mLlMobilePrefix = Utils.findRequiredViewAsType(source, R.id.ll_mobile_prefix, "field 'mLlMobilePrefix'", LinearLayout.class);
    target.mTvProvince = Utils.findRequiredViewAsType(source, R.id.tv_province, "field 'mTvProvince'", TextView.class);
    target.mTvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'mTvCity'", TextView.class);
    target.mTvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'mTvRegion'", TextView.class);
    target.mEtAddressDetail = Utils.findRequiredViewAsType(source, R.id.et_address_detail, "field 'mEtAddressDetail'", EditText.class);
    target.mRlChina = Utils.findRequiredViewAsType(source, R.id.rl_china, "field 'mRlChina'", RelativeLayout.class);
    target.mEtAddressUs1 = Utils.findRequiredViewAsType(source, R.id.et_address_us_1, "field 'mEtAddressUs1'", EditText.class);
    target.mEtAddressUs2 = Utils.findRequiredViewAsType(source, R.id.et_address_us_2, "field 'mEtAddressUs2'", EditText.class);
    target.mEtCityUs = Utils.findRequiredViewAsType(source, R.id.et_city_us, "field 'mEtCityUs'", EditText.class);
    // mEtStateUs is looked up as a TextView, not an EditText, so the field's declared type in the
    // activity must accept a TextView.
    target.mEtStateUs = Utils.findRequiredViewAsType(source, R.id.et_state_us, "field 'mEtStateUs'", TextView.class);
    target.mEtPostcodeUs = Utils.findRequiredViewAsType(source, R.id.et_postcode_us, "field 'mEtPostcodeUs'", EditText.class);
    target.mRlUsa = Utils.findRequiredViewAsType(source, R.id.rl_usa, "field 'mRlUsa'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    AddressEditActivity target = this.target;
    // Calling unbind() twice throws here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields are nulled, so a call that follows this one fails
    // at the guard above.
    this.target = null;

    target.mTvRight = null;
    target.mEtName = null;
    target.mEtTel = null;
    target.mtvCountry = null;
    target.mCheckBox = null;
    target.mRelativeLayout = null;
    target.mRlCountry = null;
    target.mTvMobilePrefix = null;
    target.mLlMobilePrefix = null;
    target.mTvProvince = null;
    target.mTvCity = null;
    target.mTvRegion = null;
    target.mEtAddressDetail = null;
    target.mRlChina = null;
    target.mEtAddressUs1 = null;
    target.mEtAddressUs2 = null;
    target.mEtCityUs = null;
    target.mEtStateUs = null;
    target.mEtPostcodeUs = null;
    target.mRlUsa = null;
  }
}
