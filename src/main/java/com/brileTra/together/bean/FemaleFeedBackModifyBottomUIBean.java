/*
 * Pairs a chat message with the id of the current conversation partner so both travel together as
 * one object.
 */
package com.brileTra.together.bean;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public class FemaleFeedBackModifyBottomUIBean {
    /**
     * Protected, so subclasses and classes in this package can reach it without the getter.
     */
    protected IMMessage message;
    private String posNimId;//当前聊天的女生nim
    public IMMessage getMessage() {
        return message;
    }
    public void setMessage(IMMessage message) {
        this.message = message;
    }
    public String getPosNimId() {
        return posNimId;
    }

    public void setPosNimId(String posNimId) {
        this.posNimId = posNimId;
    }
}
