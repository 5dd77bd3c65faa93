/*
 * Connects WarningView's annotated fields to the views found by id under a source view, and clears
 * them again. The one-argument constructor searches the target view itself. unbind nulls every
 * field and may be called only once.
 */
package com.lanrinex.zhimai.ui.widget;

import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;

public class WarningView_ViewBinding implements Unbinder {
  private WarningView target;

  public WarningView_ViewBinding(WarningView target) {
    this(target, target);
  }

  public WarningView_ViewBinding(WarningView target, View source) {
    this.target = target;

    // Each lookup fails with an exception naming the field if the id is missing or the view has
    // another type, so a layout edit that drops an id breaks at bind time.
    target.mTvWarnContent1 = Utils.findRequiredViewAsType(source, R.id.tv_warn_content_1, "field 'mTvWarnContent1'", TextView.class);
    target.mTvWarnRefuse = Utils.findRequiredViewAsType(source, R.id.tv_warn_refuse, "field 'mTvWarnRefuse'", TextView.class);
    target.mTvWarnAgree = Utils.findRequiredViewAsType(source, R.id.tv_warn_agree, "field 'mTvWarnAgree'", TextView.class);
    target.mCardWarn1 = Utils.findRequiredViewAsType(source, R.id.card_warn_1, "field 'mCardWarn1'", CardView.class);
    target.mTvWarnRefuse1 = Utils.findRequiredViewAsType(source, R.id.tv_warn_refuse_1, "field 'mTvWarnRefuse1'", TextView.class);
    target.mTvWarnAgree1 = Utils.findRequiredViewAsType(source, R.id.tv_warn_agree_1, "field 'mTvWarnAgree1'", TextView.class);
    target.mCardWarn2 = Utils.findRequiredViewAsType(source, R.id.card_warn_2, "field 'mCardWarn2'", CardView.class);
  }

  @Override
  public void unbind() {
    WarningView target = this.target;
    // Clearing target first makes a second unbind call throw instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvWarnContent1 = null;
    target.mTvWarnRefuse = null;
    target.mTvWarnAgree = null;
    target.mCardWarn1 = null;
    target.mTvWarnRefuse1 = null;
    target.mTvWarnAgree1 = null;
    target.mCardWarn2 = null;
  }
}
