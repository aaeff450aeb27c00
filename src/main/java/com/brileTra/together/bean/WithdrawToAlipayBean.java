/*
 * Holds a success flag and an error text only; no amount or result payload comes back.
 */
package com.brileTra.together.bean;

/**
 * Server reply of APIService.withdraw.
 */
public class WithdrawToAlipayBean {
    private boolean success;
    private String errorInfo;

    public boolean isSuccess() {
        return success;
    }

    public String getErrorInfo() {
        return errorInfo;
    }
}
