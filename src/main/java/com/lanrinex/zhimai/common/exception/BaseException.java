/*
 * Base of the app's own unchecked exceptions, built with or without a message.
 */
package com.lanrinex.zhimai.common.exception;

/**
 * 应用自定义异常的基类；unchecked, so it can be raised inside Rx operators and reach onError.
 */
public class BaseException extends RuntimeException {

    public BaseException() {
        super();
    }

    public BaseException(String message) {
        super(message);
    }
}
