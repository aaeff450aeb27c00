/*
 * Mutable row model for alphabetical contact lists. It holds a person's identity (account, name,
 * remark name, avatar, gender, age), the letter it sorts under, text fields for the row, and flags
 * for group rows, selection, share mode and a friend-request state. Every field except date has a
 * setter, and date has only a getter.
 */
package com.brileTra.together.bean;

import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;

/**
 * One row of the A-Z contact lists.
 */
public class ContactUserSortBean {
    private String account;
    private String name;
    private String remarkName;
    private String avatar;
    /**
     * Uses the IM SDK's GenderEnum, not an int sex code as the task and login beans do.
     */
    private GenderEnum gender;
    private String age;
    /**
     * The section key that the A-Z list groups by; the caller sets it and nothing here computes
     * it.
     */
    private String sortLetters;
    private String content;
    private String warn;
    private String date;
    /**
     * Marks the row as a group rather than a single user; it is read through getGroup, not
     * isGroup.
     */
    private boolean group;
    /**
     * Selection lives on the row object, so newly created rows always start unselected.
     */
    private boolean selected;
    private boolean normalOrShare = true; // a friend to pick; the share rows set false
    /**
     * Starts false, like every flag here except normalOrShare.
     */
    private boolean agreeAddFriend;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public GenderEnum getGender() {
        return gender;
    }

    public void setGender(GenderEnum gender) {
        this.gender = gender;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getWarn() {
        return warn;
    }

    public void setWarn(String warn) {
        this.warn = warn;
    }

    public String getDate() {
        return date;
    }

    public boolean getGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isNormalOrShare() {
        return normalOrShare;
    }

    public void setNormalOrShare(boolean normalOrShare) {
        this.normalOrShare = normalOrShare;
    }

    public boolean isAgreeAddFriend() {
        return agreeAddFriend;
    }

    public void setAgreeAddFriend(boolean agreeAddFriend) {
        this.agreeAddFriend = agreeAddFriend;
    }
}
