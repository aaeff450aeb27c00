package com.brileTra.together.bean;

/**
 * Holds a voice value and its voiceTrans counterpart as two independent strings; each stays null
 * until set.
 */
public class GroupEnterVoiceEmptyBean {

    private String voice;
    private String voiceTrans;

    public String getVoice() {
        return voice;
    }

    public void setVoice(String voice) {
        this.voice = voice;
    }

    public String getVoiceTrans() {
        return voiceTrans;
    }

    public void setVoiceTrans(String voiceTrans) {
        this.voiceTrans = voiceTrans;
    }
}
