/*
 * Holds only a read-only success flag; no error text or payload is kept.
 */
package com.brileTra.together.bean;

/**
 * Server reply of APIService.sendCompleteTask.
 */
public class SendGroupTaskCallBackBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
