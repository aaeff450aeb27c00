/*
 * A data holder for a task message. It carries the task ids and title, the answer type, the task
 * and completion statuses, the ids of the user and the matched user and of their matches, and the
 * task introduction, content and completion time. Every field has a plain getter and setter with
 * no checks.
 */
package com.netease.nim.uikit.session.bean;

/**
 * 类说明：任务消息时的bean
 */

public class MessageTaskBean {

    /**
     * All id fields are ints and default to 0 until set.
     */
    private int taskPublishId;
    private int taskId;
    private String taskTitle;
    private String answerType;
    /**
     * Status values are kept as strings rather than enums, so any text is accepted.
     */
    private String taskStatus;
    /**
     * taskIntroduce, taskContent and completeTime are typed Object, so callers must check the
     * runtime type before casting; they stay null until set.
     */
    private Object taskIntroduce;
    private int userId;
    private int matchUserId;
    private int matchId;
    private int matchUserMatchId;
    /**
     * completeStatus is stored apart from taskStatus, and this bean does not relate the two.
     */
    private String completeStatus;
    private Object taskContent;
    private Object completeTime;

    public int getTaskPublishId() {
        return taskPublishId;
    }

    public void setTaskPublishId(int taskPublishId) {
        this.taskPublishId = taskPublishId;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public Object getTaskIntroduce() {
        return taskIntroduce;
    }

    public void setTaskIntroduce(Object taskIntroduce) {
        this.taskIntroduce = taskIntroduce;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getMatchUserId() {
        return matchUserId;
    }

    public void setMatchUserId(int matchUserId) {
        this.matchUserId = matchUserId;
    }

    public int getMatchId() {
        return matchId;
    }

    public void setMatchId(int matchId) {
        this.matchId = matchId;
    }

    public int getMatchUserMatchId() {
        return matchUserMatchId;
    }

    public void setMatchUserMatchId(int matchUserMatchId) {
        this.matchUserMatchId = matchUserMatchId;
    }

    public String getCompleteStatus() {
        return completeStatus;
    }

    public void setCompleteStatus(String completeStatus) {
        this.completeStatus = completeStatus;
    }

    public Object getTaskContent() {
        return taskContent;
    }

    public void setTaskContent(Object taskContent) {
        this.taskContent = taskContent;
    }

    public Object getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(Object completeTime) {
        this.completeTime = completeTime;
    }
}
