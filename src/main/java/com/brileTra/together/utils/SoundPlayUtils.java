/*
 * init builds the pool once and fills slots 1 and 2 of soundIds with SoundPool load ids. play
 * looks up a slot and plays it only after init has run and when that slot holds a load id. Slot 0
 * is never filled, so sound numbers start at 1.
 */
package com.brileTra.together.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Short effect sounds in a SoundPool: 1 = signal sent (raw/sound_send), 2 = matched
 * (raw/sound_match). Loaded once; a sound missing from the resources is not played.
 */
public class SoundPlayUtils {
    private static SoundPool soundPool;
    private static final int[] soundIds = new int[3];

    public static synchronized void init(Context context) {
        if (soundPool != null) {
            return;
        }
        Context app = context.getApplicationContext();
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        soundIds[1] = load(app, "sound_send");
        soundIds[2] = load(app, "sound_match");
    }

    private static int load(Context context, String name) {
        int resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        // getIdentifier gives 0 for a missing raw resource. That 0 is stored, so play skips the
        // slot.
        return resId == 0 ? 0 : soundPool.load(context, resId, 1);
    }

    public static void play(int which) {
        if (soundPool != null && which > 0 && which < soundIds.length && soundIds[which] != 0) {
            soundPool.play(soundIds[which], 1, 1, 0, 0, 1);
        }
    }
}
