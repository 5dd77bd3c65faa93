/*
 * Reads and updates the user's profile through the server proxy.
 */
package com.lanrinex.zhimai.model;

import com.lanrinex.zhimai.bean.BaseBean;
import com.lanrinex.zhimai.bean.UserInfoBean;
import com.lanrinex.zhimai.bean.UserModify;

import io.reactivex.Observable;

public class MineModel extends BaseModel {

    public Observable<BaseBean<UserInfoBean>> getPersonalInfo(String session) {
        return mServerApi.getUserInfo(session);
    }

    /**
     * Sends only the UserModify object, with no separate session argument.
     */
    public Observable<BaseBean> modifyUser(UserModify userModify) {
        return mServerApi.modify(userModify);
    }

}
