// In-memory stand-in for the NetEase IM SDK (com.netease.nimlib), which needs native libraries, a remote process and the vendor's servers.
package com.netease.nimlib.sdk.team;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.List;
import java.util.Map;

/**
 * Only part of the SDK's TeamService; calls such as createTeam are absent here.
 */
public interface TeamService {
    InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts);

    InvocationFuture<Void> dismissTeam(String teamId);

    InvocationFuture<Void> quitTeam(String teamId);

    Team queryTeamBlock(String teamId);

    InvocationFuture<Team> searchTeam(String teamId);

    InvocationFuture<List<Team>> queryTeamList();

    int queryTeamCountByTypeBlock(TeamTypeEnum type);

    InvocationFuture<Team> applyJoinTeam(String teamId, String postscript);

    InvocationFuture<List<TeamMember>> transferTeam(String teamId, String account, boolean quit);

    InvocationFuture<List<TeamMember>> queryMemberList(String teamId);

    InvocationFuture<Void> updateMyMemberExtension(String teamId, Map<String, Object> extension);
}
