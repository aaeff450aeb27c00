/*
 * Shows a short toast through one cached Toast, so a new message replaces the text of that toast
 * instead of creating another. Calls with a null context or empty text do nothing.
 */
package com.brileTra.together.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

/**
 * 用于显示Toast
 *
 */
public class ToastUtils {

    private static Toast sToast;

    public static void showToast(Context context, String content) {
        if (context == null || TextUtils.isEmpty(content)) {
            return;
        }
        if (null == sToast) {
            // Built from the application context, so the static cached toast does not hold on to
            // an Activity.
            sToast = Toast.makeText(context.getApplicationContext(), content, Toast.LENGTH_SHORT);
        }
        sToast.setText(content);
        VdsAgent.showToast(sToast);
    }
}
