// Stand-in for FastBle's com.clj.fastble.exception.BleException (library not served): the reason a
// connection failed, handed to BleGattCallback.onConnectFail.
package com.clj.fastble.exception;

public class BleException {
    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException{code=" + code + ", description='" + description + "'}";
    }
}
