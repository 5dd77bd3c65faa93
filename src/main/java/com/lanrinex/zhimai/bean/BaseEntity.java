/*
 * Empty Serializable base that lets the beans extending it be Java-serialized.
 */
package com.lanrinex.zhimai.bean;

import java.io.Serializable;

public class BaseEntity implements Serializable {
}
