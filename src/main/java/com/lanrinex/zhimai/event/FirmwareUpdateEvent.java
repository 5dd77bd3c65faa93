/*
 * Reports a firmware upgrade outcome as one int code; the constructor stores any value unchecked,
 * so codes outside 1 to 4 pass through.
 */
package com.lanrinex.zhimai.event;

public class FirmwareUpdateEvent
{
    public final static int	UPDATE_SUCCESS				= 1;	// 固件升级成功
    public final static int	UPDATE_FAILED				= 2;	// 固件升级失败
    public final static int	UPDATE_RECONNECT_FAILED		= 3;	// 升级后重连超时
    public final static int	UPDATE_RECONNECT_SUCCESS	= 4;	// 升级后重连成功
    public int	type;

    public FirmwareUpdateEvent(int type)
    {
        this.type = type;
    }
}
