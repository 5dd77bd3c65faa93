/*
 * Connects ReportActivity's ten @BindView fields to views found by ID under a source view, casting
 * each one to its declared type, and clears them again on unbind(). The one-argument constructor
 * searches the activity window's decor view, so the content layout must already be set. Each
 * lookup fails with the quoted field name when the layout lacks that ID, so the layout and these
 * fields must change together.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;

public class ReportActivity_ViewBinding implements Unbinder {
  private ReportActivity target;

  public ReportActivity_ViewBinding(ReportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Stores the target first so unbind() can reach it. A missing or wrongly typed view makes the
   * matching line below throw.
   */
  public ReportActivity_ViewBinding(ReportActivity target, View source) {
    this.target = target;

    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvRight = Utils.findRequiredViewAsType(source, R.id.iv_right, "field 'mIvRight'", ImageView.class);
    target.mRlTitle = Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'mRlTitle'", RelativeLayout.class);
    target.mRb1 = Utils.findRequiredViewAsType(source, R.id.rb_1, "field 'mRb1'", RadioButton.class);
    target.mRb2 = Utils.findRequiredViewAsType(source, R.id.rb_2, "field 'mRb2'", RadioButton.class);
    target.mRg = Utils.findRequiredViewAsType(source, R.id.rg, "field 'mRg'", RadioGroup.class);
    target.mRecycler1 = Utils.findRequiredViewAsType(source, R.id.recycler1, "field 'mRecycler1'", RecyclerView.class);
    target.mRecycler2 = Utils.findRequiredViewAsType(source, R.id.recycler2, "field 'mRecycler2'", RecyclerView.class);
    target.mRecycler3 = Utils.findRequiredViewAsType(source, R.id.recycler3, "field 'mRecycler3'", RecyclerView.class);
    target.mRl = Utils.findRequiredViewAsType(source, R.id.rl, "field 'mRl'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Clears target before nulling the views, so a second unbind() throws instead of running
    // again. Afterwards every listed field on the activity is null.
    ReportActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvTitle = null;
    target.mIvRight = null;
    target.mRlTitle = null;
    target.mRb1 = null;
    target.mRb2 = null;
    target.mRg = null;
    target.mRecycler1 = null;
    target.mRecycler2 = null;
    target.mRecycler3 = null;
    target.mRl = null;
  }
}
