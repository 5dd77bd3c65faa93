package com.lanrinex.zhimai.model;

import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.SMS;
import com.lanrinex.zhimai.bean.SMSCodeBean;

import io.reactivex.Observable;

/**
 * SMS codes go through the base service, while email codes, checks and binding go through center.
 */
public class BindModel extends BaseModel{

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
     * A fixed 10 is sent between userType and password; callers cannot change it.
     */
    public Observable<BaseBean>bind(String account,String smCode,String userType,String password,String afromId){
        return mCenterApi.bind(account,smCode,userType,10,password,afromId);
    }


}
