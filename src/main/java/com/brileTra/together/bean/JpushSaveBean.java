/*
 * Serializable holder for three strings (data, friendAccId and friendName), each null until set,
 * with plain accessors and a toString.
 */
package com.brileTra.together.bean;

import java.io.Serializable;

public class JpushSaveBean implements Serializable {
    private String data;
    private String friendAccId;
    private String friendName;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getFriendAccId() {
        return friendAccId;
    }

    public void setFriendAccId(String friendAccId) {
        this.friendAccId = friendAccId;
    }

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    @Override
    public String toString() {
        // An instance with friendName never set prints as JpushSaveBean{data='x', friendAccId='y',
        // friendName='null'}.
        return "JpushSaveBean{" +
                "data='" + data + '\'' +
                ", friendAccId='" + friendAccId + '\'' +
                ", friendName='" + friendName + '\'' +
                '}';
    }
}
