/*
 * Looks up each of SettingActivity's annotated views by id and assigns it to the matching field,
 * then clears those fields again in unbind.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  /**
   * Searches for the ids under the activity window's decor view.
   */
  public SettingActivity_ViewBinding(SettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SettingActivity_ViewBinding(SettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or the view has a different type, and
    // the quoted field name goes into that error message.
    target.mLlBind = Utils.findRequiredViewAsType(source, R.id.ll_bind, "field 'mLlBind'", LinearLayout.class);
    target.mLlVersion = Utils.findRequiredViewAsType(source, R.id.ll_version, "field 'mLlVersion'", LinearLayout.class);
    target.mLlHelp = Utils.findRequiredViewAsType(source, R.id.ll_help, "field 'mLlHelp'", LinearLayout.class);
    target.mLlAbout = Utils.findRequiredViewAsType(source, R.id.ll_about, "field 'mLlAbout'", LinearLayout.class);
    target.mLlLanguage = Utils.findRequiredViewAsType(source, R.id.ll_language, "field 'mLlLanguage'", LinearLayout.class);
    target.mIvLanguage = Utils.findRequiredViewAsType(source, R.id.iv_language, "field 'mIvLanguage'", ImageView.class);
    target.mLlOut = Utils.findRequiredViewAsType(source, R.id.ll_out, "field 'mLlOut'", LinearLayout.class);
    target.mRlChange = Utils.findRequiredViewAsType(source, R.id.rl_change, "field 'mRlChange'", RelativeLayout.class);
    target.mLlPolicy = Utils.findRequiredViewAsType(source, R.id.ll_policy, "field 'mLlPolicy'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    SettingActivity target = this.target;
    // A second unbind call throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references lets the views be collected while the activity object lives on.
    target.mLlBind = null;
    target.mLlVersion = null;
    target.mLlHelp = null;
    target.mLlAbout = null;
    target.mLlLanguage = null;
    target.mIvLanguage = null;
    target.mLlOut = null;
    target.mRlChange = null;
    target.mLlPolicy = null;
  }
}
