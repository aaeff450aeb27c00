/*
 * Holds six string values (campaign id, chat name, chat time, source, friend account id and push
 * type), with a getter and setter for each and a toString that prints them all. Nothing checks or
 * converts the values, and every field stays null until its setter runs.
 */
package com.brileTra.together.bean;

public class JpushBean {
    private String campaignId;
    private String chatName;
    private String chatTime;
    private String source;
    private String friendAccId;
    private String pushType;


    @Override
    public String toString() {
        // Wraps each field in quotes and lists chatTime ahead of chatName. A field that was never
        // set prints as, for example, chatName='null', because string concatenation turns null
        // into the text null.
        return "JpushBean{" +
                "campaignId='" + campaignId + '\'' +
                ", chatTime='" + chatTime + '\'' +
                ", chatName='" + chatName + '\'' +
                ", source='" + source + '\'' +
                ", friendAccId='" + friendAccId + '\'' +
                ", pushType='" + pushType + '\'' +
                '}';
    }

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getChatTime() {
        return chatTime;
    }

    public void setChatTime(String chatTime) {
        this.chatTime = chatTime;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getFriendAccId() {
        return friendAccId;
    }

    public void setFriendAccId(String friendAccId) {
        this.friendAccId = friendAccId;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }
}
