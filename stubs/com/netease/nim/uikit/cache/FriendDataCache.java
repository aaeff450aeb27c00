// Stand-in for the NetEase chat UI kit's core (com.netease.nim.uikit), outside code not served here.
package com.netease.nim.uikit.cache;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.SystemMessageObserver;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Friends and black list of the logged-in account. After every system message (friend requests
 * and their answers) both lists are read again from the IM service and the differences are told
 * to the observers.
 */
public class FriendDataCache {

    public interface FriendDataChangedObserver {
        void onAddedOrUpdatedFriends(List<String> accounts);

        void onDeletedFriends(List<String> accounts);

        void onAddUserToBlackList(List<String> account);

        void onRemoveUserFromBlackList(List<String> account);
    }

    private static final FriendDataCache INSTANCE = new FriendDataCache();

    public static FriendDataCache getInstance() {
        return INSTANCE;
    }

    private final Set<String> friends = new LinkedHashSet<>();
    private final Set<String> blackList = new LinkedHashSet<>();
    private final List<FriendDataChangedObserver> observers = new ArrayList<>();
    private boolean observing;

    private final Observer<SystemMessage> systemMessageObserver = new Observer<SystemMessage>() {
        @Override
        public void onEvent(SystemMessage message) {
            refresh();
        }
    };

    void buildCache() {
        friends.clear();
        friends.addAll(NIMClient.getService(FriendService.class).getFriendAccounts());
        blackList.clear();
        blackList.addAll(NIMClient.getService(FriendService.class).getBlackList());
        if (!observing) {
            // This stub reads the friends and the black list again only when a system message
            // arrives. The kit's cache follows the IM service's friend-change and
            // black-list-change notifications instead. Here a change made without a system message
            // reaches observers only at the next system message.
            NIMClient.getService(SystemMessageObserver.class).observeReceiveSystemMsg(systemMessageObserver, true);
            observing = true;
        }
    }

    private void refresh() {
        Set<String> newFriends = new LinkedHashSet<>(NIMClient.getService(FriendService.class).getFriendAccounts());
        Set<String> newBlack = new LinkedHashSet<>(NIMClient.getService(FriendService.class).getBlackList());
        List<String> added = minus(newFriends, friends);
        List<String> deleted = minus(friends, newFriends);
        List<String> blocked = minus(newBlack, blackList);
        List<String> unblocked = minus(blackList, newBlack);
        friends.clear();
        friends.addAll(newFriends);
        blackList.clear();
        blackList.addAll(newBlack);
        for (FriendDataChangedObserver o : new ArrayList<>(observers)) {
            if (!added.isEmpty()) o.onAddedOrUpdatedFriends(added);
            if (!deleted.isEmpty()) o.onDeletedFriends(deleted);
            if (!blocked.isEmpty()) o.onAddUserToBlackList(blocked);
            if (!unblocked.isEmpty()) o.onRemoveUserFromBlackList(unblocked);
        }
    }

    private static List<String> minus(Set<String> a, Set<String> b) {
        List<String> result = new ArrayList<>(a);
        result.removeAll(b);
        return result;
    }

    public void registerFriendDataChangedObserver(FriendDataChangedObserver o, boolean register) {
        if (register) {
            if (!observers.contains(o)) observers.add(o);
        } else {
            observers.remove(o);
        }
    }
}
