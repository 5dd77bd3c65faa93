/*
 * Connects LoginActivity's view fields to the views of its layout, and later releases them. The
 * constructor looks up each view by id under a root view and casts it to the field's declared
 * type. unbind clears every field again and drops the target, so it can succeed only once per
 * binding. Adding or renaming a view field on LoginActivity means updating both the lookup list
 * and the clearing list here. Otherwise the field stays null, or keeps holding its view after
 * unbind.
 */
package com.lanrinex.zhimai.ui.activity.login;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lanrinex.zhimai.R;
import com.lanrinex.zhimai.ui.widget.LoginEditText;
import com.lanrinex.zhimai.ui.widget.RotateImageView;

/**
 * Holds the activity only between construction and unbind; a null value marks the binding as
 * already released.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Uses the window's decor view as the search root, so every id below must exist somewhere in the
   * activity's whole view tree.
   */
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each lookup throws if the id is missing under source or the view is not of the requested
   * class, and the quoted field text only names the field in that error. For example, a layout
   * lacking ll_wechat_login fails here at bind time rather than at first use.
   */
  public LoginActivity_ViewBinding(LoginActivity target, View source) {
    this.target = target;

    target.mIvSkip = Utils.findRequiredViewAsType(source, R.id.iv_skip, "field 'mIvSkip'", ImageView.class);
    target.mEtUserName = Utils.findRequiredViewAsType(source, R.id.et_user_name, "field 'mEtUserName'", LoginEditText.class);
    target.mEtVerifyCode = Utils.findRequiredViewAsType(source, R.id.et_verify_code, "field 'mEtVerifyCode'", LoginEditText.class);
    target.mBtnVerify = Utils.findRequiredViewAsType(source, R.id.btn_verify, "field 'mBtnVerify'", Button.class);
    target.mLlDynamicSmsSend = Utils.findRequiredViewAsType(source, R.id.ll_dynamic_sms_send, "field 'mLlDynamicSmsSend'", LinearLayout.class);
    target.mEtPwd = Utils.findRequiredViewAsType(source, R.id.et_pwd, "field 'mEtPwd'", LoginEditText.class);
    target.mTvForgetPwd = Utils.findRequiredViewAsType(source, R.id.tv_forget_pwd, "field 'mTvForgetPwd'", TextView.class);
    target.mLlDynamicPwd = Utils.findRequiredViewAsType(source, R.id.ll_dynamic_pwd, "field 'mLlDynamicPwd'", LinearLayout.class);
    target.mEtVerifyPic = Utils.findRequiredViewAsType(source, R.id.et_verify_pic, "field 'mEtVerifyPic'", LoginEditText.class);
    target.mIvVerifyPic = Utils.findRequiredViewAsType(source, R.id.iv_verify_pic, "field 'mIvVerifyPic'", ImageView.class);
    target.mRivVerifyPicRefresh = Utils.findRequiredViewAsType(source, R.id.riv_verify_pic_refresh, "field 'mRivVerifyPicRefresh'", RotateImageView.class);
    target.mLlDynamicVerifyPic = Utils.findRequiredViewAsType(source, R.id.ll_dynamic_verify_pic, "field 'mLlDynamicVerifyPic'", LinearLayout.class);
    target.mTvVerifyTip = Utils.findRequiredViewAsType(source, R.id.tv_verify_tip, "field 'mTvVerifyTip'", TextView.class);
    target.mLlDynamic = Utils.findRequiredViewAsType(source, R.id.ll_dynamic, "field 'mLlDynamic'", LinearLayout.class);
    target.mBtnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'mBtnLogin'", Button.class);
    target.mIvWechat = Utils.findRequiredViewAsType(source, R.id.iv_wechat, "field 'mIvWechat'", ImageView.class);
    target.mLlWechatLogin = Utils.findRequiredViewAsType(source, R.id.ll_wechat_login, "field 'mLlWechatLogin'", LinearLayout.class);
    target.mIvRegister = Utils.findRequiredViewAsType(source, R.id.iv_register, "field 'mIvRegister'", ImageView.class);
    target.mLlRegister = Utils.findRequiredViewAsType(source, R.id.ll_register, "field 'mLlRegister'", LinearLayout.class);
    target.mTvLoginType = Utils.findRequiredViewAsType(source, R.id.tv_login_type, "field 'mTvLoginType'", TextView.class);
    target.mTvSwitch = Utils.findRequiredViewAsType(source, R.id.tv_switch, "field 'mTvSwitch'", TextView.class);
  }

  @Override
  public void unbind() {
    // Copying to a local and nulling the field first makes a second unbind call hit the null check
    // and throw instead of clearing twice.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field means the activity no longer holds references to these views once
    // unbinding is done.
    target.mIvSkip = null;
    target.mEtUserName = null;
    target.mEtVerifyCode = null;
    target.mBtnVerify = null;
    target.mLlDynamicSmsSend = null;
    target.mEtPwd = null;
    target.mTvForgetPwd = null;
    target.mLlDynamicPwd = null;
    target.mEtVerifyPic = null;
    target.mIvVerifyPic = null;
    target.mRivVerifyPicRefresh = null;
    target.mLlDynamicVerifyPic = null;
    target.mTvVerifyTip = null;
    target.mLlDynamic = null;
    target.mBtnLogin = null;
    target.mIvWechat = null;
    target.mLlWechatLogin = null;
    target.mIvRegister = null;
    target.mLlRegister = null;
    target.mTvLoginType = null;
    target.mTvSwitch = null;
  }
}
