package com.brileTra.together.utils;

import android.app.Activity;

import com.brileTra.together.chat.preference.Preferences;

import cn.jpush.android.api.JPushInterface;

/**
 * Registers this device for push under the signed-in user's id as alias, so pushes for the user
 * (e.g. a match found) reach it.
 */
public class JpushCommonUtils {
    private static final JpushCommonUtils instance = new JpushCommonUtils();
    private int sequence;

    public static JpushCommonUtils getInstance() {
        return instance;
    }

    public void registerJpush(Activity activity) {
        JPushInterface.init(activity.getApplicationContext());
        JPushInterface.setAlias(activity.getApplicationContext(), ++sequence, String.valueOf(Preferences.getUserId()));
    }
}
