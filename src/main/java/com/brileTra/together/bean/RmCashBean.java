/*
 * Exposes a success flag, an error text and a string payload as read-only values; the class has no
 * setters and never writes them.
 */
package com.brileTra.together.bean;

/**
 * Server reply of APIService.rmcash.
 */
public class RmCashBean {
    private boolean success;
    private String errorInfo;
    private String data;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getData() {
        return data;
    }
}
