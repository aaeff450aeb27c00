/*
 * Version name and code come from CommonUtils.getPackageInfo. Each falls back to a neutral value
 * when that lookup fails.
 */
package com.brileTra.together.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

/**
 * The app's version from the package manager, and the device model.
 */
public class AppUtils {

    public static String getVersionName(Context context) {
        PackageInfo info = CommonUtils.getPackageInfo(context);
        // When the package lookup fails, this gives "" rather than null.
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = CommonUtils.getPackageInfo(context);
        // When the package lookup fails, this gives 0.
        return info == null ? 0 : info.versionCode;
    }

    public static String getDevice(Context context) {
        return Build.MANUFACTURER + "_" + Build.MODEL;
    }
}
