/*
 * showSheet builds the whole sheet in code. item makes each 50dp row with centred text and divider
 * makes the lines between rows, stacked as title, confirm, cancel. Both buttons share one
 * listener, which dismisses the sheet and then reports the tapped view's id, so equal okId and
 * cancelId would make the two buttons indistinguishable to the caller. The title row has no
 * listener. The dialog is already showing when it is returned.
 */
package com.brileTra.together.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Bottom sheet with a title, one confirm button and a cancel button. The tapped button's id is
 * passed to OnActionSheetSelected.onClick; closing the sheet any other way reaches the
 * OnCancelListener.
 */
public class ActionSheet {

    public interface OnActionSheetSelected {
        void onClick(int whichButton);
    }

    private ActionSheet() {
    }

    /**
     * @param cancelId id given to the cancel button and reported when it is tapped
     * @param okId     id given to the confirm button and reported when it is tapped
     * @param cancelable whether Back and a tap outside close the sheet
     */
    public static Dialog showSheet(Context context, final OnActionSheetSelected actionSheetSelected,
                                   DialogInterface.OnCancelListener cancelListener, String title,
                                   String ok, String cancel, final int cancelId, final int okId,
                                   boolean cancelable) {
        final Dialog dialog = new Dialog(context);
        // Must come before setContentView below, because a window feature cannot be requested
        // after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(Color.WHITE);

        TextView titleTv = item(context, title, 0xFF999999, 14);
        TextView okTv = item(context, ok, 0xFFFF3B30, 17);
        TextView cancelTv = item(context, cancel, 0xFF333333, 17);
        okTv.setId(okId);
        cancelTv.setId(cancelId);
        layout.addView(titleTv);
        layout.addView(divider(context));
        layout.addView(okTv);
        layout.addView(divider(context));
        layout.addView(cancelTv);

        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss() does not fire the OnCancelListener, so a button tap reaches only
                // actionSheetSelected.
                dialog.dismiss();
                if (actionSheetSelected != null) {
                    actionSheetSelected.onClick(v.getId());
                }
            }
        };
        okTv.setOnClickListener(click);
        cancelTv.setOnClickListener(click);

        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        // One flag governs both Back and outside taps. When it is false, only the two buttons
        // close the sheet.
        dialog.setCanceledOnTouchOutside(cancelable);
        dialog.setOnCancelListener(cancelListener);
        Window window = dialog.getWindow();
        // Replacing the theme's window background with a transparent one drops its frame, so only
        // the white layout shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setGravity(Gravity.BOTTOM);
        // Set after the content so the sheet spans the screen width while the height wraps the
        // rows and dividers.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.show();
        return dialog;
    }

    private static TextView item(Context context, String text, int color, int sp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        // 50dp converted to this screen's pixels, e.g. 150 px at density 3.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return tv;
    }

    private static View divider(Context context) {
        View line = new View(context);
        line.setBackgroundColor(0xFFEEEEEE);
        // Height 1 is in raw pixels, not dp, so the line stays one pixel thick at any density.
        line.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
        return line;
    }
}
