/*
 * Callbacks for registration. The view receives the SMS code request outcome, the start of SMS
 * checking, whether the check passed, and any error.
 */
package com.lanrinex.zhimai.ui.view;

import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.SMSCodeBean;

public interface RegisterView extends NoLoadingView {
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
     * 短信验证通过
     */
    void SMSCheckedSuccess(BaseBean result);

    /**
     * 短信验证不通过
     */
    void SMSCheckFailed();

    /**
     * 验证短信
     */
    void startSMSCheck();

    @Override
    void showError(String error);
}
