/*
 * Wraps the login-screen requests: password login, code-based smart login, captcha image and
 * verification codes, mostly through the center proxy.
 */
package com.lanrinex.zhimai.model;

import com.lanrinex.zhimai.bean.LoginBean;
import com.lanrinex.zhimai.bean.SMS;
import com.lanrinex.zhimai.bean.SMSCodeBean;
import com.lanrinex.zhimai.bean.VerificationBean;
import com.lanrinex.zhimai.common.util.AppUtil;

import io.reactivex.Observable;

public class LoginModel extends BaseModel {

    public Observable<LoginBean> login(String loginType, String account, String password, String verificationId, String verificationCode) {
        // Besides the five caller values, sends a fixed 10, the SDK level from
        // AppUtil.getSDK_INT() as a string, three nulls and the string "0".
        return mCenterApi.login(loginType, account, password, verificationId, verificationCode, 10, String.valueOf(AppUtil.getSDK_INT()), null, null, null, "0");
    }

    public Observable<LoginBean> smartLogin(String loginType, String account, String verificationId, String verificationCode) {
        // A fixed 10 is sent after verificationCode, and both trailing fields are always null.
        return mCenterApi.smartLogin(loginType, account, verificationId, verificationCode, 10, null, null);
    }

    /**
     * Takes no arguments, not even a session.
     */
    public Observable<VerificationBean> requestVerifyPic() {
        return mCenterApi.requestVerifyPic();
    }

    /**
     * Like the other models, SMS codes go through the BASE proxy, not center.
     */
    public Observable<SMSCodeBean> getSMSCode(SMS sms) {
        return mRemoteApi.getSMSCode(sms);
    }

    public Observable<SMSCodeBean> getEmailCode(String email, String type, int system){
        return mCenterApi.getEmailCode(email,type,system);
    }

}
