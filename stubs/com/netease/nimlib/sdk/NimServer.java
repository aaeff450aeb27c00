// In-memory stand-in for the NetEase IM SDK (com.netease.nimlib), which needs native libraries, a remote process and the vendor's servers.
package com.netease.nimlib.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.friend.model.Friend;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.NotificationType;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamMemberType;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.MemberChangeAttachment;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The in-memory IM server plus the logged-in client's local store. One instance serves every service
 * interface that NIMClient.getService hands out. Futures and observers answer on the main looper.
 *
 * Test / backend hook (not part of the SDK): NimServer.get() then putUserInfo, createTeam,
 * receiveMessage, receiveSystemMessage, receiveFriendRequest and receiveCustomNotification play the
 * other accounts and the vendor's server.
 */
public class NimServer implements AuthService, AuthServiceObserver, FriendService, MsgService, MsgServiceObserve,
        SystemMessageObserver, SystemMessageService, TeamService, UserService {
    private static final int OK = 200, NOT_LOGGED_IN = 1000, BAD_LOGIN = 302, NO_PERMISSION = 802,
            TEAM_NOT_FOUND = 803, NOT_IN_TEAM = 804, INVITED = 810;
    private static NimServer current;

    private final SDKOptions options;
    private String account;
    private String dataOwner;
    private String chattingId;
    private SessionTypeEnum chattingType;
    private long nextId = 1;

    private final Map<String, User> users = new HashMap<>();
    private final Map<String, TeamImpl> teams = new LinkedHashMap<>();
    private final List<Message> messages = new ArrayList<>();
    private final Map<String, Recent> recents = new HashMap<>();
    private final Set<String> friends = new LinkedHashSet<>();
    private final Set<String> blackList = new LinkedHashSet<>();
    private final List<SystemMessage> systemMessages = new ArrayList<>();
    /** Server side: verify requests waiting for their account to log in, by that account. */
    private final Map<String, List<SystemMessage>> pendingRequests = new HashMap<>();

    private final List<Observer<StatusCode>> statusObservers = new ArrayList<>();
    private final List<Observer<List<IMMessage>>> messageObservers = new ArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();
    private final List<Observer<CustomNotification>> customObservers = new ArrayList<>();
    private final List<Observer<SystemMessage>> systemObservers = new ArrayList<>();

    private NimServer(SDKOptions options) {
        this.options = options;
    }

    static synchronized NimServer start(SDKOptions options) {
        current = new NimServer(options);
        return current;
    }

    /** The running instance; one is started on first use if NIMClient.init was not called. */
    public static synchronized NimServer get() {
        return current != null ? current : start(new SDKOptions());
    }

    // ---------------------------------------------------------------- hook for tests / backend stand-in

    /** Stores (or replaces) the profile that fetchUserInfo / getUserInfo return for the account. */
    public synchronized NimUserInfo putUserInfo(String account, String name, String avatar, GenderEnum gender,
                                                String birthday, String extension) {
        User user = new User(account, name, avatar, gender, birthday, extension);
        users.put(account, user);
        return user;
    }

    /** Creates a team on the server with the creator as owner; a null id gets the next free number. */
    public synchronized Team createTeam(String teamId, String name, String icon, String introduce, TeamTypeEnum type,
                                        String creator, String extServer, List<String> members) {
        TeamImpl team = new TeamImpl(teamId != null ? teamId : String.valueOf(nextId++), name, icon, introduce, type,
                creator, extServer);
        team.add(creator, TeamMemberType.Owner);
        for (String member : members) {
            team.add(member, TeamMemberType.Normal);
        }
        teams.put(team.id, team);
        return team;
    }

    /** Whether the account is a member of the team on the server. */
    public synchronized boolean isTeamMember(String teamId, String account) {
        TeamImpl team = teams.get(teamId);
        return team != null && team.members.containsKey(account);
    }

    /** Sets a member's extension on the server side (the app's backend stores the voice a member joined with). */
    public synchronized void putMemberExtension(String teamId, String account, Map<String, Object> extension) {
        teams.get(teamId).members.get(account).extension = extension;
    }

    /**
     * A message from another account reaches this client: it is stored in its session (the team id
     * for Team; for P2P the session is the sender and sessionId is ignored), counted unread unless that session is being chatted in, and every
     * receive and recent-contact observer is told. Messages from a blacklisted account are dropped.
     */
    public synchronized IMMessage receiveMessage(SessionTypeEnum sessionType, String sessionId, String fromAccount,
                                                 MsgTypeEnum msgType, String content, MsgAttachment attachment,
                                                 Map<String, Object> remoteExtension) {
        if (sessionType == SessionTypeEnum.P2P && blackList.contains(fromAccount)) {
            return null;
        }
        Message message = message(sessionType == SessionTypeEnum.P2P ? fromAccount : sessionId, sessionType, msgType,
                content, attachment, fromAccount, MsgDirectionEnum.In, System.currentTimeMillis());
        message.remoteExtension = remoteExtension;
        receive(message);
        return message;
    }

    /** Stores a system message (new id, time, status init unless set) and tells the system observers. */
    public synchronized SystemMessage receiveSystemMessage(SystemMessage message) {
        message.setMessageId(nextId++);
        if (message.getTime() == 0) {
            message.setTime(System.currentTimeMillis());
        }
        if (message.getStatus() == null) {
            message.setStatus(SystemMessageStatus.init);
        }
        systemMessages.add(0, message);
        notify(systemObservers, message);
        return message;
    }

    /**
     * A friend event from another account, delivered as an AddFriend system message whose attach is
     * {"vt": event value}. A direct add or an agreement makes the two accounts friends.
     */
    public synchronized SystemMessage receiveFriendRequest(String fromAccount, AddFriendNotify.Event event, String msg) {
        if (event == AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT || event == AddFriendNotify.Event.RECV_AGREE_ADD_FRIEND) {
            friends.add(fromAccount);
        }
        return receiveSystemMessage(friendMessage(fromAccount, account, event, msg));
    }

    private static SystemMessage friendMessage(String fromAccount, String toAccount, AddFriendNotify.Event event, String msg) {
        SystemMessage message = new SystemMessage();
        message.setType(SystemMessageType.AddFriend);
        message.setFromAccount(fromAccount);
        message.setTargetId(toAccount);
        message.setContent(msg);
        message.setAttach("{\"vt\":" + event.getValue() + "}");
        message.setAttachObject(new AddFriendNotify(fromAccount, event, msg));
        return message;
    }

    /** A custom notification is not stored; it only goes to the custom-notification observers. */
    public synchronized CustomNotification receiveCustomNotification(SessionTypeEnum sessionType, String sessionId,
                                                                     String fromAccount, String content) {
        CustomNotification notification = new CustomNotification();
        notification.setSessionType(sessionType);
        notification.setSessionId(sessionId);
        notification.setFromAccount(fromAccount);
        notification.setContent(content);
        notification.setTime(System.currentTimeMillis());
        notify(customObservers, notification);
        return notification;
    }

    /** Builds an unsent message from the logged-in account (used by MessageBuilder). */
    public synchronized IMMessage createMessage(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType,
                                                String content, MsgAttachment attachment, long time) {
        return message(sessionId, sessionType, msgType, content, attachment, account, MsgDirectionEnum.Out, time);
    }

    private Message message(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content,
                            MsgAttachment attachment, String fromAccount, MsgDirectionEnum direct, long time) {
        User from = fromAccount == null ? null : users.get(fromAccount);
        return new Message(sessionId, sessionType, msgType, content, attachment, fromAccount,
                from == null ? null : from.name, direct, time);
    }

    // ---------------------------------------------------------------- auth

    @Override
    public synchronized AbortableFuture<LoginInfo> login(LoginInfo info) {
        if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
            return new Answer<>(BAD_LOGIN, null);
        }
        // The SDK keeps each account's local data apart. Here, a different account logging in
        // wipes the previous account's messages, recent contacts, friends, blacklist and system
        // messages, so switching back later does not bring them back. Logging in again as the same
        // account keeps everything.
        if (dataOwner != null && !dataOwner.equals(info.getAccount())) {
            messages.clear();
            recents.clear();
            friends.clear();
            blackList.clear();
            systemMessages.clear();
        }
        account = dataOwner = info.getAccount();
        // Login completes synchronously here: both status changes are posted at once with no
        // network stage. In the SDK, LOGINED follows only after its server answers.
        setStatus(StatusCode.LOGINING);
        setStatus(StatusCode.LOGINED);
        List<SystemMessage> waiting = pendingRequests.remove(account);
        for (SystemMessage request : waiting != null ? waiting : new ArrayList<SystemMessage>()) {
            receiveSystemMessage(request);
        }
        return new Answer<>(OK, info);
    }

    @Override
    public synchronized void logout() {
        account = null;
        setStatus(StatusCode.UNLOGIN);
    }

    @Override
    public synchronized void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        register(statusObservers, observer, register);
    }

    private void setStatus(StatusCode code) {
        notify(statusObservers, code);
    }

    // ---------------------------------------------------------------- friends

    @Override
    public synchronized InvocationFuture<Void> addFriend(AddFriendData data) {
        if (account == null) {
            return new Answer<>(NOT_LOGGED_IN, null);
        }
        if (data.getVerifyType() == VerifyType.DIRECT_ADD) {
            friends.add(data.getAccount());
        } else if (data.getVerifyType() == VerifyType.VERIFY_REQUEST) {
            if (!pendingRequests.containsKey(data.getAccount())) {
                pendingRequests.put(data.getAccount(), new ArrayList<SystemMessage>());
            }
            pendingRequests.get(data.getAccount()).add(friendMessage(account, data.getAccount(),
                    AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST, data.getMsg()));
        }
        return new Answer<>(OK, null);
    }

    @Override
    public synchronized InvocationFuture<Void> ackAddFriendRequest(String account, boolean agree) {
        if (this.account == null) {
            return new Answer<>(NOT_LOGGED_IN, null);
        }
        if (agree) {
            friends.add(account);
        }
        return new Answer<>(OK, null);
    }

    @Override
    public synchronized List<Friend> getFriends() {
        List<Friend> list = new ArrayList<>();
        for (String friend : friends) {
            list.add(new Friend(friend));
        }
        return list;
    }

    @Override
    public synchronized List<String> getFriendAccounts() {
        return new ArrayList<>(friends);
    }

    @Override
    public synchronized boolean isMyFriend(String account) {
        return friends.contains(account);
    }

    @Override
    public synchronized InvocationFuture<Void> addToBlackList(String account) {
        if (this.account == null) {
            return new Answer<>(NOT_LOGGED_IN, null);
        }
        blackList.add(account);
        return new Answer<>(OK, null);
    }

    @Override
    public synchronized List<String> getBlackList() {
        return new ArrayList<>(blackList);
    }

    // ---------------------------------------------------------------- messages

    @Override
    public synchronized InvocationFuture<Void> sendMessage(IMMessage msg, boolean resend) {
        Message message = (Message) msg;
        if (!messages.contains(message)) {
            messages.add(message);
        }
        touchRecent(message, false);
        return new Answer<>(account != null ? OK : NOT_LOGGED_IN, null);
    }

    @Override
    public synchronized List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
        List<IMMessage> list = new ArrayList<>();
        for (Message message : messages) {
            if (uuids.contains(message.uuid)) {
                list.add(message);
            }
        }
        return list;
    }

    /** Messages of the anchor's session older than the anchor, newest first, at most limit. */
    @Override
    public synchronized InvocationFuture<List<IMMessage>> pullMessageHistory(IMMessage anchor, int limit, boolean persist) {
        List<IMMessage> page = new ArrayList<>();
        int at = messages.indexOf(anchor);
        for (int i = messages.size() - 1; i >= 0 && page.size() < limit; i--) {
            Message message = messages.get(i);
            if (message.inSession(anchor.getSessionId(), anchor.getSessionType())
                    && (at >= 0 ? i < at : message.time <= anchor.getTime())) {
                page.add(message);
            }
        }
        return new Answer<>(OK, page);
    }

    @Override
    public synchronized void clearChattingHistory(String account, SessionTypeEnum sessionType) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).inSession(account, sessionType)) {
                messages.remove(i);
            }
        }
    }

    /** Marks the session on screen: its unread count goes to 0 and stays there while it is chatted in. */
    @Override
    public synchronized void setChattingAccount(String account, SessionTypeEnum sessionType) {
        // The SDK also takes special values meaning all sessions or no session. Here they are
        // treated as ordinary session ids, so they reset no unread count and only mute counting
        // for a session with that exact id.
        chattingId = account;
        chattingType = sessionType;
        Recent recent = recents.get(key(account, sessionType));
        if (recent != null && recent.unreadCount > 0) {
            recent.unreadCount = 0;
            notify(recentObservers, Collections.<RecentContact>singletonList(recent));
        }
    }

    @Override
    public synchronized int getTotalUnreadCount() {
        int count = 0;
        for (Recent recent : recents.values()) {
            count += recent.unreadCount;
        }
        return count;
    }

    @Override
    public synchronized void updateIMMessage(IMMessage msg) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).uuid.equals(msg.getUuid())) {
                messages.set(i, (Message) msg);
            }
        }
    }

    @Override
    public synchronized InvocationFuture<List<RecentContact>> queryRecentContacts() {
        List<RecentContact> list = new ArrayList<RecentContact>(recents.values());
        Collections.sort(list, new Comparator<RecentContact>() {
            @Override
            public int compare(RecentContact a, RecentContact b) {
                return Long.compare(b.getTime(), a.getTime());
            }
        });
        return new Answer<>(OK, list);
    }

    @Override
    public synchronized void deleteRecentContact2(String account, SessionTypeEnum sessionType) {
        recents.remove(key(account, sessionType));
    }

    @Override
    public synchronized void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        register(messageObservers, observer, register);
    }

    @Override
    public synchronized void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        register(recentObservers, observer, register);
    }

    @Override
    public synchronized void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
        register(customObservers, observer, register);
    }

    private void receive(Message message) {
        messages.add(message);
        touchRecent(message, message.msgType != MsgTypeEnum.notification);
        notify(messageObservers, Collections.<IMMessage>singletonList(message));
    }

    private void touchRecent(Message message, boolean unread) {
        String key = key(message.sessionId, message.sessionType);
        Recent recent = recents.get(key);
        if (recent == null) {
            recent = new Recent(message.sessionId, message.sessionType);
            recents.put(key, recent);
        }
        recent.recentMessageId = message.uuid;
        recent.msgType = message.msgType;
        recent.content = message.content;
        recent.time = message.time;
        if (unread && !(message.sessionId.equals(chattingId) && message.sessionType == chattingType)) {
            recent.unreadCount++;
        }
        notify(recentObservers, Collections.<RecentContact>singletonList(recent));
    }

    private static String key(String sessionId, SessionTypeEnum sessionType) {
        return sessionType.getValue() + "/" + sessionId;
    }

    // ---------------------------------------------------------------- system messages

    @Override
    public synchronized void observeReceiveSystemMsg(Observer<SystemMessage> observer, boolean register) {
        register(systemObservers, observer, register);
    }

    /** Newest first. */
    @Override
    public synchronized List<SystemMessage> querySystemMessagesBlock(int offset, int limit) {
        return page(systemMessages, offset, limit);
    }

    @Override
    public synchronized InvocationFuture<List<SystemMessage>> querySystemMessageByType(List<SystemMessageType> types,
                                                                                      int offset, int limit) {
        List<SystemMessage> matching = new ArrayList<>();
        for (SystemMessage message : systemMessages) {
            if (types.contains(message.getType())) {
                matching.add(message);
            }
        }
        return new Answer<>(OK, page(matching, offset, limit));
    }

    @Override
    public synchronized void setSystemMessageStatus(long messageId, SystemMessageStatus status) {
        for (SystemMessage message : systemMessages) {
            if (message.getMessageId() == messageId) {
                message.setStatus(status);
            }
        }
    }

    @Override
    public synchronized void deleteSystemMessage(long messageId) {
        for (int i = systemMessages.size() - 1; i >= 0; i--) {
            if (systemMessages.get(i).getMessageId() == messageId) {
                systemMessages.remove(i);
            }
        }
    }

    private static <T> List<T> page(List<T> list, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + limit, list.size())));
    }

    // ---------------------------------------------------------------- teams

    @Override
    public synchronized InvocationFuture<List<String>> addMembers(String teamId, List<String> accounts) {
        TeamImpl team = teams.get(teamId);
        int check = check(team, false);
        if (check != OK) {
            return new Answer<>(check, null);
        }
        if (team.type == TeamTypeEnum.Advanced) { // invitations sent: each invitee joins by accepting in its own app
            return new Answer<>(INVITED, null);
        }
        ArrayList<String> added = new ArrayList<>();
        for (String member : accounts) {
            if (!team.members.containsKey(member)) {
                team.add(member, TeamMemberType.Normal);
                added.add(member);
            }
        }
        teamNotice(team, NotificationType.InviteMember, added);
        return new Answer<List<String>>(OK, new ArrayList<String>());
    }

    @Override
    public synchronized InvocationFuture<Void> dismissTeam(String teamId) {
        TeamImpl team = teams.get(teamId);
        int check = check(team, true);
        if (check != OK) {
            return new Answer<>(check, null);
        }
        teamNotice(team, NotificationType.DismissTeam, new ArrayList<String>());
        team.members.clear();
        team.dismissed = true;
        return new Answer<>(OK, null);
    }

    @Override
    public synchronized InvocationFuture<Void> quitTeam(String teamId) {
        TeamImpl team = teams.get(teamId);
        int check = check(team, false);
        if (check == OK && team.members.get(account).type == TeamMemberType.Owner) {
            check = NO_PERMISSION;
        }
        if (check != OK) {
            return new Answer<>(check, null);
        }
        teamNotice(team, NotificationType.LeaveTeam, new ArrayList<>(Arrays.asList(account)));
        team.members.remove(account).inTeam = false;
        return new Answer<>(OK, null);
    }

    @Override
    public synchronized Team queryTeamBlock(String teamId) {
        return teams.get(teamId);
    }

    @Override
    public synchronized InvocationFuture<Team> searchTeam(String teamId) {
        TeamImpl team = teams.get(teamId);
        return team == null || team.dismissed ? new Answer<Team>(TEAM_NOT_FOUND, null) : new Answer<Team>(OK, team);
    }

    @Override
    public synchronized InvocationFuture<List<Team>> queryTeamList() {
        List<Team> list = new ArrayList<>();
        for (TeamImpl team : teams.values()) {
            if (team.isMyTeam()) {
                list.add(team);
            }
        }
        return new Answer<>(OK, list);
    }

    @Override
    public synchronized int queryTeamCountByTypeBlock(TeamTypeEnum type) {
        int count = 0;
        for (TeamImpl team : teams.values()) {
            if (team.isMyTeam() && team.type == type) {
                count++;
            }
        }
        return count;
    }

    /** Joins at once (the stand-in's teams need no approval); already being a member is a success too. */
    @Override
    public synchronized InvocationFuture<Team> applyJoinTeam(String teamId, String postscript) {
        TeamImpl team = teams.get(teamId);
        if (account == null) {
            return new Answer<>(NOT_LOGGED_IN, null);
        }
        if (team == null || team.dismissed) {
            return new Answer<>(TEAM_NOT_FOUND, null);
        }
        if (!team.members.containsKey(account)) {
            team.add(account, TeamMemberType.Normal);
            teamNotice(team, NotificationType.PassTeamApply, new ArrayList<>(Arrays.asList(account)));
        }
        return new Answer<Team>(OK, team);
    }

    @Override
    public synchronized InvocationFuture<List<TeamMember>> transferTeam(String teamId, String account, boolean quit) {
        TeamImpl team = teams.get(teamId);
        int check = check(team, true);
        if (check == OK && !team.members.containsKey(account)) {
            check = NOT_IN_TEAM;
        }
        if (check != OK) {
            return new Answer<>(check, null);
        }
        Member me = team.members.get(this.account);
        Member owner = team.members.get(account);
        me.type = TeamMemberType.Normal;
        owner.type = TeamMemberType.Owner;
        team.creator = account;
        teamNotice(team, NotificationType.TransferOwner, new ArrayList<>(Arrays.asList(account)));
        if (quit) {
            teamNotice(team, NotificationType.LeaveTeam, new ArrayList<>(Arrays.asList(this.account)));
            team.members.remove(this.account).inTeam = false;
        }
        return new Answer<List<TeamMember>>(OK, new ArrayList<TeamMember>(Arrays.asList(me, owner)));
    }

    @Override
    public synchronized InvocationFuture<List<TeamMember>> queryMemberList(String teamId) {
        TeamImpl team = teams.get(teamId);
        if (team == null) {
            return new Answer<>(TEAM_NOT_FOUND, null);
        }
        return new Answer<List<TeamMember>>(OK, new ArrayList<TeamMember>(team.members.values()));
    }

    @Override
    public synchronized InvocationFuture<Void> updateMyMemberExtension(String teamId, Map<String, Object> extension) {
        TeamImpl team = teams.get(teamId);
        int check = check(team, false);
        if (check != OK) {
            return new Answer<>(check, null);
        }
        team.members.get(account).extension = new HashMap<>(extension);
        return new Answer<>(OK, null);
    }

    /** OK if logged in and a member of a live team (and its owner when ownerOnly), else the error code. */
    private int check(TeamImpl team, boolean ownerOnly) {
        if (account == null) {
            return NOT_LOGGED_IN;
        }
        if (team == null || team.dismissed) {
            return TEAM_NOT_FOUND;
        }
        Member me = team.members.get(account);
        if (me == null) {
            return NOT_IN_TEAM;
        }
        return ownerOnly && me.type != TeamMemberType.Owner ? NO_PERMISSION : OK;
    }

    /** The team notification message the server posts in the team session after a member change. */
    private void teamNotice(TeamImpl team, NotificationType type, ArrayList<String> targets) {
        receive(message(team.id, SessionTypeEnum.Team, MsgTypeEnum.notification, "",
                new MemberChangeAttachment(type, targets), account, MsgDirectionEnum.In, System.currentTimeMillis()));
    }

    // ---------------------------------------------------------------- user infos

    /** Answers the stored profiles of the accounts that have one, in the order asked. */
    @Override
    public synchronized InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts) {
        return new Answer<>(OK, getUserInfoList(accounts));
    }

    @Override
    public synchronized List<NimUserInfo> getUserInfoList(List<String> accounts) {
        List<NimUserInfo> list = new ArrayList<>();
        for (String account : accounts) {
            if (users.containsKey(account)) {
                list.add(users.get(account));
            }
        }
        return list;
    }

    @Override
    public synchronized NimUserInfo getUserInfo(String account) {
        return users.get(account);
    }

    // ---------------------------------------------------------------- plumbing

    private static <T> void register(List<Observer<T>> list, Observer<T> observer, boolean register) {
        list.remove(observer);
        if (register) {
            list.add(observer);
        }
    }

    private static <T> void notify(List<Observer<T>> list, final T event) {
        for (final Observer<T> observer : new ArrayList<>(list)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    observer.onEvent(event);
                }
            });
        }
    }

    /** A finished call: setCallback answers on the main looper with the result (code 200) or the code. */
    static class Answer<T> implements AbortableFuture<T> {
        private final int code;
        private final T result;

        Answer(int code, T result) {
            this.code = code;
            this.result = result;
        }

        @Override
        public void setCallback(final RequestCallback<T> callback) {
            if (callback == null) {
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (code == OK) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFailed(code);
                    }
                }
            });
        }
    }

    static class Message implements IMMessage {
        private final String uuid = UUID.randomUUID().toString().replace("-", "");
        private final String sessionId;
        private final SessionTypeEnum sessionType;
        private final MsgTypeEnum msgType;
        private final String content;
        private final MsgAttachment attachment;
        private final String fromAccount;
        private final String fromNick;
        private final MsgDirectionEnum direct;
        private final long time;
        private Map<String, Object> remoteExtension;
        private Map<String, Object> localExtension;
        private String pushContent;
        private Map<String, Object> pushPayload;

        Message(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content,
                MsgAttachment attachment, String fromAccount, String fromNick, MsgDirectionEnum direct, long time) {
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.msgType = msgType;
            this.content = content;
            this.attachment = attachment;
            this.fromAccount = fromAccount;
            this.fromNick = fromNick;
            this.direct = direct;
            this.time = time;
        }

        boolean inSession(String id, SessionTypeEnum type) {
            return sessionId.equals(id) && sessionType == type;
        }

        @Override
        public String getUuid() {
            return uuid;
        }

        @Override
        public String getSessionId() {
            return sessionId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public String getFromNick() {
            return fromNick;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return msgType;
        }

        @Override
        public MsgDirectionEnum getDirect() {
            return direct;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public String getFromAccount() {
            return fromAccount;
        }

        @Override
        public MsgAttachment getAttachment() {
            return attachment;
        }

        @Override
        public Map<String, Object> getRemoteExtension() {
            return remoteExtension;
        }

        @Override
        public Map<String, Object> getLocalExtension() {
            return localExtension;
        }

        @Override
        public void setLocalExtension(Map<String, Object> localExtension) {
            this.localExtension = localExtension;
        }

        @Override
        public String getPushContent() {
            return pushContent;
        }

        @Override
        public void setPushContent(String pushContent) {
            this.pushContent = pushContent;
        }

        @Override
        public Map<String, Object> getPushPayload() {
            return pushPayload;
        }

        @Override
        public void setPushPayload(Map<String, Object> pushPayload) {
            this.pushPayload = pushPayload;
        }
    }

    static class Recent implements RecentContact {
        private final String contactId;
        private final SessionTypeEnum sessionType;
        private String recentMessageId;
        private MsgTypeEnum msgType;
        private int unreadCount;
        private String content;
        private long time;

        Recent(String contactId, SessionTypeEnum sessionType) {
            this.contactId = contactId;
            this.sessionType = sessionType;
        }

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public String getRecentMessageId() {
            return recentMessageId;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return msgType;
        }

        @Override
        public int getUnreadCount() {
            return unreadCount;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public long getTime() {
            return time;
        }
    }

    static class User implements NimUserInfo {
        private final String account;
        private final String name;
        private final String avatar;
        private final GenderEnum gender;
        private final String birthday;
        private final String extension;

        User(String account, String name, String avatar, GenderEnum gender, String birthday, String extension) {
            this.account = account;
            this.name = name;
            this.avatar = avatar;
            this.gender = gender;
            this.birthday = birthday;
            this.extension = extension;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getAvatar() {
            return avatar;
        }

        @Override
        public String getExtension() {
            return extension;
        }

        @Override
        public String getBirthday() {
            return birthday;
        }

        @Override
        public GenderEnum getGenderEnum() {
            return gender;
        }
    }

    static class TeamImpl implements Team {
        private final String id;
        private final String name;
        private final String icon;
        private final String introduce;
        private final TeamTypeEnum type;
        private final String extServer;
        private String creator;
        private boolean dismissed;
        private final Map<String, Member> members = new LinkedHashMap<>();

        TeamImpl(String id, String name, String icon, String introduce, TeamTypeEnum type, String creator,
                 String extServer) {
            this.id = id;
            this.name = name;
            this.icon = icon;
            this.introduce = introduce;
            this.type = type;
            this.creator = creator;
            this.extServer = extServer;
        }

        void add(String account, TeamMemberType type) {
            members.put(account, new Member(account, type));
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getIcon() {
            return icon;
        }

        @Override
        public TeamTypeEnum getType() {
            return type;
        }

        @Override
        public String getIntroduce() {
            return introduce;
        }

        @Override
        public String getCreator() {
            return creator;
        }

        @Override
        public int getMemberCount() {
            return members.size();
        }

        @Override
        public boolean isMyTeam() {
            String me = get().account;
            return !dismissed && me != null && members.containsKey(me);
        }

        @Override
        public String getExtServer() {
            return extServer;
        }

        /** Message notifications of the team are never muted by the stand-in. */
        @Override
        public boolean mute() {
            return false;
        }
    }

    static class Member implements TeamMember {
        private final String account;
        private final long joinTime = System.currentTimeMillis();
        private TeamMemberType type;
        private boolean inTeam = true;
        private Map<String, Object> extension;

        Member(String account, TeamMemberType type) {
            this.account = account;
            this.type = type;
        }

        @Override
        public String getAccount() {
            return account;
        }

        @Override
        public TeamMemberType getType() {
            return type;
        }

        /** No team nickname is ever set in the stand-in. */
        @Override
        public String getTeamNick() {
            return null;
        }

        @Override
        public boolean isInTeam() {
            return inTeam;
        }

        /** Nobody is ever muted in the stand-in. */
        @Override
        public boolean isMute() {
            return false;
        }

        @Override
        public long getJoinTime() {
            return joinTime;
        }

        @Override
        public Map<String, Object> getExtension() {
            return extension;
        }
    }
}
