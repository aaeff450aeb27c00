package com.brileTra.together.images.audio;

import android.content.Context;

import com.brileTra.together.utils.MediaPlayerUtil;

/**
 * Voice playback of the black-house chat. The holders play their voices through the one shared
 * player of MediaPlayerUtil, so this only has to stop it when the chat leaves the screen; no
 * context is kept.
 */
public class MessageAudioControl {
    private static MessageAudioControl instance;

    private MessageAudioControl() {
    }

    public static synchronized MessageAudioControl getInstance(Context context) {
        if (instance == null) {
            instance = new MessageAudioControl();
        }
        return instance;
    }

    public void stopAudio() {
        MediaPlayerUtil.stop();
    }
}
