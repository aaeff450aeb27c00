package com.brileTra.together.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags and texts in the app's SharedPreferences file ("together_sp"). The screens use put/get
 * for boolean flags, the RN layer (ChatBusiness, DBModule) the typed getters and setters.
 */
public class SpUtils {
    private static final String FILE_NAME = "together_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, boolean value) {
        setBoolean(context, key, value);
    }

    public static boolean get(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }
}
