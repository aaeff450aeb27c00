/*
 * Every key is built fresh on each call, so it follows whichever user id Preferences reports at
 * that moment. A key read before and after a user switch can therefore name different entries.
 */
package com.brileTra.together.utils;

import com.brileTra.together.chat.preference.Preferences;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * Cache keys of the signed-in user: the Constants key followed by "_" and the user id, so users
 * sharing a device keep separate settings and flags.
 */
public class KeyUtil {
    /**
     * Holds no state; the singleton only groups the key builders.
     */
    private static final KeyUtil instance = new KeyUtil();

    private KeyUtil() {
    }

    public static KeyUtil getInstance() {
        return instance;
    }

    private String userKey(String key) {
        // For example, key "X" with user id 42 gives "X_42".
        return key + "_" + Preferences.getUserId();
    }

    /** A key of one message: the key and the message's uuid. */
    public String getMessageLocalMapKey(String key, IMMessage message) {
        // Not tied to the user: the message's uuid makes it unique to that one message.
        return key + "_" + message.getUuid();
    }

    public String getWomanPrivilegeKey() {
        return userKey(Constants.WORD_SAVE_PRIVILEGE_KEY);
    }

    public String getWomanPrivilegeShareDesKey() {
        return userKey(Constants.WORD_SAVE_PRIVILEGE_SHARE_DES_KEY);
    }

    public String getSelectMatchSexKey() {
        return userKey(Constants.SELECT_MATCH_SEX);
    }

    public String getMinRadioAgeKey() {
        return userKey(Constants.MIN_RAGDIO_AGE_KEY);
    }

    public String getMaxRadioAgeKey() {
        return userKey(Constants.MAX_RAGDIO_AGE_KEY);
    }

    public String getDisPriorityKey() {
        return userKey(Constants.DIS_PRIORITY_KEY);
    }

    public String getAccurateRangeKey() {
        return userKey(Constants.ACCURATE_RANGE_KEY);
    }

    public String getAppStartCountKey() {
        return userKey(Constants.APP_START_COUNT);
    }

    /**
     * Uses Constants.HUNT_DOT as the base key, as written.
     */
    public String getHuntDogKey() {
        return userKey(Constants.HUNT_DOT);
    }

    public String getHuntDogTabTextKey() {
        return userKey(Constants.HUNT_DOG_TABTEXT);
    }

    public String getHuntDogActivityStartedKey() {
        return userKey(Constants.HUNT_DOG_ACTIVITY_STARTED);
    }

    /**
     * Built from Constants.HUNT_DOG_ACTIVITY_END.
     */
    public String getHuntDogActivityEndMsgKey() {
        return userKey(Constants.HUNT_DOG_ACTIVITY_END);
    }

    public String getHuntDogGuideKey() {
        return userKey(Constants.HUNTDOGGUIDE_KEY);
    }

    public String getSingleDogStartScreenKey() {
        return userKey(Constants.SINGLEDOGSTARTSCREEN);
    }

    /**
     * Like the other getters, this returns the key under which the info is stored, not the info
     * itself.
     */
    public String getWithdrawSInfo() {
        return userKey(Constants.WITHDRAWSINFO_KEY);
    }

    public String getUSERLASTFMVOICEKey() {
        return userKey(Constants.USERLASTFMVOICE_KEY);
    }

    /**
     * The last of the per-user keys. A new one follows the same pattern of a Constants key passed
     * through userKey.
     */
    public String getRunTextKey() {
        return userKey(Constants.RUNTEXT_KEY);
    }
}
