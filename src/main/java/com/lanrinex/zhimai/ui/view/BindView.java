/*
 * Callbacks for binding a phone number. The view is told whether the SMS code request succeeded,
 * when SMS checking begins, whether the check passed, and any error.
 */
package com.lanrinex.zhimai.ui.view;

import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.SMSCodeBean;

/**
 * 绑定手机
 */

public interface BindView extends NoLoadingView {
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

    /**
     * This redeclares the inherited showError and adds no new contract.
     */
    @Override
    void showError(String error);
}
