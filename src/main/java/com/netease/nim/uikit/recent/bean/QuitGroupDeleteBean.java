package com.netease.nim.uikit.recent.bean;

/**
 * EventBus event: the user left or dismissed a team.
 */
public class QuitGroupDeleteBean {
    private String teamId;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }
}
