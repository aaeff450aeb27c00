/*
 * Bridges the NetEase IM SDK to React Native. Most @ReactMethod calls use an SDK service and
 * answer through the given callback, usually as invoke(success, json) with a Gson-serialized list.
 * enterChat records the session and registers incomingMessageObserver, which pushes each new
 * message of that session to JS as a receiveMsg event; closeChat unregisters it. History paging
 * starts from a fresh anchor on entry, then continues from lastMessage, and isLastPage ends it.
 * Friend requests, the friend list, recent sessions, unread counts and team members are fetched on
 * request, with avatars and names filled in from the user service.
 */
package com.brileTra.together.nativeinterface.chat;

import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.gson.Gson;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SystemMessageType;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.model.TeamMember;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.brileTra.together.common.ConstantValue;
import com.brileTra.together.common.DateUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * Bridge module exposing chat calls to React Native. Session, paging and callback state live in
 * static fields, so only one open chat is tracked at a time. Each history call stores its
 * callback in mCallback first, so a newer history call replaces the older pending one.
 */
public class ChatModule extends ReactContextBaseJavaModule {

    public static String TAG = "ChatModule";

    /**
     * Event name the JS side must subscribe to on the device event emitter to receive the messages
     * that sendToRN emits.
     */
    public static String RECEIVE_MSG = "receiveMsg";

    public static ReactContext mReactContext;

    /**
     * Callback for the pending history request. pullMessageHistory answers only through it, so
     * enterChat or pushMessageHistory must set it before any pull.
     */
    public static Callback mCallback;

    public static FriendRequest[] friendRequestArr;

    // 上一个消息，分页加载使用
    public static IMMessage lastMessage;

    // 当前sessionID
    public static String sessionId;

    /**
     * Session type as the int that SessionTypeEnum.typeOfValue converts. enterChat sets it, and
     * sending messages and building history anchors both use it.
     */
    public static int chatType;

    /**
     * Page size for history pulls. It is also the threshold for detecting the end: a page shorter
     * than this sets isLastPage.
     */
    public static int pageNum = 30;

    /**
     * Once true, history calls answer with an empty list without querying. Only enterChat resets
     * it.
     */
    public static boolean isLastPage = false;

