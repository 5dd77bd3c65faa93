/*
 * Wraps the verification and binding steps for a WeChat-style login, all on the center proxy
 * except SMS codes.
 */
package com.lanrinex.zhimai.model;

import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.LoginBean;
import com.lanrinex.zhimai.bean.SMS;
import com.lanrinex.zhimai.bean.SMSCodeBean;

import io.reactivex.Observable;

public class WXBindModel extends BaseModel{

    /**
     * Uses the BASE proxy; the rest use center.
     */
    public Observable<SMSCodeBean> getSMSCode(SMS sms) {
        return mRemoteApi.getSMSCode(sms);
    }

    public Observable<SMSCodeBean> getEmailCode(String email, String type, int system){
        return mCenterApi.getEmailCode(email,type,system);
    }

    public Observable<BaseBean> smsCheck(String account, String verificationId, String verificationCode){
        return mCenterApi.smsCheck(account,verificationId,verificationCode);
    }

    /**
     * Returns a LoginBean, and a fixed 10 follows verificationCode.
     */
    public Observable<LoginBean>wxBind(String session,String loginType,String account,String verificationId,String verificationCode){
        // Order here is session, loginType, account, which differs from BindModel.bind, where
        // account comes before loginType.
        return mCenterApi.wxBind(session,loginType,account,verificationId,verificationCode,10);
    }
}
