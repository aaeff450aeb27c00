/*
 * Holds a group string and a groupId string that callers set; HOME_ITEM is a fixed string constant
 * that callers can assign or compare against.
 */
package com.brileTra.together.bean;

/**
 * EventBus event: enter a nearby group (SearchGroupAdapter to SearchGroupFragment).
 */
public class GroupEnterBean {
    public static final String HOME_ITEM = "home_item";

    private String group;
    private String groupId;

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
