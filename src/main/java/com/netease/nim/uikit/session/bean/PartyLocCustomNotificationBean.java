/*
 * A mutable holder of a title, content, a numeric content type and the receiving group. It
 * implements Serializable, and since every field is a String or an int, Java serialization writes
 * all of them directly.
 */
package com.netease.nim.uikit.session.bean;

import java.io.Serializable;

/**
 * Party location notice of a team (cached JSON, event and fragment argument).
 */
public class PartyLocCustomNotificationBean implements Serializable {
    private String title;
    private String content;
    /**
     * Zero until setContentType runs, since int fields default to 0.
     */
    private int contentType;
    private String receivedGroup;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public String getReceivedGroup() {
        return receivedGroup;
    }

    public void setReceivedGroup(String receivedGroup) {
        this.receivedGroup = receivedGroup;
    }
}
