/*
 * Wraps the verification and account-binding requests: SMS codes through the BASE proxy, and email
 * codes, code checks and binding through the center proxy.
 */
package com.lanrinex.zhimai.model;

import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.SMS;
import com.lanrinex.zhimai.bean.SMSCodeBean;

import io.reactivex.Observable;

public class BindModel extends BaseModel{

    /**
     * Only SMS codes go to the BASE proxy. The other methods use center.
     */
    public Observable<SMSCodeBean> getSMSCode(SMS sms) {
        return mRemoteApi.getSMSCode(sms);
    }

    public Observable<SMSCodeBean> getEmailCode(String email, String type, int system){
        return mCenterApi.getEmailCode(email,type,system);
    }

    /**
     * Sends no session, unlike bind, which needs one.
     */
    public Observable<BaseBean> smsCheck(String account, String verificationId, String verificationCode){
        return mCenterApi.smsCheck(account,verificationId,verificationCode);
    }

    /**
     * A fixed 10 is sent between loginType and verificationId; callers cannot change it.
     */
    public Observable<BaseBean>bind(String session,String account,String loginType,String verificationId,String verificationCode){
        return mCenterApi.bind(session,account,loginType,10,verificationId,verificationCode);
    }


}
