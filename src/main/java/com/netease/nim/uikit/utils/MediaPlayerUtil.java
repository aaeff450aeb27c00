/*
 * All state is static: one MediaPlayer plus two flags. prepared says whether the current clip has
 * finished async preparation, and isPause whether playback should stay halted. Every public method
 * reached with a stream type is synchronized on the class. isPlaying, pause and stop check
 * prepared before touching the player, and resume needs it too, so none of them acts while a clip
 * is still loading.
 */
package com.netease.nim.uikit.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * The one shared player for voice clips (a static twin of MulitInstanceMediaPlayerUtil): a new
 * clip replaces the one playing; the clip is prepared asynchronously and starts when ready unless
 * it was paused meanwhile.
 */
public class MediaPlayerUtil {
    private static MediaPlayer mMediaPlayer;
    private static boolean isPause;
    private static boolean prepared;

    public static void playSound(String filePath, MediaPlayer.OnCompletionListener listener) {
        playSound(filePath, listener, AudioManager.STREAM_MUSIC);
    }

    public static synchronized void playSound(String filePath, MediaPlayer.OnCompletionListener listener, int streamType) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            // A reused player needs reset, which returns it to the idle state where setDataSource
            // is allowed again.
            mMediaPlayer.reset();
        }
        isPause = false;
        prepared = false;
        try {
            mMediaPlayer.setAudioStreamType(streamType);
            mMediaPlayer.setOnCompletionListener(listener);
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mp.reset();
                    prepared = false;
                    // Returning true marks the error as handled, so the completion listener is not
                    // called for a failed clip.
                    return true;
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    prepared = true;
                    // If pause or stop ran while the clip was loading, isPause holds it prepared
                    // but silent; a later resume starts it from the beginning.
                    if (!isPause) {
                        mp.start();
                    }
                }
            });
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            // A bad path or data source ends here with a stack trace; prepared stays false, so the
            // other methods treat the player as having nothing loaded.
            e.printStackTrace();
        }
    }

    public static synchronized boolean isPlaying() {
        return mMediaPlayer != null && prepared && mMediaPlayer.isPlaying();
    }

    public static synchronized void pause() {
        isPause = true;
        if (isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public static synchronized void resume() {
        if (mMediaPlayer != null && isPause && prepared) {
            mMediaPlayer.start();
        }
        isPause = false;
    }

    public static synchronized void stop() {
        isPause = true;
        if (mMediaPlayer != null && prepared) {
            // A stopped player must be prepared again before it can start, so prepared is cleared
            // and resume cannot restart this clip.
            mMediaPlayer.stop();
            prepared = false;
        }
    }

    public static synchronized void realese() {
        if (mMediaPlayer != null) {
            // After release the field is nulled, so the next playSound builds a fresh player.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPause = true;
        prepared = false;
    }
}
