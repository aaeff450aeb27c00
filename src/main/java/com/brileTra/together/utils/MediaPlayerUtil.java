package com.brileTra.together.utils;

import android.media.MediaPlayer;

/**
 * The chat holders' player: the kit's shared player, with the stream chosen by the caller
 * (earpiece or speaker). isAgain is set by a caller that will start the clip again at once, so
 * its completion listener keeps the playing state; every playSound clears it.
 */
public class MediaPlayerUtil {
    public static boolean isAgain;

    public static void playSound(String filePath, MediaPlayer.OnCompletionListener listener, int streamType) {
        isAgain = false;
        com.netease.nim.uikit.utils.MediaPlayerUtil.playSound(filePath, listener, streamType);
    }

    public static void pause() {
        com.netease.nim.uikit.utils.MediaPlayerUtil.pause();
    }

    public static void resume() {
        com.netease.nim.uikit.utils.MediaPlayerUtil.resume();
    }

    public static void stop() {
        com.netease.nim.uikit.utils.MediaPlayerUtil.stop();
    }

    public static void realese() {
        com.netease.nim.uikit.utils.MediaPlayerUtil.realese();
    }
}
