/*
 * A mutable pair of an IM message and a voice URL, both null until set; the setter stores the
 * given message reference itself.
 */
package com.netease.nim.uikit.session.bean;

import com.netease.nimlib.sdk.msg.model.IMMessage;

/**
 * EventBus event: voice recorded to complete a privilege mission.
 */
public class PrivilegeVoiceBean {
    private IMMessage message;
    private String voiceUrl;

    public IMMessage getMessage() {
        return message;
    }

    public void setMessage(IMMessage message) {
        this.message = message;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }
}
