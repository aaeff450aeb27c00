/*
 * Wraps android.util.Log so that every call is dropped unless isDebug is true. isDebug starts as
 * the negation of BuildConfig.MUDLERELEASE but is a public mutable static, so callers can switch
 * logging at runtime. The level methods replace a null or empty message with a fixed placeholder
 * before logging.
 */
package com.netease.nim.uikit.common.util.log;

import android.text.TextUtils;
import android.util.Log;

import com.netease.nim.uikit.BuildConfig;

public class LogUtilNim {
    public static boolean isDebug = !BuildConfig.MUDLERELEASE; // 是否需要打印日志
    public static void v(String tag, String msg) {
        if (isDebug) {
            if (TextUtils.isEmpty(msg)) msg = "日志为空";
            if (!TextUtils.isEmpty(msg)) Log.v(tag, msg);
        }
    }

    public static void d(String tag, String msg) {
        if (isDebug) {
            if (TextUtils.isEmpty(msg)) msg = "日志为空";
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (isDebug) {
            if (TextUtils.isEmpty(msg)) msg = "日志为空";
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (isDebug) {
            if (TextUtils.isEmpty(msg)) msg = "日志为空";
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (isDebug) {
            if (TextUtils.isEmpty(msg)) msg = "日志为空";
            Log.e(tag, msg);
        }
    }
    /**
     * Writes to standard output rather than Log, and leaves null or empty messages unchanged.
     */
    public static void println(String tag, String msg) {
        if (isDebug) {
            System.out.println(tag + "____" + msg);
        }
    }
    /**
     * Concatenation turns null into the text "null", so only an empty string gets the placeholder;
     * everything is logged at info level under the tag "fast".
     */
    public static void f(Object obj) {
        if (isDebug) {
            if (TextUtils.isEmpty(obj + "")) obj = "日志为空";
            Log.i("fast", obj + "");
        }
    }

}
