/*
 * Callbacks for the login screen. It gets the login result and a switch to SMS login. It also gets
 * the picture captcha lifecycle, SMS code outcomes and errors.
 */
package com.lanrinex.zhimai.ui.view;

import com.lanrinex.zhimai.bean.LoginBean;
import com.lanrinex.zhimai.bean.SMSCodeBean;
import com.lanrinex.zhimai.bean.VerificationBean;

/**
 * This extends BaseView directly rather than LoadingView or NoLoadingView.
 */
public interface LoginView extends BaseView {

    /**
     * 登录成功，登录失败
     */
    void onLogin(LoginBean loginBean);

    void toSMSLogin();

    /**
     * 获取到图片验证码
     * @param verification 验证码
     */
    void showVerifyPic(VerificationBean verification);

    /**
     * 获取验证码成功
     * @param verifyCode
     */
    void setVerifyCode(SMSCodeBean verifyCode);

    /**
     * 获取验证码失败
     */
    void requestVerifyCodeFailed();

    /**
     * 开始获取图片验证码
     */
    void startRequestVerificationPic();

    /**
     * 停止获取图片验证码
     */
    void stopRequestVerificationPic();

    /**
     * Unlike showVerifyPic, this carries no captcha data, so it only makes the captcha area
     * visible.
     */
    void showVerifyPicView();

    @Override
    void showError(String error);
}
