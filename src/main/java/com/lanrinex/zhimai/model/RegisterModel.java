package com.lanrinex.zhimai.model;

import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.LoginBean;
import com.lanrinex.zhimai.bean.SMS;
import com.lanrinex.zhimai.bean.SMSCodeBean;

import io.reactivex.Observable;

public class RegisterModel extends BaseModel {

    /**
     * SMS codes use the base service, and everything else uses center.
     */
    public Observable<SMSCodeBean> getSMSCode(SMS sms) {
        return mRemoteApi.getSMSCode(sms);
    }

    public Observable<SMSCodeBean> getEmailCode(String email, String terminalType, int system){
        return mCenterApi.getEmailCode(email,terminalType,system);
    }

    public Observable<BaseBean> smsCheck(String account, String smCode, String userType){
        return mCenterApi.smsCheck(account,smCode,userType);
    }

    /**
     * Returns a LoginBean rather than a BaseBean. A fixed 10 follows afromId.
     */
    public Observable<LoginBean> register(String internationalCode,String account, String smCode, String password, String afromId) {
        return mCenterApi.register(internationalCode,account, smCode, password, afromId, 10);
    }

    /**
     * Calls pwdReset on center, passing loginTime through unchanged and appending a fixed 10.
     */
    public Observable<BaseBean> pwdRest(String account, String smCode, String userType, String password, String loginTime){
        return mCenterApi.pwdReset(account,smCode,userType,password,loginTime,10);
    }
}
