/*
 * Holds a visiable value stored as a String, not a boolean, and an int index that starts at 0.
 */
package com.brileTra.together.bean;

public class SetPrivacyBean {
    private String visiable;//是否可见
    private int index;


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getVisiable() {
        return visiable;
    }

    public void setVisiable(String visiable) {
        this.visiable = visiable;
    }
}
