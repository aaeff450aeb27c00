package com.brileTra.together.chat.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.tinker.util.SampleApplicationContext;
import com.brileTra.together.utils.Constants;
import com.google.gson.Gson;

/**
 * The signed-in user (id, token, IM account, the whole user bean as JSON) and app flags, in the
 * SharedPreferences file "together_user".
 */
public class Preferences {
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER_TOKEN = "user_token";
    private static final String KEY_USER_ACCOUNT = "user_account";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("together_user", Context.MODE_PRIVATE);
    }

    private static SharedPreferences sp() {
        return sp(SampleApplicationContext.context);
    }

    public static void saveUserId(int userId) {
        sp().edit().putInt(KEY_USER_ID, userId).apply();
    }

    /** The user's id, 0 when nobody is signed in. */
    public static int getUserId() {
        return sp().getInt(KEY_USER_ID, 0);
    }

    public static void saveUserToken(String token) {
        sp().edit().putString(KEY_USER_TOKEN, token).apply();
    }

    public static String getUserToken() {
        return sp().getString(KEY_USER_TOKEN, "");
    }

    public static void saveUserAccount(String account) {
        sp().edit().putString(KEY_USER_ACCOUNT, account).apply();
    }

    public static String getUserAccount() {
        return sp().getString(KEY_USER_ACCOUNT, "");
    }

    public static void setObjectToShare(Context context, LoginBeanV20.DataBean dataBean) {
        sp(context).edit().putString(Constants.LOGINBEAN, new Gson().toJson(dataBean)).apply();
    }

    /** The saved user bean, or null when none was saved. */
    public static LoginBeanV20.DataBean getObjectFromShare(Context context) {
        String json = sp(context).getString(Constants.LOGINBEAN, null);
        return json == null ? null : new Gson().fromJson(json, LoginBeanV20.DataBean.class);
    }

    public static void saveBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    /** Flags are only ever cleared (the data processing at install, a team's say-hello), so unset means true. */
    public static boolean getBoolean(String key) {
        return sp().getBoolean(key, true);
    }

    public static void saveInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static int getInt(String key) {
        return sp().getInt(key, 0);
    }
}
