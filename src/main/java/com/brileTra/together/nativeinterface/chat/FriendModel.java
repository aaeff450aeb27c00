package com.brileTra.together.nativeinterface.chat;

import java.util.List;

/**
 * One letter group of the friend list handed to React Native as JSON.
 */
public class FriendModel {
    private String title;
    private List<Friend> group;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setGroup(List<Friend> group) {
        this.group = group;
    }
}
