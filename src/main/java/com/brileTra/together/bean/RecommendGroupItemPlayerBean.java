package com.brileTra.together.bean;

/**
 * EventBus event: play or pause a member voice on a group card.
 */
public class RecommendGroupItemPlayerBean {
    private String tag;

    public void setTag(String tag) {
        this.tag = tag;
    }
}
