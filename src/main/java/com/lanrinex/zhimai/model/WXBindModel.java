package com.lanrinex.zhimai.model;

import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.LoginBean;
import com.lanrinex.zhimai.bean.SMS;
import com.lanrinex.zhimai.bean.SMSCodeBean;

import io.reactivex.Observable;

/**
 * SMS codes use the base service, and the code check and binding use center.
 */
public class WXBindModel extends BaseModel{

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
     * Returns a LoginBean, and a fixed 10 follows unionId.
     */
    public Observable<LoginBean>wxBind(String account,String smCode,String deviceId,String openId,String unionId){
        return mCenterApi.wxBind(account,smCode,deviceId,openId,unionId,10);
    }
}
