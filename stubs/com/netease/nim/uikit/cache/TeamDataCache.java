// Stand-in for the NetEase chat UI kit's core (com.netease.nim.uikit), outside code not served here.
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in account's teams by id. The IM service announces team changes (members in or
 * out, team updated or dismissed) as notification messages in the team's session; on each one
 * the team and its members are read again and the observers told.
 */
public class TeamDataCache {

    public interface TeamDataChangedObserver {
        void onUpdateTeams(List<Team> teams);

        void onRemoveTeam(Team team);
    }

    public interface TeamMemberDataChangedObserver {
        void onUpdateTeamMember(List<TeamMember> members);

        void onRemoveTeamMember(TeamMember member);
    }

    private static final TeamDataCache INSTANCE = new TeamDataCache();

    public static TeamDataCache getInstance() {
        return INSTANCE;
    }

    private final Map<String, Team> teams = new LinkedHashMap<>();
    private final List<TeamDataChangedObserver> teamObservers = new ArrayList<>();
    private final List<TeamMemberDataChangedObserver> memberObservers = new ArrayList<>();
    private boolean observing;

    private final Observer<List<IMMessage>> notificationObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage m : messages) {
                if (m.getSessionType() == SessionTypeEnum.Team && m.getMsgType() == MsgTypeEnum.notification) {
                    onTeamChanged(m.getSessionId());
                }
            }
        }
    };

    void buildCache() {
        teams.clear();
        NIMClient.getService(TeamService.class).queryTeamList().setCallback(new RequestCallbackWrapper<List<Team>>() {
            @Override
            public void onResult(int code, List<Team> result, Throwable exception) {
                if (result != null) {
                    for (Team t : result) {
                        teams.put(t.getId(), t);
                    }
                }
            }
        });
        if (!observing) {
            // The kit's cache follows the IM service's team and member observers for updates and
            // removals. This stub watches only notification messages in team sessions, and it
            // never calls onRemoveTeamMember.
            NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(notificationObserver, true);
            observing = true;
        }
    }

    private void onTeamChanged(final String tid) {
        Team team = NIMClient.getService(TeamService.class).queryTeamBlock(tid);
        if (team == null || !team.isMyTeam()) {
            Team old = teams.remove(tid);
            for (TeamDataChangedObserver o : new ArrayList<>(teamObservers)) {
                o.onRemoveTeam(team != null ? team : old);
            }
            return;
        }
        addOrUpdateTeam(team);
        NIMClient.getService(TeamService.class).queryMemberList(tid).setCallback(new RequestCallbackWrapper<List<TeamMember>>() {
            @Override
            public void onResult(int code, List<TeamMember> result, Throwable exception) {
                if (result != null) {
                    for (TeamMemberDataChangedObserver o : new ArrayList<>(memberObservers)) {
                        o.onUpdateTeamMember(result);
                    }
                }
            }
        });
    }

    public void addOrUpdateTeam(Team team) {
        teams.put(team.getId(), team);
        for (TeamDataChangedObserver o : new ArrayList<>(teamObservers)) {
            o.onUpdateTeams(Collections.singletonList(team));
        }
    }

    /** The cached team, else the IM service's copy (then cached); null when there is none. */
    public Team getTeamById(String tid) {
        Team team = teams.get(tid);
        if (team == null) {
            team = NIMClient.getService(TeamService.class).queryTeamBlock(tid);
            if (team != null) {
                teams.put(tid, team);
            }
        }
        return team;
    }

    public void fetchTeamById(String tid, final SimpleCallback<Team> callback) {
        NIMClient.getService(TeamService.class).searchTeam(tid).setCallback(new RequestCallbackWrapper<Team>() {
            @Override
            public void onResult(int code, Team result, Throwable exception) {
                if (result != null) {
                    addOrUpdateTeam(result);
                }
                callback.onResult(result != null, result);
            }
        });
    }

    public void registerTeamDataChangedObserver(TeamDataChangedObserver o) {
        if (!teamObservers.contains(o)) teamObservers.add(o);
    }

    public void unregisterTeamDataChangedObserver(TeamDataChangedObserver o) {
        teamObservers.remove(o);
    }

    public void registerTeamMemberDataChangedObserver(TeamMemberDataChangedObserver o) {
        if (!memberObservers.contains(o)) memberObservers.add(o);
    }

    public void unregisterTeamMemberDataChangedObserver(TeamMemberDataChangedObserver o) {
        memberObservers.remove(o);
    }
}
