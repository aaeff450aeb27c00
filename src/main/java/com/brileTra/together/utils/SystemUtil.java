/*
 * Stateless helpers: each call reads the system service or the display metrics anew.
 * isNetworkConnected uses the app-wide context held by SampleApplicationContext, and the other
 * methods use the context they are given.
 */
package com.brileTra.together.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;

import com.brileTra.together.tinker.util.SampleApplicationContext;

/**
 * Device facts: network, screen size, dp conversion, current process name.
 */
public class SystemUtil {

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) SampleApplicationContext.context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 10dp at density 2.75
        // gives 27.5 + 0.5 = 28 px.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == Process.myPid()) {
                    return info.processName;
                }
            }
        }
        // Reached when the current pid is not in the running-process list or the list is
        // unavailable.
        return null;
    }
}
