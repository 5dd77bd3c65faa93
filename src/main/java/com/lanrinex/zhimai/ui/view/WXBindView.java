package com.lanrinex.zhimai.ui.view;

import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.SMSCodeBean;

/**
 * The same callbacks as BindView, used for the WeChat binding flow, without their doc comments.
 */
public interface WXBindView extends NoLoadingView {
    void setVerifyCode(SMSCodeBean verifyCode);
    void requestVerifyCodeFailed();
    void SMSCheckedSuccess(BaseBean result);
    void SMSCheckFailed();
    void startSMSCheck();
    @Override
    void showError(String error);
}
