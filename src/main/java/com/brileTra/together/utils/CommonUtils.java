package com.brileTra.together.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.brileTra.together.mvp.activity.user.LoginNewActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import cn.jpush.android.api.JPushInterface;

/**
 * Small helpers shared by the screens (and the RN layer's package, meta-data and client id).
 */
public class CommonUtils {
    private static long lastClickTime;
    private static long lastLikeTime;
    private static long lastDisLikeTime;
    private static String clientUUID;

    /** Cents to yuan with two decimals, e.g. 1234 gives "12.34". */
    public static String fen2Yuan(int fen) {
        return new BigDecimal(fen).divide(new BigDecimal(100)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /** True when at least intervalMs passed since the last accepted click. */
    public static synchronized boolean isCanToClick(int intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < intervalMs) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static synchronized boolean isLikeCanToClick(int intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastLikeTime < intervalMs) {
            return false;
        }
        lastLikeTime = now;
        return true;
    }

    public static synchronized boolean isDisLikeCanToClick(int intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastDisLikeTime < intervalMs) {
            return false;
        }
        lastDisLikeTime = now;
        return true;
    }

    /** A millisecond time stamp in the given pattern; "" when it is not a number. */
    public static String stampToDate(String stamp, String pattern) {
        try {
            return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(stamp.trim())));
        } catch (Exception e) {
            return "";
        }
    }

    /** The number in the text, or -100 when there is none. */
    public static int strConversionInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return -100;
        }
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static void toHindKeyBoard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            toHindKeyBoardForce(activity, focus);
        }
    }

    public static void toHindKeyBoardForce(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Slides the view vertically from one offset to another. */
    public static void anim(float from, float to, TextView view) {
        ObjectAnimator.ofFloat(view, "translationY", from, to).setDuration(300).start();
    }

    public static String getTopActivityName(Activity activity) {
        Activity top = AppManager.getAppManager().currentActivity();
        return top == null ? activity.getClass().getName() : top.getClass().getName();
    }

    public static boolean isActivityTop(Class<?> cls, Activity activity) {
        return cls.getName().equals(getTopActivityName(activity));
    }

    /**
     * The token is no longer valid: close every screen, sign out of IM and push, and start again
     * at the login screen.
     */
    public static void logoutAndRefreshToken(Activity activity) {
        NIMClient.getService(AuthService.class).logout();
        JPushInterface.setAlias(activity, 0, "");
        SpUtils.put(activity, "first_login", true);
        ActivityUtils.startActivity(activity, LoginNewActivity.class, false);
        AppManager.getAppManager().finishAllActivity();
    }

    /** Mainland mobile number: 11 digits starting with 1. */
    public static boolean isChinaPhoneLegalStart1(String str) {
        return str != null && str.matches("^1\\d{10}$");
    }

    public static boolean isEmail(String str) {
        return str != null && str.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** A meta-data value of the application from the manifest, or "" when absent. */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** This install's client id, kept in the app's preferences once made. */
    public static synchronized String getClientUUID() {
        if (clientUUID == null) {
            Context context = com.brileTra.together.tinker.util.SampleApplicationContext.context;
            clientUUID = SpUtils.getString(context, "client_uuid", "");
            if (clientUUID.isEmpty()) {
                clientUUID = UUID.randomUUID().toString();
                SpUtils.setString(context, "client_uuid", clientUUID);
            }
        }
        return clientUUID;
    }
}
