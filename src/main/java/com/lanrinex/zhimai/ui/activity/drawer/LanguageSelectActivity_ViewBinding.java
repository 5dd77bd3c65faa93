/*
 * Binds LanguageSelectActivity's two language rows and their check icons from the root view. A
 * lookup fails with the field name if an id is missing or the view has another type. unbind nulls
 * the fields once and throws on a second call.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;

public class LanguageSelectActivity_ViewBinding implements Unbinder {
  private LanguageSelectActivity target;

  public LanguageSelectActivity_ViewBinding(LanguageSelectActivity target) {
    // Searches the activity's whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public LanguageSelectActivity_ViewBinding(LanguageSelectActivity target, View source) {
    this.target = target;

    target.mLlCn = Utils.findRequiredViewAsType(source, R.id.ll_cn, "field 'mLlCn'", LinearLayout.class);
    target.mIvCnCheck = Utils.findRequiredViewAsType(source, R.id.iv_cn_check, "field 'mIvCnCheck'", ImageView.class);
    target.mLlEn = Utils.findRequiredViewAsType(source, R.id.ll_en, "field 'mLlEn'", LinearLayout.class);
    target.mIvEnCheck = Utils.findRequiredViewAsType(source, R.id.iv_en_check, "field 'mIvEnCheck'", ImageView.class);
  }

  @Override
  public void unbind() {
    LanguageSelectActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLlCn = null;
    target.mIvCnCheck = null;
    target.mLlEn = null;
    target.mIvEnCheck = null;
  }
}
