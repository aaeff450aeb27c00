/*
 * Carries one of two payloads between components. Group A has an event type, a task item and a
 * data size. Group B has a target user, a visibility value, a voice value, a task id, a list
 * position and an option type. Every field is a plain stored value that is never checked or
 * derived, so readers must know which group a sender filled. This class is not Serializable,
 * unlike several sibling beans.
 */
package com.brileTra.together.bean;

public class DeletOptionTaskMatch{

    //=----------typeA :EVENT TYPE=----------=-------------------------=----------=-------
    private int eventType;
    /**
     * Package-private, so code in com.brileTra.together.bean can read or replace it directly,
     * bypassing getDataBean and setDataBean.
     */
    TaskListBean.DataBean dataBean;

    /**
     * An int that defaults to 0 when the sender never sets it.
     */
    private int currentDataSize;

    //=----------typeB :OPTION TYPE=----------=-------------------------=----------=-------
    private String friendUserId;    //私密对象

    private String taskVisible;     //私密对象
    private String userVoice;       //删除当前语音

    private int personalTaskId;
    /**
     * Both are ints that default to 0, so an unset currentPos cannot be told apart from the first
     * position.
     */
    private int currentPos;
    private int optionType;
    /**
     * Separate from eventType and optionType. Each of the three ints is set and read on its own,
     * with no link between them.
     */
    private int type;


    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public TaskListBean.DataBean getDataBean() {
        return dataBean;
    }

    public void setDataBean(TaskListBean.DataBean dataBean) {
        this.dataBean = dataBean;
    }

    public int getCurrentDataSize() {
        return currentDataSize;
    }

    public void setCurrentDataSize(int currentDataSize) {
        this.currentDataSize = currentDataSize;
    }

    public String getFriendUserId() {
        return friendUserId;
    }

    public void setFriendUserId(String friendUserId) {
        this.friendUserId = friendUserId;
    }

    public String getTaskVisible() {
        return taskVisible;
    }

    public void setTaskVisible(String taskVisible) {
        this.taskVisible = taskVisible;
    }

    public int getOptionType() {
        return optionType;
    }

    public void setOptionType(int optionType) {
        this.optionType = optionType;
    }

    public String getUserVoice() {
        return userVoice;
    }

    public void setUserVoice(String userVoice) {
        this.userVoice = userVoice;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    public int getPersonalTaskId() {
        return personalTaskId;
    }

    public void setPersonalTaskId(int personalTaskId) {
        this.personalTaskId = personalTaskId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
