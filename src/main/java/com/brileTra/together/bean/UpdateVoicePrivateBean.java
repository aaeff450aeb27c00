/*
 * Holds a success flag and an error text; there is no payload, so only the outcome is reported.
 */
package com.brileTra.together.bean;

/**
 * Server reply of APIService.updateVoicePrivacy.
 */
public class UpdateVoicePrivateBean {
    private boolean success;
    private String errorInfo;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
