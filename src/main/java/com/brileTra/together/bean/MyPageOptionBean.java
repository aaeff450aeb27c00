package com.brileTra.together.bean;

/**
 * Server reply of APIService.deleteMeet, deleteMeetFm, deletePersonalTask, deleteWFVoice, deletedeleteVoiceSignal.
 */
public class MyPageOptionBean {
    private boolean success;
    private String errorInfo;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
