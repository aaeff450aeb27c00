package com.brileTra.together.nativeinterface.chat;

/**
 * JSON kept in the NIM user extension; holds the app user id.
 */
public class UserBean {
    private int id;

    public int getId() {
        return id;
    }
}
