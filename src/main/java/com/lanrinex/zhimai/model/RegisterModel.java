/*
 * Wraps registration, password reset and their verification-code steps, all on the center proxy
 * except SMS codes.
 */
package com.lanrinex.zhimai.model;

import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.LoginBean;
import com.lanrinex.zhimai.bean.SMS;
import com.lanrinex.zhimai.bean.SMSCodeBean;

import io.reactivex.Observable;

public class RegisterModel extends BaseModel {

    /**
     * Uses the BASE proxy, while the other four methods use center.
     */
    public Observable<SMSCodeBean> getSMSCode(SMS sms) {
        return mRemoteApi.getSMSCode(sms);
    }

    public Observable<SMSCodeBean> getEmailCode(String email, String type, int system){
        return mCenterApi.getEmailCode(email,type,system);
    }

    /**
     * Checks a code without a session, since the user has no account yet.
     */
    public Observable<BaseBean> smsCheck(String account, String verificationId, String verificationCode){
        return mCenterApi.smsCheck(account,verificationId,verificationCode);
    }

    /**
     * Returns a LoginBean rather than a BaseBean. A fixed 10 follows verificationCode.
     */
    public Observable<LoginBean> register(String loginType,String account, String password, String verificationId, String verificationCode) {
        return mCenterApi.register(loginType,account, password, verificationId, verificationCode, 10);
    }

    /**
     * Calls pwdReset on center, passing the arguments through unchanged and appending a fixed 10.
     */
    public Observable<BaseBean> pwdReset(String loginType, String account, String password, String verificationId, String verificationCode){
        return mCenterApi.pwdReset(loginType,account,password,verificationId,verificationCode,10);
    }
}
