package com.brileTra.together.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a screen, and closes the calling one when asked.
 */
public class ActivityUtils {
    public static void startActivity(Activity activity, Class<?> cls, boolean finishSelf) {
        activity.startActivity(new Intent(activity, cls));
        if (finishSelf) {
            activity.finish();
        }
    }
}
