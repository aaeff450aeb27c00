/*
 * Stand-in for GrowingIO 2.x's VdsAgent (com.growingio.android.sdk.agent), the hooks GrowingIO's
 * build plugin injects into the app. Why: GrowingIO 2.x is not served by any registry here (Maven
 * Central has only the 3.x autotracker, without VdsAgent). Analytics hooks do nothing; the show*
 * calls replace the platform's own call in the app's code, so they really show the toast, popup or
 * dialog, and trackEditTextSilent hands back the text.
 */
package com.growingio.android.sdk.agent;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

public class VdsAgent {

    public static void onClick(Object listener, View view) {
    }

    public static void onItemClick(Object listener, AdapterView<?> parent, View view, int position, long id) {
    }

    public static void onCheckedChanged(Object listener, CompoundButton button, boolean isChecked) {
    }

    public static void onFragmentResume(Object fragment) {
    }

    public static void onFragmentPause(Object fragment) {
    }

    public static void setFragmentUserVisibleHint(Object fragment, boolean isVisibleToUser) {
    }

    public static void onFragmentHiddenChanged(Object fragment, boolean hidden) {
    }

    public static void onLocationChanged(Object listener, Object location) {
    }

    public static void showToast(Toast toast) {
        toast.show();
    }

    public static void showAtLocation(PopupWindow window, View parent, int gravity, int x, int y) {
        window.showAtLocation(parent, gravity, x, y);
    }

    public static void showAsDropDown(PopupWindow window, View anchor) {
        window.showAsDropDown(anchor);
    }

    public static void showDialogFragment(DialogFragment dialog, FragmentManager manager, String tag) {
        dialog.show(manager, tag);
    }

    public static CharSequence trackEditTextSilent(TextView textView) {
        return textView.getText();
    }
}
