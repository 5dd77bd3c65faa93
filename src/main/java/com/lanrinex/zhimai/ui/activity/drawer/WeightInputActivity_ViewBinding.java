/*
 * Fills the activity's annotated view fields by looking up each id under a root view and casting
 * it to the field's type, then sets them back to null in unbind.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.ui.widget.ObservableHorizontalScrollViewW;

public class WeightInputActivity_ViewBinding implements Unbinder {
  private WeightInputActivity target;

  public WeightInputActivity_ViewBinding(WeightInputActivity target) {
    // With only an activity, the window's decor view is the root that is searched.
    this(target, target.getWindow().getDecorView());
  }

  public WeightInputActivity_ViewBinding(WeightInputActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws, naming the field, if the id is absent or the view has another
    // type, so a layout without one of these ids fails here.
    target.mTvKg = Utils.findRequiredViewAsType(source, R.id.tv_kg, "field 'mTvKg'", TextView.class);
    target.mTvPound = Utils.findRequiredViewAsType(source, R.id.tv_pound, "field 'mTvPound'", TextView.class);
    target.mLlRuler = Utils.findRequiredViewAsType(source, R.id.ll_ruler, "field 'mLlRuler'", LinearLayout.class);
    target.mObserveScrollView = Utils.findRequiredViewAsType(source, R.id.observeScrollView, "field 'mObserveScrollView'", ObservableHorizontalScrollViewW.class);
    target.mObserveScrollViewS = Utils.findRequiredViewAsType(source, R.id.observeScrollViewS, "field 'mObserveScrollViewS'", ObservableHorizontalScrollViewW.class);
    target.mLlRulerS = Utils.findRequiredViewAsType(source, R.id.ll_rulerS, "field 'mLlRulerS'", LinearLayout.class);
    target.mTvCommit2 = Utils.findRequiredViewAsType(source, R.id.tv_commit2, "field 'mTvCommit2'", TextView.class);
  }

  @Override
  public void unbind() {
    WeightInputActivity target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to these views.
    target.mTvKg = null;
    target.mTvPound = null;
    target.mLlRuler = null;
    target.mObserveScrollView = null;
    target.mObserveScrollViewS = null;
    target.mLlRulerS = null;
    target.mTvCommit2 = null;
  }
}
