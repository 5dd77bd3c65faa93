/*
 * Holds a server status code and message as strings; StatusCodeHandler switches on status_code and
 * may show msg to the user.
 */
package com.lanrinex.zhimai.common.exception;

public class ApiException extends BaseException {
    public String status_code;
    public String msg;


    public ApiException(String status_code, String msg) {
        this.status_code = status_code;
        this.msg = msg;
    }


    @Override
    public String toString() {
        return "ApiException{" +
                "status_code='" + status_code + '\'' +
                ", msg='" + msg + '\'' +
                '}';
    }
}
