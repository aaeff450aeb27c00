/*
 * A plain mutable holder with a getter and setter for each of the team, inviter, nickname and
 * avatar strings. Every field stays null until its setter runs, so a receiver may see null.
 */
package com.netease.nim.uikit.session.bean;

/**
 * EventBus event: a group invitation card was tapped by the invitee.
 */
public class InviteFriendBean {
    private String teamId;
    private String inviterId;
    private String nickName;
    private String avatar;

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public String getInviterId() {
        return inviterId;
    }

    public void setInviterId(String inviterId) {
        this.inviterId = inviterId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
