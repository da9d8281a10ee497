package com.evveza.im.business;

/**
 * Why an SDK call failed: the server's (or the SDK's) error code and its message.
 */
public class ErrorResult {

    private final int errorCode;
    private final String errorMsg;

    public ErrorResult(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    @Override
    public String toString() {
        return "ErrorResult{code=" + errorCode + ", msg=" + errorMsg + "}";
    }
}
