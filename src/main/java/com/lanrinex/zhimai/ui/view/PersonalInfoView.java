/*
 * Callbacks for the personal info screen. It receives the uploaded portrait URL, the user's info,
 * residence picker data and confirmation of single-field edits.
 */
package com.lanrinex.zhimai.ui.view;

import com.lanrinex.zhimai.bean.UserInfoBean;

import java.util.ArrayList;

public interface PersonalInfoView extends NoLoadingView {
    void onPortraitUpload(String portraitUrl);
    void onUserInfoGet(UserInfoBean userInfoBean);
    /**
     * 初始化居住地
     * @param provinces
     * @param cities
     * @param areas
     */
    void initHabitualResidence(ArrayList<String> provinces,
                               ArrayList<ArrayList<String>> cities,
                               ArrayList<ArrayList<ArrayList<String>>> areas);
    /**
     * This reports one changed field as a type string plus its new value.
     */
    void onModify(String type, String value);

    @Override
    void showError(String error);
}
