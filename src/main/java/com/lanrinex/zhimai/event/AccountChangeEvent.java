/*
 * Carries one phone or email binding change as plain public fields; the two-argument constructor
 * sets account to null, the three-argument one stores it as given.
 */
package com.lanrinex.zhimai.event;

public class AccountChangeEvent
{
    public static final int	TYPE_PHONE		= 0;	// 手机绑定变更通知
    public static final int	TYPE_EMAIL		= 1;	// 邮箱绑定变更通知

    public int	type;	// 通知类型, 手机绑定变更/邮箱绑定变更
    public boolean	bind;	// 是否绑定
    public String   account;//账号

    public AccountChangeEvent(int type, boolean bind)
    {
        this.type = type;
        this.bind = bind;
        this.account = null;
    }

    public AccountChangeEvent(int type, boolean bind,String account){
        this.type = type;
        this.bind = bind;
        this.account = account;
    }
}
