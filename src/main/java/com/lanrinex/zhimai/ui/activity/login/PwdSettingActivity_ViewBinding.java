/*
 * Connects PwdSettingActivity's view fields to its layout and releases them again. The constructor
 * resolves each id under a root view, failing at once if a view is absent or of another type.
 * unbind clears all fields and drops the target, so only the first unbind call succeeds. Each
 * field and id pair must match the activity's declarations, and mTv2 is fed from R.id.tv_symptom.
 */
package com.lanrinex.zhimai.ui.activity.login;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.ui.widget.RegisterEditText;
import com.lanrinex.zhimai.ui.widget.RollingTextView;

public class PwdSettingActivity_ViewBinding implements Unbinder {
  private PwdSettingActivity target;

  /**
   * Searches the activity's whole window, starting from the decor view.
   */
  public PwdSettingActivity_ViewBinding(PwdSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Fields are assigned in order, so a lookup failure partway leaves the earlier fields set and
   * the rest null.
   */
  public PwdSettingActivity_ViewBinding(PwdSettingActivity target, View source) {
    this.target = target;

    target.mIvBgTop = Utils.findRequiredViewAsType(source, R.id.iv_bg_top, "field 'mIvBgTop'", ImageView.class);
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
    target.mTvHiUser = Utils.findRequiredViewAsType(source, R.id.tv_hi_user, "field 'mTvHiUser'", RollingTextView.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", RegisterEditText.class);
    target.mEtPwdAgain = Utils.findRequiredViewAsType(source, R.id.et_pwd_again, "field 'mEtPwdAgain'", RegisterEditText.class);
    target.mBtnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'mBtnRegister'", Button.class);
    target.mClContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'mClContent'", ConstraintLayout.class);
    target.mIvWechatPortrait = Utils.findRequiredViewAsType(source, R.id.iv_wechat_portrait, "field 'mIvWechatPortrait'", ImageView.class);
    target.mTvWechatUserName = Utils.findRequiredViewAsType(source, R.id.tv_wechat_user_name, "field 'mTvWechatUserName'", TextView.class);
    target.mLlUserWechatInfo = Utils.findRequiredViewAsType(source, R.id.ll_user_wechat_info, "field 'mLlUserWechatInfo'", LinearLayout.class);
    target.mLlInput = Utils.findRequiredViewAsType(source, R.id.ll_input, "field 'mLlInput'", LinearLayout.class);
    target.mTv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'mTv'", TextView.class);
    target.mTv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'mTv1'", TextView.class);
    // mTv2 takes the view with id tv_symptom, so renaming either side must keep this pairing.
    target.mTv2 = Utils.findRequiredViewAsType(source, R.id.tv_symptom, "field 'mTv2'", TextView.class);
  }

  @Override
  public void unbind() {
    PwdSettingActivity target = this.target;
    // target is nulled before the fields are cleared, so calling unbind again throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvBgTop = null;
    target.mIvLogo = null;
    target.mTvHiUser = null;
    target.mEtPwd = null;
    target.mEtPwdAgain = null;
    target.mBtnRegister = null;
    target.mClContent = null;
    target.mIvWechatPortrait = null;
    target.mTvWechatUserName = null;
    target.mLlUserWechatInfo = null;
    target.mLlInput = null;
    target.mTv = null;
    target.mTv1 = null;
    target.mTv2 = null;
  }
}
