/*
 * Builds the avatar chooser in code as a transparent popup that fills the screen. Its root is a
 * dimmed FrameLayout with a white card pinned to the bottom. Taps on the two action rows go
 * through onClick to the registered listener, which tells them apart by view id. The title row has
 * no click handler. The cancel row and the dimmed area call dismiss directly.
 */
package com.brileTra.together.widget.popupwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brileTra.together.R;

/**
 * Full-screen chooser with a bottom card: take a photo (view id ll_take_photo) or pick one from
 * the gallery (ll_picture). Those taps go to the OnItemClickListener, which decides what follows
 * and dismisses the window; 取消 or a tap on the dimmed area just closes it.
 */
public class SetAvatarPopupWindow extends PopupWindow implements View.OnClickListener {
    /**
     * Null until setOnItemClickListener is called; onClick checks for that, so action taps made
     * before then do nothing.
     */
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void setOnItemClick(View v);
    }

    public SetAvatarPopupWindow(Activity context, String title) {
        super(context);
        FrameLayout bg = new FrameLayout(context);
        bg.setBackgroundColor(0x99000000);
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        // Makes the card consume its own taps, so a tap on the title row does not fall through to
        // the dimmed root and close the window.
        card.setClickable(true);
        card.addView(item(context, title, 0xFF999999, 14));
        TextView takePhoto = item(context, "拍照", 0xFF333333, 17);
        // These ids are what the listener compares against to learn which row was tapped; the
        // cancel row needs none because its tap never reaches the listener.
        takePhoto.setId(R.id.ll_take_photo);
        takePhoto.setOnClickListener(this);
        card.addView(takePhoto);
        TextView picture = item(context, "从相册选择", 0xFF333333, 17);
        picture.setId(R.id.ll_picture);
        picture.setOnClickListener(this);
        card.addView(picture);
        TextView cancel = item(context, "取消", 0xFF333333, 17);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        card.addView(cancel);
        bg.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        setContentView(bg);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        // Focusable, with a background drawable set, so the popup receives key events and Back
        // dismisses it.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.setOnItemClick(v);
        }
    }

    /**
     * Builds one centred row 50dp high, converted to pixels for the current screen and truncated
     * by the cast: density 2.0 gives 100 px. The text size is in sp, so it follows the user's font
     * scale.
     */
    private static TextView item(Activity context, String text, int color, int sp) {
        TextView tv = new TextView(context);
        tv.setText(text);
        tv.setTextColor(color);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        tv.setGravity(Gravity.CENTER);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
        tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return tv;
    }
}
