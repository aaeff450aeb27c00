package com.brileTra.together.bean;

/**
 * EventBus event: share the card of a recommended group (posted by MatchGroupAdapter/RecommendMatchGroupActivity).
 */
public class GroupCardShareBean {
    private String teamId;
    private boolean share;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public boolean getShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }
}
