/*
 * Binds DeviceStateActivity's eight view fields to views found by id in a source view. On unbind
 * it sets them back to null, with one binder per activity instance.
 */
package com.lanrinex.zhimai.ui.activity.measure;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;

public class DeviceStateActivity_ViewBinding implements Unbinder {
  private DeviceStateActivity target;

  public DeviceStateActivity_ViewBinding(DeviceStateActivity target) {
    // Without an explicit source view, the activity's window decor view is searched, which covers
    // its whole content.
    this(target, target.getWindow().getDecorView());
  }

  public DeviceStateActivity_ViewBinding(DeviceStateActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another class. A layout lacking any
    // of these eight ids therefore fails here rather than later.
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvDevice = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'mIvDevice'", ImageView.class);
    target.mBtn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'mBtn'", Button.class);
    target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'mTvName'", TextView.class);
    target.mTvModel = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'mTvModel'", TextView.class);
    target.mTvElectric = Utils.findRequiredViewAsType(source, R.id.tv_electric, "field 'mTvElectric'", TextView.class);
    target.mIv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'mIv'", ImageView.class);
    target.mLlUpdate = Utils.findRequiredViewAsType(source, R.id.ll_update, "field 'mLlUpdate'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    DeviceStateActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of quietly passing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIvDevice = null;
    target.mBtn = null;
    target.mTvName = null;
    target.mTvModel = null;
    target.mTvElectric = null;
    target.mIv = null;
    target.mLlUpdate = null;
  }
}
