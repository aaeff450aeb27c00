package com.brileTra.together.bean;

/**
 * EventBus event: go to the tab named by jumpTo (posted by WithdrawWarningDialog).
 */
public class JumpToFMBean {
    private String jumpTo;

    public String getJumpTo() {
        return jumpTo;
    }

    public void setJumpTo(String jumpTo) {
        this.jumpTo = jumpTo;
    }
}
