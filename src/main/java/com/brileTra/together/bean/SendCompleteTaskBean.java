/*
 * Carries four strings, filled by the sender through setters and read back by the receiver through
 * getters: who answered, the task type, the answer text and a second form of it.
 */
package com.brileTra.together.bean;

/**
 * EventBus event: submit an answer of a group task (group task adapters to GroupTaskCommonActivity).
 */
public class SendCompleteTaskBean {
    private String nickname;
    private String taskType;
    private String taskContent;
    /**
     * taskContentTrans is kept beside taskContent; nothing here links or checks the two, so the
     * sender has to set both.
     */
    private String taskContentTrans;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getTaskType() {
        return taskType;
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    public String getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(String taskContent) {
        this.taskContent = taskContent;
    }

    public String getTaskContentTrans() {
        return taskContentTrans;
    }

    public void setTaskContentTrans(String taskContentTrans) {
        this.taskContentTrans = taskContentTrans;
    }
}
