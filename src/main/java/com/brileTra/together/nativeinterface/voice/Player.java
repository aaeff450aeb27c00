package com.brileTra.together.nativeinterface.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one voice for VoiceModule. mediaPlayer is null once the voice has ended or been stopped;
 * at the end VoiceModule's stored callback hears true, as when the voice is stopped by a tap.
 */
public class Player {
    public MediaPlayer mediaPlayer;

    public void playUrl(String url) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
                VoiceModule.voiceUrl = "";
                if (VoiceModule.mCallback != null) {
                    VoiceModule.mCallback.invoke(true);
                }
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Log.e(VoiceModule.TAG, "play " + url + ": " + e.getMessage());
            stop();
        }
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
