package com.netease.nim.uikit.session.bean;

/**
 * Reply of the direct HttpUtils.doPost calls of the chat screens.
 */
public class VerificationCodeBean {
    private boolean success;
    private String errorInfo;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
