package com.brileTra.together.utils;

import android.util.Log;

import com.brileTra.together.BuildConfig;

/**
 * App log: on in debug builds only, like the kit's LogUtilNim.
 */
public class LogUtilTH {
    public static boolean isDebug = !BuildConfig.RELEASE;

    public static void e(String tag, String msg) {
        if (isDebug) {
            Log.e(tag, msg == null ? "null" : msg);
        }
    }
}
