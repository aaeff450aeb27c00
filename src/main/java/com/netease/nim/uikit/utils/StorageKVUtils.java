/*
 * Stores and reads int values by key in the private shared-preferences file "uikituserdata".
 * setIntKV writes synchronously with commit(), so a following getIntKV sees the value. getIntKV
 * returns -1 for a missing key, which callers cannot tell apart from a stored -1.
 */
package com.netease.nim.uikit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class StorageKVUtils {

    public static void setIntKV(Context mActivity,String key,int value) {
        SharedPreferences mySharedPreferences = mActivity.getSharedPreferences(
                "uikituserdata",
                Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mySharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int getIntKV(Context mActivity,String key) {
        SharedPreferences sharedPreferences = mActivity.getSharedPreferences(
                "uikituserdata",
                Activity.MODE_PRIVATE);// 私有数据
        int result = sharedPreferences.getInt(key, -1);
        return result;
    }

}
