/*
 * Holds four strings (header URL, voice URL, account, header name) and three flags for playing,
 * showing play and visibility, which all start false. The setters only store values, so any
 * consistency between the flags, such as playing versus show-play, is left to callers.
 */
package com.brileTra.together.bean;

public class NearGroupItemHeaderBean {

    private String headerURL;
    private String voiceURL;
    private String account;
    private boolean isPlayIng;
    private boolean isShowPlay;
    private String headerName;
    private boolean isVisiable;


    /**
     * The boolean accessors follow the JavaBean is/set pattern with the field's "is" prefix
     * dropped. The introspected property names are therefore visiable, playIng and showPlay, not
     * the field names.
     */
    public boolean isVisiable() {
        return isVisiable;
    }

    public void setVisiable(boolean visiable) {
        isVisiable = visiable;
    }


    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getVoiceURL() {
        return voiceURL;
    }

    public void setVoiceURL(String voiceURL) {
        this.voiceURL = voiceURL;
    }

    public String getHeaderURL() {
        return headerURL;
    }

    public void setHeaderURL(String headerURL) {
        this.headerURL = headerURL;
    }

    public boolean isPlayIng() {
        return isPlayIng;
    }

    public void setPlayIng(boolean playIng) {
        isPlayIng = playIng;
    }

    public boolean isShowPlay() {
        return isShowPlay;
    }

    public void setShowPlay(boolean showPlay) {
        isShowPlay = showPlay;
    }

    public String getHeaderName() {
        return headerName;
    }

    public void setHeaderName(String headerName) {
        this.headerName = headerName;
    }
}
