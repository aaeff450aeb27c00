package com.brileTra.together.bean;

/**
 * EventBus event: a match was made (or matching was cancelled).
 */
public class MatchPersonTogetherBean {
    private boolean success;

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }
}
