/*
 * Carries the login credential string passed to its constructor, stored unchanged.
 */
package com.lanrinex.zhimai.event;

public class LoginEvent
{
    public	String   accessSession;		// 登录凭证

    public LoginEvent(String accessSession)
    {
        this.accessSession = accessSession;
    }
}
