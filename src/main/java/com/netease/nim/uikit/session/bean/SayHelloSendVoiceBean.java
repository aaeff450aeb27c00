/*
 * Carries a recorded voice file and its length for sending a greeting. The no-argument constructor
 * leaves the file null and the length 0 until the setters run.
 */
package com.netease.nim.uikit.session.bean;

import java.io.File;

/**
 * 类名称：招呼语发送语音实体类
 */

public class SayHelloSendVoiceBean {

    private File audioFile; //录音的音频文件
    private long audioLength; // 音频长度

    /**
     * Both values are stored exactly as given, with no check for a null file or a negative length.
     */
    public SayHelloSendVoiceBean(File audioFile, long audioLength) {
        this.audioFile = audioFile;
        this.audioLength = audioLength;
    }

    public SayHelloSendVoiceBean() {

    }

    public File getAudioFile() {
        return audioFile;
    }

    public void setAudioFile(File audioFile) {
        this.audioFile = audioFile;
    }

    public long getAudioLength() {
        return audioLength;
    }

    public void setAudioLength(long audioLength) {
        this.audioLength = audioLength;
    }
}