    /**
     * Stores the context in a static field, so the context of the last constructed module is the
     * one kept there.
     */
    public ChatModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mReactContext = reactContext;
    }

    @Override
    public String getName() {
        // The module name that JS uses to look up this module comes from ConstantValue.
        return ConstantValue.NIFRM_THIRD_CHAT;
    }

    // 接收当前会话的新消息并转发给RN
    Observer<List<IMMessage>> incomingMessageObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> iMMessages) {
            // Messages arrive in batches that may span several sessions. Only those whose session
            // id equals the open chat are forwarded, and nothing is forwarded when no chat has
            // been entered.
            if (!TextUtils.isEmpty(sessionId)) {
                for (IMMessage item : iMMessages) {
                    if (sessionId.equals(item.getSessionId())) {
                        Log.i(TAG,"接受到消息：" + iMMessages.toString());
                        sendMsgToRN(item);
                    }
                }
            }
        }
    };

    /**
     * Converts one message to ReceiveMsg and emits it. When the message has no avatar, it first
     * fetches the sender's user info from the server and emits only from the success callback, so
     * on failure or exception that message is not emitted.
     */
    public void sendMsgToRN(final IMMessage msg) {
        final JSONObject json = new JSONObject();
        try {
            final ReceiveMsg receiveMsg = ReceiveMsg.fromIMMessage(msg);
            if (TextUtils.isEmpty(receiveMsg.getAvator())) {
                NIMClient.getService(UserService.class).fetchUserInfo(Arrays.asList(receiveMsg.getFromAccount())).setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> nimUserInfos) {
                        // The request asked for a single account, so the first entry is taken as
                        // the sender's info.
                        NimUserInfo nimUserInfo = nimUserInfos.get(0);
                        if (receiveMsg.getFromAccount().equals(receiveMsg.getFromAccount())) {
                            receiveMsg.setAvator(nimUserInfo.getAvatar());
                        }
                        sendToRN(receiveMsg);
                    }

                    @Override
                    public void onFailed(int i) {

                    }

                    @Override
                    public void onException(Throwable throwable) {

                    }
                });
            } else {
                sendToRN(receiveMsg);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendToRN(ReceiveMsg receiveMsg) {
        // Gson turns the ReceiveMsg into a JSON string, and that string, not a native map, is the
        // payload JS receives.
        String receiveMsgJson = new Gson().toJson(receiveMsg);
        Log.i(TAG, "sendMsgToRN, msg：" + receiveMsgJson);
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(RECEIVE_MSG, receiveMsgJson);
    }

    /*
        发送文字及图片信息
    * */
    @ReactMethod
    public void sendMsg(int msgType, String content, Callback callback) {
        // Only msgType 0 (text, where content is the text) and 1 (image, where content is a local
        // file path) build a message. Both are addressed to the open chat's sessionId and
        // chatType.
        IMMessage msg = null;
        SessionTypeEnum sesstionType = SessionTypeEnum.typeOfValue(chatType);
        try {
            if (msgType == 0) {
                msg = MessageBuilder.createTextMessage(sessionId, sesstionType, content);
            } else if (1 == msgType) {
                msg = MessageBuilder.createImageMessage(sessionId, sesstionType, new File(content));
            }
            // The send is started without waiting for its result. The true reported below means
            // only that this call returned without throwing, not that the message was delivered.
            NIMClient.getService(MsgService.class).sendMessage(msg, true);
        } catch (Exception e) {
            e.printStackTrace();
            callback.invoke(false);
            return;
        }
        callback.invoke(true);
    }

    /*
        进入聊天窗口
    * */
    @ReactMethod
    public void enterChat(String sessionId, int type, Callback callback) {
        Log.i(TAG, "enterChat, 进入, sessionId:" + sessionId + ", type:" + type);
        // The callback is stored before the first history pull because that pull answers
        // asynchronously through mCallback.
        mCallback = callback;
        ChatModule.sessionId = sessionId;
        chatType = type;
        // A newly entered chat starts paging again from the newest message.
        isLastPage = false;
        NIMClient.getService(MsgService.class).setChattingAccount(sessionId, SessionTypeEnum.typeOfValue(type));
        // Registers with true; closeChat passes false with the same observer instance to remove
        // it, so that field must keep the same object.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, true);
        // Passing true forces an anchor stamped with the current time, ignoring any lastMessage
        // left over from an earlier chat.
        pullMessageHistory(true);
        ChatBusiness.doLogin(getReactApplicationContext());
    }

    /*
        关闭聊天窗口
    * */
    @ReactMethod
    public void closeChat() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingMessageObserver, false);
        // Clearing lastMessage makes the next pull start from a fresh anchor. sessionId and
        // chatType keep their values.
        lastMessage = null;
    }

    /*
        上拉加载消息记录
    * */
    @ReactMethod
    public void pushMessageHistory(Callback callback) {
        // Replaces any earlier pending history callback; this pull continues from lastMessage.
        mCallback = callback;
        pullMessageHistory(false);
    }

    private void pullMessageHistory(boolean firstEnter) {
        Log.i(TAG, "pullMessageHistory, firstEnter：" + firstEnter);
        // Example: on entry the anchor is an empty message stamped with now. After a page of 30
        // arrives, lastMessage is that page's last element, and the next pull uses it as the
        // anchor.
        IMMessage anchor = lastMessage;
        if (lastMessage == null || firstEnter) {
            anchor = MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.typeOfValue(chatType), System.currentTimeMillis());
        }
        // Answers true with an empty JSON array, so JS can treat the end of history as a normal
        // empty page.
        if (isLastPage) {
            mCallback.invoke(true, new Gson().toJson(new ArrayList<IMMessage>()));
        } else {
            final InvocationFuture<List<IMMessage>> list = NIMClient.getService(MsgService.class).pullMessageHistory(anchor, pageNum, true);
            list.setCallback(new RequestCallback<List<IMMessage>>() {
                @Override
                public void onSuccess(List<IMMessage> imMessages) {
                    if (imMessages.size() > 0) {
                        // The last element becomes the next anchor; an empty page leaves
                        // lastMessage unchanged.
                        lastMessage = imMessages.get(imMessages.size() - 1);
                    }
                    final List<ReceiveMsg> receiveMsgList = ReceiveMsg.fromIMMessage(imMessages);
                    // Example: with pageNum 30, a page of 30 keeps paging open. A page of 12 (or
                    // 0) sets isLastPage, so the next pushMessageHistory returns an empty list
                    // without querying.
                    if (imMessages.size() < pageNum) {
                        isLastPage = true;
                    }
                    // Only the list sent to JS is reversed. lastMessage was already taken from the
                    // SDK's list, so the anchor is not affected.
                    Collections.reverse(receiveMsgList);
                    List<String> fromAccounts = new ArrayList<String>();
                    boolean isHasNewUser = false;
                    // Collects the sender of every message that lacks an avatar, so the same
                    // account can appear more than once in the request.
                    for (ReceiveMsg nim : receiveMsgList) {
                        if (TextUtils.isEmpty(nim.getAvator())) {
                            fromAccounts.add(nim.getFromAccount());
                            isHasNewUser = true;
                        }
                    }
                    // 本地库缺乏头像，从服务器获取
                    if (isHasNewUser) {
                        NIMClient.getService(UserService.class).fetchUserInfo(fromAccounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
                            @Override
                            public void onSuccess(List<NimUserInfo> nimUserInfos) {
                                // Matches fetched users to messages by account, so every message
                                // from the same sender gets that avatar.
                                for (NimUserInfo nuInfo : nimUserInfos) {
                                    for (ReceiveMsg rMsg:receiveMsgList) {
                                        if (nuInfo.getAccount().equals(rMsg.getFromAccount())) {
                                            rMsg.setAvator(nuInfo.getAvatar());
                                        }
                                    }
                                }

                                mCallback.invoke(true, new Gson().toJson(receiveMsgList));
                            }

                            @Override
                            public void onFailed(int i) {
                                // A failed avatar lookup still reports success with the messages;
                                // their avatars simply stay empty.
                                mCallback.invoke(true, new Gson().toJson(receiveMsgList));
                            }

                            @Override
                            public void onException(Throwable throwable) {
                                mCallback.invoke(true, new Gson().toJson(receiveMsgList));
                            }
                        });
                    } else {
                        mCallback.invoke(true, new Gson().toJson(receiveMsgList));
                    }

                }

                @Override
                public void onFailed(int i) {
                    Log.i(TAG, "pullMessageHistory, onFailed： code:" + i);
                    // A failed pull is reported as a lone false with no list.
                    mCallback.invoke(false);
                }

                @Override
                public void onException(Throwable throwable) {
                    Log.i(TAG, "pullMessageHistory, onException：" + throwable.getMessage());
                    mCallback.invoke(false);
                }
            });
        }

    }


    @ReactMethod
    public void friendsApplyList(final Callback callback) {
        Log.i(TAG, "friendsApplyList, in!");
        List<SystemMessageType> types = new ArrayList<SystemMessageType>();
        types.add(SystemMessageType.AddFriend);
        // Reads at most 100 AddFriend system messages, starting at offset 0.
        InvocationFuture<List<SystemMessage>> feature = NIMClient.getService(SystemMessageService.class).querySystemMessageByType(types, 0, 100);
        feature.setCallback(new RequestCallback<List<SystemMessage>>() {
            @Override
            public void onSuccess(final List<SystemMessage> systemMessages) {
                final List<String> accounts = new ArrayList<String>();
                for (SystemMessage msg :
                        systemMessages) {
                    accounts.add(msg.getFromAccount());
                }
                if (accounts == null || accounts.size() == 0) {
                    // When there are no requests, answers true with an empty JSON array and skips
                    // the user lookup.
                    callback.invoke(true, new Gson().toJson(new ArrayList()));
                    return;
                }
                // The senders are fetched from the server first, so the synchronous getUserInfo
                // calls below can find them.
                NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
                    @Override
                    public void onSuccess(List<NimUserInfo> nimUserInfos) {
                        List<FriendRequest> resultList = new ArrayList<FriendRequest>();
                        // 去重
                        Set<String> fromUserAccount = new HashSet<String>();
                        for (SystemMessage msg : systemMessages) {
                            try {
                                // Only attachments whose "vt" is 2 are kept; any other value
                                // deletes the message and skips it. If the attachment fails to
                                // parse or lacks "vt", the exception is only logged and the
                                // message is still processed.
                                JSONObject json = new JSONObject(msg.getAttach());
                                int type = json.getInt("vt");
                                if (2 != type) {
                                    NIMClient.getService(SystemMessageService.class).deleteSystemMessage(msg.getMessageId());
                                    continue;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Requests from accounts that are already friends are skipped but not
                            // deleted.
                            boolean isMyFriend = NIMClient.getService(FriendService.class).isMyFriend(msg.getFromAccount());
                            if (!isMyFriend) {
                                if (fromUserAccount.contains(msg.getFromAccount())) {
                                    NIMClient.getService(SystemMessageService.class).deleteSystemMessage(msg.getMessageId());
                                } else {
                                    fromUserAccount.add(msg.getFromAccount());
                                    NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(msg.getFromAccount());
                                    FriendRequest request = FriendRequest.fromNimUserInfo(user);
                                    request.setTime(DateUtils.toChatShowDate(msg.getTime()));
                                    // The system message id goes to JS as indexPath, and
                                    // friendsVerify receives it back as index to delete the
                                    // request.
                                    request.setIndexPath(msg.getMessageId());
                                    resultList.add(request);
                                }
                            }
                        }
                        Log.i(TAG, "friendsApplyList, success：" + resultList);
                        // Example: messages from X (vt 2), X again (vt 2) and Y (vt 1), none of
                        // them friends, yield one request, for X. The second X message and Y's
                        // message are deleted.
                        callback.invoke(true, new Gson().toJson(resultList));
                    }

                    @Override
                    public void onFailed(int i) {
                        Log.i(TAG, "friendsApplyList, onFailed： code:" + i);
                        callback.invoke(false);
                    }

                    @Override
                    public void onException(Throwable throwable) {
                        Log.i(TAG, "friendsApplyList, exception： exception:" + throwable.getMessage());
                        callback.invoke(false);
                    }
                });
            }

            @Override
            public void onFailed(int i) {
                Log.i(TAG, "friendsApplyList1, onFailed： code:" + i);
                callback.invoke(false);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.i(TAG, "friendsApplyList1, exception： exception:" + throwable.getMessage());
                callback.invoke(false);
            }
        });
    }


    @ReactMethod
    public void friendsVerify(int index, int verifyType, Callback callback) {
        // Deletes the system message with this id, which is the indexPath from friendsApplyList,
        // and always reports true.
        NIMClient.getService(SystemMessageService.class).deleteSystemMessage(index);
        callback.invoke(true);
    }

    @ReactMethod
    public void friends(final Callback callback) {
        // A null or empty result is replaced with a new list so the two fixed accounts can be
        // appended.
        List<String> accounts = NIMClient.getService(FriendService.class).getFriendAccounts();
        if (accounts == null || accounts.size() == 0) {
            accounts = new ArrayList<String>();
        }
        // Friend.fromNimUserInfo(List) tags these two accounts ♥, so they land in the first group.
        // They are added even when they are already friends, and the duplicate is dropped there.
        accounts.add("58630907-81380000");
        accounts.add("507f9d5c-813812345");
        // 同步好友信息
        NIMClient.getService(UserService.class).fetchUserInfo(accounts).setCallback(new RequestCallback<List<NimUserInfo>>() {
            @Override
            public void onSuccess(List<NimUserInfo> nimUserInfos) {

                List<NimUserInfo> users = new ArrayList<NimUserInfo>();
                for (NimUserInfo nuInfo :
                        nimUserInfos) {
                    // Each user is re-read with getUserInfo instead of using the fetched object
                    // directly.
                    NimUserInfo user = NIMClient.getService(UserService.class).getUserInfo(nuInfo.getAccount());
                    users.add(user);
                }
                dealFriendList(callback, users);
            }

            @Override
            public void onFailed(int i) {
                Log.i(TAG, "好友列表：" + "onFailed");
                callback.invoke(false);
            }

            @Override
            public void onException(Throwable throwable) {
                Log.i(TAG, "好友列表：" + "onException");
                callback.invoke(false);
            }
        });

    }

    public void dealFriendList(Callback callback, List<NimUserInfo> userInfos) {
        List<Friend> friends = Friend.fromNimUserInfo(userInfos);

        // 按照分组排序
        Map<String, List<Friend>> mapFriend = new HashMap<String, List<Friend>>();
        // Builds a map from tag to friends, keeping input order within each tag.
        for (Friend f : friends) {
            if (mapFriend.containsKey(f.getTag())) {
                mapFriend.get(f.getTag()).add(f);
            } else {
                List<Friend> list = new ArrayList<Friend>();
                list.add(f);
                mapFriend.put(f.getTag(), list);
            }
        }

        // 生成参数
        List<FriendModel> resultList = new ArrayList<FriendModel>();
        String[] alphaArr = {"♥", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        Map<String, List<Friend>> newFriendMap = new HashMap<String, List<Friend>>();
        // Walking alphaArr instead of the map fixes the order: ♥ first, then A to Z. Any tag
        // outside the array is left out of the result. Example: tags B, ♥, B give [♥ with 1
        // friend, B with 2 friends].
        for (String letter : alphaArr) {
            if (mapFriend.containsKey(letter)) {
                FriendModel fm = new FriendModel();
                fm.setGroup(mapFriend.get(letter));
                fm.setTitle(letter);
                resultList.add(fm);
            }
        }
        Log.i(TAG, "好友列表：" + new Gson().toJson(resultList));
        callback.invoke(true, new Gson().toJson(resultList));
    }

    /*
        获取会话列表
    * */
    @ReactMethod
    public void recentSessions(final Callback callback) {
        // RequestCallbackWrapper reports both success and failure through a single onResult, and
        // code 200 is the success case.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
            @Override
            public void onResult(int code, List<RecentContact> recents, Throwable exception) {
                if (code == 200) {
                    callback.invoke(true, new Gson().toJson(Recent.fromRecentContact(recents)));
                } else {
                    Log.i(TAG, "失败了会话：code:" + code + ", expection:" + (exception == null ? null : exception.getMessage()));
                    if (exception != null) {
                        exception.printStackTrace();
                    }
                    callback.invoke(false);
                }
            }
        });
    }

    /*
        删除某个session
    * */
    @ReactMethod
    public void deleteRecentSessions(String sessionId, int type, Callback callback) {
        try {
            // Only an exception thrown by this call reports false.
            NIMClient.getService(MsgService.class).deleteRecentContact2(sessionId, SessionTypeEnum.typeOfValue(type));
            callback.invoke(true);
        } catch (Exception e) {
            callback.invoke(false);
            e.printStackTrace();
        }
    }

    /*
        获取消息未读数
    * */
    @ReactMethod
    public void unreadCount(Callback callback) {
        try {
            // The total unread count is returned as a plain number rather than JSON.
            int unreadNum = NIMClient.getService(MsgService.class).getTotalUnreadCount();
            callback.invoke(true, unreadNum);
        } catch (Exception e) {
            e.printStackTrace();
            callback.invoke(false);
        }

    }

    /*
    *   获取群成员
    * */
    @ReactMethod
    public void queryMemberList(String groupId, Callback callback) {
        NIMClient.getService(TeamService.class).queryMemberList(groupId).setCallback(new RequestCallback<List<TeamMember>>() {
            @Override
            public void onSuccess(List<TeamMember> teamMemberList) {
                Log.i(TAG, "获取群成员成功：" + new Gson().toJson(TeamMemberModel.fromTeamMember(teamMemberList)));
                // The members are converted with TeamMemberModel and sent as JSON; the conversion
                // runs twice, once for the log and once for the callback.
                callback.invoke(true, new Gson().toJson(TeamMemberModel.fromTeamMember(teamMemberList)));
            }

            @Override
            public void onFailed(int code) {
                Log.i(TAG, "获取群成员失败 code：" + code);
                callback.invoke(false);
            }

            @Override
            public void onException(Throwable exception) {
                exception.printStackTrace();
                Log.i(TAG, "获取群成员exception msg：" + exception.getMessage());
                callback.invoke(false);
            }
        });
    }


    /*
   *   是否该账户是我的朋友
   * */
    @ReactMethod
    public void isMyFriend(String patientAccId, Callback callback) {
        // Unlike the other methods, this callback gets a single boolean, the friend status, with
        // no separate success flag.
        boolean isFriend = NIMClient.getService(FriendService.class).isMyFriend(patientAccId);
        callback.invoke(isFriend);
    }

    /*
*   清空会话
* */
    @ReactMethod
    public void deleteAllMessageInSession(String sessionId, int sessionType, Callback callback) {
        // Removes the session from the recent list and clears its stored messages. It always
        // reports true, since neither call's result is checked.
        NIMClient.getService(MsgService.class).deleteRecentContact2(sessionId, SessionTypeEnum.typeOfValue(sessionType));
        NIMClient.getService(MsgService.class).clearChattingHistory(sessionId, SessionTypeEnum.typeOfValue(sessionType));
        callback.invoke(true);
    }
}
