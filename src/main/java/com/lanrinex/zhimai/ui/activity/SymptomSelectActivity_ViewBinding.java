/*
 * Binds SymptomSelectActivity's view fields to their layout ids and wires the symptom EditText so
 * that each edit calls symptomChange. The constructor looks up every view and fails at once if one
 * is missing or has the wrong type. unbind reverses this by nulling the fields and removing the
 * text watcher. unbind may run only once per binding.
 */
package com.lanrinex.zhimai.ui.activity;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;

public class SymptomSelectActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses it to detect a second call.
   */
  private SymptomSelectActivity target;

  /**
   * Kept together with the watcher so unbind can detach the same listener from the same view.
   */
  private View etSymptomView;
  private TextWatcher etSymptomTextWatcher;

  public SymptomSelectActivity_ViewBinding(SymptomSelectActivity target) {
    // With no source given, views are searched in the activity's whole window through its decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  public SymptomSelectActivity_ViewBinding(final SymptomSelectActivity target, View source) {
    this.target = target;

    // The description text is what the error names if the id is missing.
    etSymptomView = Utils.findRequiredView(source, R.id.et_symptom, "field 'mEtSymptom' and method 'symptomChange'");
    target.mEtSymptom = Utils.castView(etSymptomView, R.id.et_symptom, "field 'mEtSymptom'", EditText.class);
    // The free-text counter follows every change of the box.
    etSymptomTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Only afterTextChanged does any work, so symptomChange receives the box's whole Editable
        // after every change, including changes made in code.
        target.symptomChange(s);
      }
    };
    ((TextView) etSymptomView).addTextChangedListener(etSymptomTextWatcher);
    target.mTvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'mTvNext'", TextView.class);
    target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
    target.mTv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'mTv1'", TextView.class);
    target.mIvPrevious = Utils.findRequiredViewAsType(source, R.id.iv_previous, "field 'mIvPrevious'", ImageView.class);
    target.mLlTip = Utils.findRequiredViewAsType(source, R.id.ll_tip, "field 'mLlTip'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mScrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollView'", ScrollView.class);
    target.mTvSymptom = Utils.findRequiredViewAsType(source, R.id.tv_symptom, "field 'mTvSymptom'", TextView.class);
    target.mRlSymptomInput = Utils.findRequiredViewAsType(source, R.id.rl_symptom_input, "field 'mRlSymptomInput'", RelativeLayout.class);
    target.mTvMaxSymptom = Utils.findRequiredViewAsType(source, R.id.tv_max_symptom, "field 'mTvMaxSymptom'", TextView.class);
    target.mTvBack = Utils.findRequiredViewAsType(source, R.id.tv_back, "field 'mTvBack'", ImageView.class);
    target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    target.mIvAvatar = Utils.findRequiredViewAsType(source, R.id.iv_avatar, "field 'mIvAvatar'", ImageView.class);
  }

  @Override
  public void unbind() {
    SymptomSelectActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtSymptom = null;
    target.mTvNext = null;
    target.mTvSubmit = null;
    target.mTv1 = null;
    target.mIvPrevious = null;
    target.mLlTip = null;
    target.mRecyclerView = null;
    target.mScrollView = null;
    target.mTvSymptom = null;
    target.mRlSymptomInput = null;
    target.mTvMaxSymptom = null;
    target.mTvBack = null;
    target.mTvTitle = null;
    target.mIvAvatar = null;

    ((TextView) etSymptomView).removeTextChangedListener(etSymptomTextWatcher);
    // Dropping both references means the binding no longer holds the view or the watcher.
    etSymptomTextWatcher = null;
    etSymptomView = null;
  }
}
