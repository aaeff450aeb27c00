/*
 * Carries one pending relationship request to JS as Gson JSON. fromNimUserInfo fills in the
 * sender's name, account and avatar, and ChatModule.friendsApplyList sets the display time and
 * stores the system message id as indexPath.
 */
package com.brileTra.together.nativeinterface.chat;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

/*
* 关系申请
*
* */
public class FriendRequest {

    private String nickname;
    private String ava;
    private String accId;
    private String time;
    private long indexPath;
    private int userId;

    /**
     * Defaults of empty strings and zero keep every key present in the JSON until a setter
     * overwrites it; fromNimUserInfo never sets userId.
     */
    public FriendRequest() {
        nickname = "";
        ava = "";
        accId = "";
        time = "";
        indexPath = 0;
        userId = 0;
    }

    public String getNickname() {
        return nickname;
    }

    public static FriendRequest fromNimUserInfo(NimUserInfo model) {
        FriendRequest createModel = new FriendRequest();
        createModel.setNickname(model.getName());
        createModel.setAccId(model.getAccount());
        createModel.setAva(model.getAvatar());
        return createModel;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public long getIndexPath() {
        return indexPath;
    }

    public void setIndexPath(long indexPath) {
        this.indexPath = indexPath;
    }

    /**
     * The int overload widens to the long field, so both setters store the same value; the long
     * overload takes full system message ids.
     */
    public void setIndexPath(int indexPath) {
        this.indexPath = indexPath;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
