// Stand-in for the NetEase chat UI kit's core (com.netease.nim.uikit), outside code not served here.
package com.netease.nim.uikit.common.util.sys;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public class ScreenUtil {

    private static final DisplayMetrics METRICS = Resources.getSystem().getDisplayMetrics();

    public static int screenWidth = METRICS.widthPixels;

    public static int dip2px(float dipValue) {
        return (int) (dipValue * METRICS.density + 0.5f);
    }

    public static int sp2px(float spValue) {
        return (int) (spValue * METRICS.scaledDensity + 0.5f);
    }

    public static int getDisplayWidth() {
        return METRICS.widthPixels;
    }

    public static int getDisplayHeight() {
        return METRICS.heightPixels;
    }
}
