/*
 * Builds the summary row for a recent conversation from the IM SDK's recent-contact record. P2P
 * rows take their name and avatar from the locally available user info, and are skipped when that
 * info is absent. Team rows take the team name and icon when the team is found. Any row still
 * without an avatar gets a fixed default image. The time is formatted through
 * DateUtils.toChatShowDate. The list overload converts each contact and drops the skipped ones.
 */
package com.brileTra.together.nativeinterface.chat;

import android.text.TextUtils;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.brileTra.together.common.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近聊天类
 */

public class Recent {
    /**
     * Empty-string defaults mean that a session type other than P2P or Team, or a team that is not
     * found, keeps a blank name.
     */
    private int unreadCount = 0;
    private String ava = "";
    private String sendUserName = "";

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    /**
     * Holds the int value of the last message's type enum, as copied in fromRecentContact.
     */
    private int messageType = 0;
    private String timeStamp = "";
    private String text = "";
    private String sessionId = "";
    private int sessionType = 0;

    /**
     * Returns null only for a P2P contact whose user info is not available locally. For every
     * other case it returns a filled row.
     */
    public static Recent fromRecentContact(RecentContact model) {
        Recent recent = new Recent();
        recent.setUnreadCount(model.getUnreadCount());
        recent.setSessionType(model.getSessionType().getValue());
        recent.setSessionId(model.getContactId());
        if (model.getSessionType().getValue() == SessionTypeEnum.P2P.getValue()) {
            NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(model.getContactId());
            // 本地没有该用户资料时跳过此会话
            if (null == user) {
                return null;
            }
            recent.setSendUserName(user.getName());
            recent.setAva(user.getAvatar());
        }

        if (model.getSessionType().getValue() == SessionTypeEnum.Team.getValue()) {
            // If the team is not found, the name stays "" and the avatar falls through to the
            // default below.
            Team team = NIMClient.getService(TeamService.class).queryTeamBlock(model.getContactId());
            if (team != null) {
                recent.setSendUserName(team.getName());
                recent.setAva(team.getIcon());
            }
        }

        // TextUtils.isEmpty also treats null as empty, so a user or team whose avatar is null gets
        // the default too.
        if (TextUtils.isEmpty(recent.getAva())) {
            recent.setAva("http://img2015.zdface.com/20161102/e238629f0d97ded26af738e79baa769d.jpg");
        }
        recent.setMessageType(model.getMsgType().getValue());
        // The raw contact time is stored only in its display-formatted form; the numeric value is
        // not kept.
        recent.setTimeStamp(DateUtils.toChatShowDate(model.getTime()));
        recent.setText(model.getContent());
        return recent;
    }
    /**
     * Null results are filtered out, so the output can be shorter than the input. For example,
     * three contacts, one of them a P2P user with no local info, give two rows.
     */
    public static List<Recent> fromRecentContact(List<RecentContact>  list) {
        List<Recent> recentList = new ArrayList<>();
        for (RecentContact model : list) {
            Recent recent = fromRecentContact(model);
            if (recent != null) {
                recentList.add(recent);
            }

        }
        return recentList;
    }
    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getAva() {
        return ava;
    }

    public void setAva(String ava) {
        this.ava = ava;
    }

    public String getSendUserName() {
        return sendUserName;
    }

    public void setSendUserName(String sendUserName) {
        this.sendUserName = sendUserName;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getSessionType() {
        return sessionType;
    }

    public void setSessionType(int sessionType) {
        this.sessionType = sessionType;
    }
}
