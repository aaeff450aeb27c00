// Stand-in for the NetEase chat UI kit's core (com.netease.nim.uikit), outside code not served here.
package com.netease.nim.uikit;

import android.content.Context;

public class UserPreferences {

    private static final String KEY_EAR_PHONE_MODE = "KEY_EAR_PHONE_MODE";

    /**
     * Whether voice messages play through the earpiece; on unless the user's kit settings say
     * otherwise.
     */
    public static boolean isEarPhoneModeEnable() {
        return NimUIKit.getContext().getSharedPreferences("Nim." + NimUIKit.getAccount(), Context.MODE_PRIVATE)
                .getBoolean(KEY_EAR_PHONE_MODE, true);
    }
}
