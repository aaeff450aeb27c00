/*
 * Converts NIM user records into Friend rows for the friend list that ChatModule.dealFriendList
 * groups by tag. The tag is the upper-cased first letter of the name's pinyin, with "A" as the
 * fallback, while the two accounts named in the list overload get "♥". The list conversion also
 * drops repeated accounts.
 */
package com.brileTra.together.nativeinterface.chat;

import android.text.TextUtils;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.brileTra.together.common.PinYinUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class Friend {

    private String nickname;

    private String ava;

    private String accId;

    private String alias;

    private String tag;

    private int userId;

    /**
     * Fields start as empty strings and zero, so Gson writes "" rather than omitting the key,
     * unless a setter later stores null.
     */
    public Friend() {
        nickname = "";
        ava = "";
        accId = "";
        alias = "";
        tag  = "";
        userId = 0;
    }

    public String getNickname() {
        return nickname;
    }

    public static Friend fromNimUserInfo(NimUserInfo model) {
        Friend createModel = new Friend();
        createModel.setNickname(model.getName());
        createModel.setAva(model.getAvatar());
        createModel.setAccId(model.getAccount());
        // Every Friend built here gets the same fixed userId and an empty alias.
        createModel.setUserId(323);
        createModel.setAlias("");
        try {
            // Example: a pinyin result of "wang" gives tag "W". An empty result, or any exception
            // during conversion, gives "A".
            String pinying = PinYinUtil.getPinyin(model.getName());
            if (TextUtils.isEmpty(pinying)) {
                createModel.setTag("A");
            } else {
                createModel.setTag(String.valueOf(pinying.charAt(0)).toUpperCase());
            }
        } catch (Exception ex) {
            createModel.setTag("A");
        }
        return createModel;
    }

    /**
     * Keeps only the first entry per account. An account counts as listed when it equals one of
     * the entries of the comma-joined string, and those accounts get tag ♥.
     */
    public static List<Friend> fromNimUserInfo(List<NimUserInfo> modelList) {
        List<Friend> friendList = new ArrayList<Friend>();

        Set<String> accountSet = new HashSet<String>();
        for (NimUserInfo nuInfo : modelList) {
            if (!accountSet.contains(nuInfo.getAccount())){
                accountSet.add(nuInfo.getAccount());
                Friend friend = fromNimUserInfo(nuInfo);
                // String.split drops the trailing empty field, so the list holds exactly two
                // accounts. For those accounts the ♥ tag overrides the pinyin tag.
                if (Arrays.asList("58630907-81380000,507f9d5c-813812345,".split(",")).contains(nuInfo.getAccount())) {
                    friend.setTag("♥");
                }
                friendList.add(friend);
            }
        }
        return friendList;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAva() {
        return ava;
    }

    public void setAva(String ava) {
        this.ava = ava;
    }

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
