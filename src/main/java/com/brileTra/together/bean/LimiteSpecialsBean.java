package com.brileTra.together.bean;

/**
 * Server reply of APIService.volidatePassword.
 */
public class LimiteSpecialsBean {
    private boolean success;

    public boolean isSuccess() {
        return success;
    }
}
