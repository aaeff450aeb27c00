/*
 * Two mutable ints, sex and first, whose codes this class does not define; both start at 0 until
 * they are set.
 */
package com.brileTra.together.bean;

/**
 * Sex filter picked in HeartFeelSexFilterPopupWindow, handed to RecievingSignalActivity.
 */
public class MatchPersonFilterBean {
    private int sex;
    private int first;

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }
}
