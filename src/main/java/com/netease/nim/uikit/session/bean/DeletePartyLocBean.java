package com.netease.nim.uikit.session.bean;

/**
 * EventBus event: close the party location banner of a team.
 */
public class DeletePartyLocBean {
    private String sessionId;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
