package com.netease.nim.uikit.session.constant;

import com.brileTra.together.chat.preference.Preferences;

/**
 * The signed-in user as the chat kit's holders see it (the app's Preferences), and the team whose
 * chat was opened last (set by MessageJumpUtils.startTeamSession).
 */
public class UserCache {
    private static String tId;

    public static int getUserId() {
        return Preferences.getUserId();
    }

    public static String getToken() {
        return Preferences.getUserToken();
    }

    public static String getAccId() {
        return Preferences.getUserAccount();
    }

    public static String gettId() {
        return tId;
    }

    public static void settId(String teamId) {
        tId = teamId;
    }
}
