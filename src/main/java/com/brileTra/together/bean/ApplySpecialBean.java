package com.brileTra.together.bean;

/**
 * Server reply of APIService.applySpecial, subscribeSpecial.
 */
public class ApplySpecialBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
