/*
 * Response holding one count on top of the inherited status fields.
 */
package com.lanrinex.zhimai.bean;

public class BgaCountBean extends BaseBean {
    // 未读消息数
    public int count;
}
