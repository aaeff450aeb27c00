/*
 * Converts an IM SDK team member into a bean. It copies the team nickname, account, member-type
 * int, join time (raw and display-formatted), in-team flag and mute flag. It then replaces the
 * nickname and avatar with the user's profile values. It also parses the profile's extension JSON
 * into a UserBean to get a numeric user id. The list overload converts each member in order.
 */
package com.brileTra.together.nativeinterface.chat;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.brileTra.together.common.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class TeamMemberModel {
    private int type;
    private String nickname = "";
    private String ava = "";
    private String accId = "";
    /**
     * Stays -1 when the profile has no extension, or when the lookup or parsing fails.
     */
    private int userId = -1;
    private String joinTimeStr = "";
    /**
     * Raw join time as the SDK returns it, kept alongside the formatted joinTimeStr.
     */
    private long joinTime = 0l;
    private boolean isInTeam = false;
    private boolean isMute = false;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public static TeamMemberModel fromTeamMember(TeamMember teamMember) {
        TeamMemberModel teamMemberModel = new TeamMemberModel();
        // The team nickname is only a fallback. It is replaced by the profile name once the user
        // info is found.
        teamMemberModel.setNickname(teamMember.getTeamNick());
        teamMemberModel.setAccId(teamMember.getAccount());
        teamMemberModel.setType(teamMember.getType().getValue());
        teamMemberModel.setJoinTime(teamMember.getJoinTime());
        teamMemberModel.setInTeam(teamMember.isInTeam());
        teamMemberModel.setMute(teamMember.isMute());
        teamMemberModel.setJoinTimeStr(DateUtils.toChatShowDate(teamMember.getJoinTime()));
        try {
            // If getUserInfo returns null, the next line throws and the catch runs. The avatar
            // then stays "" and the nickname stays the team nickname.
            NimUserInfo nimUserInfo = NIMClient.getService(UserService.class).getUserInfo(teamMember.getAccount());
            // 更新头像和昵称
            teamMemberModel.setAva(nimUserInfo.getAvatar());
            teamMemberModel.setNickname(nimUserInfo.getName());
            Log.i(ChatModule.TAG, "username:" + nimUserInfo.getName() + "user.getExtension()" + nimUserInfo.getExtension());
            // 扩展字段中保存着用户id
            if (!TextUtils.isEmpty(nimUserInfo.getExtension())) {
                // The avatar and nickname are set before this parse, so extension JSON that fails
                // to parse costs only the user id, which stays -1.
                UserBean ub = new Gson().fromJson(nimUserInfo.getExtension(), UserBean.class);
                teamMemberModel.setUserId(ub.getId());
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return teamMemberModel;
    }

    /**
     * Produces one model per member in list order, with no filtering.
     */
    public static List<TeamMemberModel> fromTeamMember(List<TeamMember> list) {
        List<TeamMemberModel> teamMemberModelList = new ArrayList<>();
        for (TeamMember model : list) {
            teamMemberModelList.add(fromTeamMember(model));
        }
        return teamMemberModelList;
    }

    public boolean isMute() {
        return isMute;
    }

    public void setMute(boolean mute) {
        isMute = mute;
    }

    public boolean isInTeam() {
        return isInTeam;
    }

    public void setInTeam(boolean inTeam) {
        isInTeam = inTeam;
    }

    public String getJoinTimeStr() {
        return joinTimeStr;
    }

    public void setJoinTimeStr(String joinTimeStr) {
        this.joinTimeStr = joinTimeStr;
    }

    public long getJoinTime() {
        return joinTime;
    }

    public void setJoinTime(long joinTime) {
        this.joinTime = joinTime;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getAva() {
        return ava;
    }

    public void setAva(String ava) {
        this.ava = ava;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

}
