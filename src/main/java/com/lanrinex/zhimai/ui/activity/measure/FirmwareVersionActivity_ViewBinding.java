/*
 * Binds the ten @BindView fields of FirmwareVersionActivity to their views in the layout, and
 * clears them again on unbind.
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
import com.lanrinex.zhimai.ui.widget.HorizontalProgressBar;

public class FirmwareVersionActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind(); a null value marks the bindings as already
   * cleared.
   */
  private FirmwareVersionActivity target;

  /**
   * Uses the window's decor view as the root, so every id is searched in the activity's whole view
   * tree.
   */
  public FirmwareVersionActivity_ViewBinding(FirmwareVersionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup is required: a missing id or a view of another type throws at bind time instead of
   * leaving a null field.
   */
  public FirmwareVersionActivity_ViewBinding(FirmwareVersionActivity target, View source) {
    this.target = target;

    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvDevice = Utils.findRequiredViewAsType(source, R.id.iv_device, "field 'mIvDevice'", ImageView.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'mTvVersion'", TextView.class);
    target.mTvTip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'mTvTip'", TextView.class);
    target.mBtn = Utils.findRequiredViewAsType(source, R.id.btn, "field 'mBtn'", Button.class);
    target.mLlUpdate = Utils.findRequiredViewAsType(source, R.id.ll_update, "field 'mLlUpdate'", LinearLayout.class);
    target.mTvProgress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'mTvProgress'", TextView.class);
    target.mHp = Utils.findRequiredViewAsType(source, R.id.hp, "field 'mHp'", HorizontalProgressBar.class);
    target.mLlProgress = Utils.findRequiredViewAsType(source, R.id.ll_progress, "field 'mLlProgress'", LinearLayout.class);
  }

  /**
   * Can run only once; a second call throws IllegalStateException because target was nulled on the
   * first. Nulling the fields drops the activity's references to its views.
   */
  @Override
  public void unbind() {
    FirmwareVersionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBack = null;
    target.mTvTitle = null;
    target.mIvDevice = null;
    target.mTvVersion = null;
    target.mTvTip = null;
    target.mBtn = null;
    target.mLlUpdate = null;
    target.mTvProgress = null;
    target.mHp = null;
    target.mLlProgress = null;
  }
}
