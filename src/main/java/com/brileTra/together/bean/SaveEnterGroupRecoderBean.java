/*
 * Keeps only a success flag and a string payload, both read-only because the class defines no
 * setters.
 */
package com.brileTra.together.bean;

/**
 * Server reply of APIService.saveEnterGroupRecoder, saveQuitGroupRecoder.
 */
public class SaveEnterGroupRecoderBean {
    private boolean success;
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public String getData() {
        return data;
    }
}
