/*
 * Carries a push type string, stored exactly as passed in.
 */
package com.lanrinex.zhimai.event;

public class PushEvent
{
    public	String   	pushType;		// 推送类型

    public PushEvent(String pushType)
    {
        this.pushType = pushType;
    }
}
