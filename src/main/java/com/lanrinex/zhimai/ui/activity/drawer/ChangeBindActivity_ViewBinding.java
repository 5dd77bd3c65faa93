/*
 * Looks up ChangeBindActivity's title, icon, account text and two buttons in the given root view
 * and assigns them to its fields. A lookup fails with an error naming the field if an id is
 * missing or the view has another type. unbind clears the fields again.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;

public class ChangeBindActivity_ViewBinding implements Unbinder {
  private ChangeBindActivity target;

  public ChangeBindActivity_ViewBinding(ChangeBindActivity target) {
    // Uses the window's decor view as the root to search.
    this(target, target.getWindow().getDecorView());
  }

  public ChangeBindActivity_ViewBinding(ChangeBindActivity target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIv = Utils.findRequiredViewAsType(source, R.id.iv, "field 'mIv'", ImageView.class);
    target.mTvAccount = Utils.findRequiredViewAsType(source, R.id.tv_account, "field 'mTvAccount'", TextView.class);
    target.mBtnChange = Utils.findRequiredViewAsType(source, R.id.btn_change, "field 'mBtnChange'", Button.class);
    target.mBtnUnbind = Utils.findRequiredViewAsType(source, R.id.btn_unbind, "field 'mBtnUnbind'", Button.class);
  }

  @Override
  public void unbind() {
    ChangeBindActivity target = this.target;
    // unbind works only once; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIv = null;
    target.mTvAccount = null;
    target.mBtnChange = null;
    target.mBtnUnbind = null;
  }
}
