// In-memory stand-in for the NetEase IM SDK (com.netease.nimlib), which needs native libraries, a remote process and the vendor's servers.
package com.netease.nimlib.sdk.friend.model;

import java.io.Serializable;

public class AddFriendNotify implements Serializable {
    public enum Event {
        RECV_ADD_FRIEND_DIRECT(1), RECV_ADD_FRIEND_VERIFY_REQUEST(2), RECV_AGREE_ADD_FRIEND(3), RECV_REJECT_ADD_FRIEND(4);

        private final int value;

        Event(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private final String account;
    private final Event event;
    private final String msg;

    public AddFriendNotify(String account, Event event, String msg) {
        this.account = account;
        this.event = event;
        this.msg = msg;
    }

    public String getAccount() {
        return account;
    }

    public Event getEvent() {
        return event;
    }

    public String getMsg() {
        return msg;
    }
}
