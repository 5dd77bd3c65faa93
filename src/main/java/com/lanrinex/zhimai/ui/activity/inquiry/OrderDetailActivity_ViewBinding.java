/*
 * Wires each view field of the order detail activity to its view by id under a root view, failing
 * if a view is missing or has the wrong type, and nulls every field again on unbind. The
 * one-argument constructor uses the window's decor view as the root. target is kept only so that
 * unbind can reach the fields.
 */
package com.lanrinex.zhimai.ui.activity.inquiry;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;

public class OrderDetailActivity_ViewBinding implements Unbinder {
  private OrderDetailActivity target;

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target) {
    // Binding against the decor view searches the whole activity layout, so this form must run
    // after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailActivity_ViewBinding(OrderDetailActivity target, View source) {
    this.target = target;

    // Each lookup names its field in the error text, so a missing id or a mismatched type in the
    // layout fails at bind time with that field name.
    target.mtvOrderStatus = Utils.findRequiredViewAsType(source, R.id.tv_order_status, "field 'mtvOrderStatus'", TextView.class);
    target.mTvClinic = Utils.findRequiredViewAsType(source, R.id.tv_clinic, "field 'mTvClinic'", TextView.class);
    target.mRecycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecycler'", RecyclerView.class);
    target.mTvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'mTvTotal'", TextView.class);
    target.mTvOrderNumber = Utils.findRequiredViewAsType(source, R.id.tv_order_number, "field 'mTvOrderNumber'", TextView.class);
    target.mTvOrderCreateTime = Utils.findRequiredViewAsType(source, R.id.tv_order_create_time, "field 'mTvOrderCreateTime'", TextView.class);
    target.mTvOrderPayTime = Utils.findRequiredViewAsType(source, R.id.tv_order_pay_time, "field 'mTvOrderPayTime'", TextView.class);
    target.mTvSeeHealthAnalyze = Utils.findRequiredViewAsType(source, R.id.tv_see_health_analyze, "field 'mTvSeeHealthAnalyze'", TextView.class);
    target.mTvPay = Utils.findRequiredViewAsType(source, R.id.tv_pay, "field 'mTvPay'", TextView.class);
    target.mRlAddress = Utils.findRequiredViewAsType(source, R.id.rl_address, "field 'mRlAddress'", RelativeLayout.class);
    target.mTvReceive = Utils.findRequiredViewAsType(source, R.id.tv_receive, "field 'mTvReceive'", TextView.class);
    target.mRlAddressSub = Utils.findRequiredViewAsType(source, R.id.rl_address_sub, "field 'mRlAddressSub'", RelativeLayout.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvTel = Utils.findRequiredViewAsType(source, R.id.tv_tel, "field 'mTvTel'", TextView.class);
    target.mTvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'mTvAddress'", TextView.class);
    target.mRlClinicSub = Utils.findRequiredViewAsType(source, R.id.rl_clinic_sub, "field 'mRlClinicSub'", RelativeLayout.class);
    // mTvAddressGet is bound to the tv_address_clinic id, not to an id matching its field name.
    target.mTvAddressGet = Utils.findRequiredViewAsType(source, R.id.tv_address_clinic, "field 'mTvAddressGet'", TextView.class);
    target.mtvClinicGet = Utils.findRequiredViewAsType(source, R.id.tv_clinic_get, "field 'mtvClinicGet'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailActivity target = this.target;
    // Unbind may run only once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, so the activity holds no views after
    // unbind.
    target.mtvOrderStatus = null;
    target.mTvClinic = null;
    target.mRecycler = null;
    target.mTvTotal = null;
    target.mTvOrderNumber = null;
    target.mTvOrderCreateTime = null;
    target.mTvOrderPayTime = null;
    target.mTvSeeHealthAnalyze = null;
    target.mTvPay = null;
    target.mRlAddress = null;
    target.mTvReceive = null;
    target.mRlAddressSub = null;
    target.mTvName = null;
    target.mTvTel = null;
    target.mTvAddress = null;
    target.mRlClinicSub = null;
    target.mTvAddressGet = null;
    target.mtvClinicGet = null;
  }
}
