/*
 * A mutable pair of strings, the voice URL and voiceTrans, each with a getter and setter; both are
 * null until their setters run.
 */
package com.netease.nim.uikit.session.bean;

/**
 * EventBus event: a radio voice was recorded and uploaded.
 */
public class SendSoundRadioVoiceBean {
    private String voiceUrl;
    private String voiceTrans;

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getVoiceTrans() {
        return voiceTrans;
    }

    public void setVoiceTrans(String voiceTrans) {
        this.voiceTrans = voiceTrans;
    }
}
