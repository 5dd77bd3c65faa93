/*
 * Bare status flag outside BaseBean, so success() and access() do not apply.
 */
package com.lanrinex.zhimai.bean;

public class MeasureFailResBean {
    public boolean status;
}
