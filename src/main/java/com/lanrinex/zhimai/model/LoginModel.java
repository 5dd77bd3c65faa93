package com.lanrinex.zhimai.model;

import com.lanrinex.zhimai.bean.LoginBean;
import com.lanrinex.zhimai.bean.SMS;
import com.lanrinex.zhimai.bean.SMSCodeBean;
import com.lanrinex.zhimai.bean.VerificationBean;
import com.lanrinex.zhimai.common.util.AppUtil;

import io.reactivex.Observable;

public class LoginModel extends BaseModel {

    public Observable<LoginBean> login(String account, String password, String terminalType, String brand, String versionCode) {
        // The SDK level is sent as a string. The three following fields are always null, and the
        // last is always "0".
        return mCenterApi.login(account, password, terminalType, brand, versionCode, 10, String.valueOf(AppUtil.getSDK_INT()), null, null, null, "0");
    }

    public Observable<LoginBean> smartLogin(String account, String smCode, String terminalType, String brand) {
        // A fixed 10 is sent after brand, and both trailing fields are always null.
        return mCenterApi.smartLogin(account, smCode, terminalType, brand, 10, null, null);
    }

    public Observable<VerificationBean> requestVerifyPic() {
        return mCenterApi.requestVerifyPic();
    }

    /**
     * Unlike the other calls here, SMS codes go through the base service.
     */
    public Observable<SMSCodeBean> getSMSCode(SMS sms) {
        return mRemoteApi.getSMSCode(sms);
    }

    public Observable<SMSCodeBean> getEmailCode(String email, String terminalType, int system){
        return mCenterApi.getEmailCode(email,terminalType,system);
    }

}
