/*
 * A Serializable holder for one message's type, time, text, picture, link and description; every
 * field stays null or zero until it is set.
 */
package com.netease.nim.uikit.recent.bean;

import java.io.Serializable;

/**
 * A message of the official assistant.
 */
public class SysMsg implements Serializable {
    private int type;
    private long time;
    private String text;
    private String pic;
    private String linkUrl;
    private String description;

    /**
     * type, time and pic have getters only, so this class offers callers no way to change them.
     */
    public int getType() {
        return type;
    }

    public long getTime() {
        return time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getPic() {
        return pic;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
