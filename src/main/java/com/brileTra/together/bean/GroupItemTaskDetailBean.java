/*
 * Row model for the group task list. itemType picks the kind of row, and the other fields hold the
 * task title and id, a member's account and accid, profile data, the commit time, and the answer
 * with its type, plus two flags. Its getters mirror GroupTaskDetailBean's data and TaskAnswer
 * fields, so a caller copies values into one object per row through the setters. account and
 * teamTaskId can be set but have no getters.
 */
package com.brileTra.together.bean;

/**
 * One row of the group task screen (title, own answer, other members).
 */
public class GroupItemTaskDetailBean {
    /**
     * The row kind; its values are defined by the caller, not here.
     */
    private int itemType;
    /**
     * A numeric account separate from the string accid; it can only be written.
     */
    private int account;
    private String accid;
    private String headPic;
    private String nickName;
    /**
     * An int sex code, as in TaskAnswer.getSex; this class gives its values no meaning.
     */
    private int sex;
    private String age;
    /**
     * Kept as a string, so no date parsing happens here.
     */
    private String commitTime;
    private String answer;
    private String answerType;
    private String teamTaskTitle;
    private int teamTaskId;
    private boolean mySelfIsDoneTask;
    private boolean picCallBack;

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public void setAccount(int account) {
        this.account = account;
    }

    public String getAccid() {
        return accid;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getCommitTime() {
        return commitTime;
    }

    public void setCommitTime(String commitTime) {
        this.commitTime = commitTime;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public String getTeamTaskTitle() {
        return teamTaskTitle;
    }

    public void setTeamTaskTitle(String teamTaskTitle) {
        this.teamTaskTitle = teamTaskTitle;
    }

    public void setTeamTaskId(int teamTaskId) {
        this.teamTaskId = teamTaskId;
    }

    public boolean isMySelfIsDoneTask() {
        return mySelfIsDoneTask;
    }

    public void setMySelfIsDoneTask(boolean mySelfIsDoneTask) {
        this.mySelfIsDoneTask = mySelfIsDoneTask;
    }

    public boolean isPicCallBack() {
        return picCallBack;
    }

    public void setPicCallBack(boolean picCallBack) {
        this.picCallBack = picCallBack;
    }
}
