/*
 * Connects the 18 view fields of RegisterActivity to the views in its layout and clears them
 * again. The constructor looks up each id under a root view and writes the result straight into
 * the activity's fields, which is why those fields are not private. unbind nulls them all and
 * drops the activity reference. A binding is single-use: calling unbind again throws.
 */
package com.lanrinex.zhimai.ui.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.ui.widget.RegTypeSwitchView;
import com.lanrinex.zhimai.ui.widget.RegisterEditText;

public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind and null afterwards, which is how a second unbind is detected.
   */
  private RegisterActivity target;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // Binds against the window's decor view, so the layout must already be set, or the lookups
    // find nothing and throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target, View source) {
    this.target = target;

    // Each lookup finds the id under source and casts it; a missing view or wrong type throws,
    // with the quoted field name in the message. mTv2 is bound to R.id.tv_symptom.
    target.mIvBgTop = Utils.findRequiredViewAsType(source, R.id.iv_bg_top, "field 'mIvBgTop'", ImageView.class);
    target.mLlBack = Utils.findRequiredViewAsType(source, R.id.ll_back, "field 'mLlBack'", LinearLayout.class);
    target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
    target.mIvLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'mIvLogo'", ImageView.class);
    target.mRegTypeSwitchView = Utils.findRequiredViewAsType(source, R.id.regTypeSwitchView, "field 'mRegTypeSwitchView'", RegTypeSwitchView.class);
    target.mEtAccount = Utils.findRequiredViewAsType(source, R.id.et_account, "field 'mEtAccount'", RegisterEditText.class);
    target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mEtVerifyCode'", RegisterEditText.class);
    target.mBtnVerify = Utils.findRequiredViewAsType(source, R.id.btn_verify, "field 'mBtnVerify'", Button.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", RegisterEditText.class);
    target.mEtPwdAgain = Utils.findRequiredViewAsType(source, R.id.et_pwd_again, "field 'mEtPwdAgain'", RegisterEditText.class);
    target.mBtnRegister = Utils.findRequiredViewAsType(source, R.id.btn_register, "field 'mBtnRegister'", Button.class);
    target.mClContent = Utils.findRequiredViewAsType(source, R.id.cl_content, "field 'mClContent'", ConstraintLayout.class);
    target.mTv = Utils.findRequiredViewAsType(source, R.id.tv, "field 'mTv'", TextView.class);
    target.mTv1 = Utils.findRequiredViewAsType(source, R.id.tv_1, "field 'mTv1'", TextView.class);
    target.mTv2 = Utils.findRequiredViewAsType(source, R.id.tv_symptom, "field 'mTv2'", TextView.class);
    target.mTv3 = Utils.findRequiredViewAsType(source, R.id.tv_3, "field 'mTv3'", TextView.class);
    target.mCtvAgreement = Utils.findRequiredViewAsType(source, R.id.ctv_agreement, "field 'mCtvAgreement'", AppCompatCheckBox.class);
    target.mTvAgreement = Utils.findRequiredViewAsType(source, R.id.tv_agreement, "field 'mTvAgreement'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // A second call finds target already null and stops here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the views be collected with their layout even if the activity
    // object is still referenced.
    target.mIvBgTop = null;
    target.mLlBack = null;
    target.mIvBack = null;
    target.mIvLogo = null;
    target.mRegTypeSwitchView = null;
    target.mEtAccount = null;
    target.mEtVerifyCode = null;
    target.mBtnVerify = null;
    target.mEtPwd = null;
    target.mEtPwdAgain = null;
    target.mBtnRegister = null;
    target.mClContent = null;
    target.mTv = null;
    target.mTv1 = null;
    target.mTv2 = null;
    target.mTv3 = null;
    target.mCtvAgreement = null;
    target.mTvAgreement = null;
  }
}
