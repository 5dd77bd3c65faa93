/*
 * Carries a changed avatar address and nickname together, stored as passed without null checks.
 */
package com.lanrinex.zhimai.event;

public class UserInfoChangeEvent {
    public String   portrait;    //头像地址
    public String nickName;      //昵称

    public UserInfoChangeEvent(String portrait, String nickName) {
        this.portrait = portrait;
        this.nickName = nickName;
    }
}
