package com.brileTra.together.bean;

/**
 * Plain server reply of many APIService calls and of some HttpUtils.doPost calls.
 */
public class VerificationCodeBean {
    private int code;
    private boolean success;
    private String errorInfo;

    public int getCode() {
        return code;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
