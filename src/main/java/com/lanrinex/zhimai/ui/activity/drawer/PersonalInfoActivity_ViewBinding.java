/*
 * Connects a PersonalInfoActivity's view fields to the views in its layout, and clears them again
 * later. The two-argument constructor looks up each required view by resource ID under a source
 * view and casts it to the field's type. The one-argument constructor uses the activity window's
 * decor view as that source. unbind() nulls every field the constructor set and works only once
 * per binding, because it clears target first and a second call then throws.
 */
package com.lanrinex.zhimai.ui.activity.drawer;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;

public class PersonalInfoActivity_ViewBinding implements Unbinder {
  private PersonalInfoActivity target;

  /**
   * The search runs in the decor view, so the activity's content layout must already be in place
   * before this binding is made, or the required lookups fail.
   */
  public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Keeps the target so unbind() can reach it. Each of the eighteen lookups throws when its ID is
   * missing under source, naming the quoted field, so a layout lacking any of these views fails
   * here instead of leaving a null field.
   */
  public PersonalInfoActivity_ViewBinding(PersonalInfoActivity target, View source) {
    this.target = target;

    // The class argument must match the view's real type, or the cast inside the lookup fails.
    target.mIvPortrait = Utils.findRequiredViewAsType(source, R.id.iv_portrait, "field 'mIvPortrait'", ImageView.class);
    target.mRlPortrait = Utils.findRequiredViewAsType(source, R.id.rl_portrait, "field 'mRlPortrait'", RelativeLayout.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mRlNickname = Utils.findRequiredViewAsType(source, R.id.rl_nickname, "field 'mRlNickname'", RelativeLayout.class);
    target.mTvGender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'mTvGender'", TextView.class);
    target.mRlGender = Utils.findRequiredViewAsType(source, R.id.rl_gender, "field 'mRlGender'", RelativeLayout.class);
    target.mTvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'mTvBirthday'", TextView.class);
    target.mRlBirthday = Utils.findRequiredViewAsType(source, R.id.rl_birthday, "field 'mRlBirthday'", RelativeLayout.class);
    target.mTvHeight = Utils.findRequiredViewAsType(source, R.id.tv_height, "field 'mTvHeight'", TextView.class);
    target.mRlHeight = Utils.findRequiredViewAsType(source, R.id.rl_height, "field 'mRlHeight'", RelativeLayout.class);
    target.mTvWeight = Utils.findRequiredViewAsType(source, R.id.tv_weight, "field 'mTvWeight'", TextView.class);
    target.mRlWeight = Utils.findRequiredViewAsType(source, R.id.rl_weight, "field 'mRlWeight'", RelativeLayout.class);
    target.mTvAllergicHistory = Utils.findRequiredViewAsType(source, R.id.tv_allergic_history, "field 'mTvAllergicHistory'", TextView.class);
    target.mRlAllergicHistory = Utils.findRequiredViewAsType(source, R.id.rl_allergic_history, "field 'mRlAllergicHistory'", RelativeLayout.class);
    target.mTvInfection = Utils.findRequiredViewAsType(source, R.id.tv_infection, "field 'mTvInfection'", TextView.class);
    target.mRlInfection = Utils.findRequiredViewAsType(source, R.id.rl_infection, "field 'mRlInfection'", RelativeLayout.class);
    target.mTvHabitualResidence = Utils.findRequiredViewAsType(source, R.id.tv_habitual_residence, "field 'mTvHabitualResidence'", TextView.class);
    target.mRlHabitualResidence = Utils.findRequiredViewAsType(source, R.id.rl_habitual_residence, "field 'mRlHabitualResidence'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    // Reads target into a local and clears the member before touching the views, so a repeated
    // call sees null and throws instead of clearing the activity twice.
    PersonalInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, code that reads any of these fields on the activity gets null and would throw on
    // use.
    target.mIvPortrait = null;
    target.mRlPortrait = null;
    target.mTvNickname = null;
    target.mRlNickname = null;
    target.mTvGender = null;
    target.mRlGender = null;
    target.mTvBirthday = null;
    target.mRlBirthday = null;
    target.mTvHeight = null;
    target.mRlHeight = null;
    target.mTvWeight = null;
    target.mRlWeight = null;
    target.mTvAllergicHistory = null;
    target.mRlAllergicHistory = null;
    target.mTvInfection = null;
    target.mRlInfection = null;
    target.mTvHabitualResidence = null;
    target.mRlHabitualResidence = null;
  }
}
