/*
 * Holds a success flag, and data is a single string rather than an object.
 */
package com.brileTra.together.bean;

/**
 * Server reply of APIService.getLastMatchVoice.
 */
public class LastMatchVoiceBean {
    private boolean success;
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }
}
