/*
 * Builds the update offer in code as a transparent popup that fills the screen. It has a dimmed
 * root that swallows clicks and a white card centred between 40dp side margins. The card holds a
 * fixed title, the caller's description and a row of one or two equally wide buttons. Every button
 * sends its tap through onClick to the listener, which identifies the update button by its id. No
 * tap makes the popup dismiss itself, so closing it is left to the listener.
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
 * Forced update offer: the new version's description and one 立即更新 button (view id btn_update).
 * It cannot be dismissed by Back or an outside tap; the OnItemClickListener gets the button tap.
 */
public class UpdateOnePopupWindow extends PopupWindow implements View.OnClickListener {
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void setOnItemClick(View v);
    }

    public UpdateOnePopupWindow(Activity context, String describe) {
        this(context, describe, false);
    }

    /** later: the offer may be put off (UpdateTwoPopupWindow), with 以后再说 before 立即更新. */
    protected UpdateOnePopupWindow(Activity context, String describe, boolean later) {
        super(context);
        // Sizes are dp times screen density, truncated to whole pixels: at density 3.0 the buttons
        // are 144 px high and the padding is 60 px; at 1.5 they are 72 and 30.
        float density = context.getResources().getDisplayMetrics().density;
        int height = (int) (48 * density);
        int padding = (int) (20 * density);

        FrameLayout bg = new FrameLayout(context);
        bg.setBackgroundColor(0x99000000);
        // Swallows taps on the dimmed area so nothing beneath reacts.
        bg.setClickable(true);

        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setBackgroundColor(Color.WHITE);
        // No bottom padding, so the button row sits flush with the card's lower edge.
        card.setPadding(padding, padding, padding, 0);

        TextView title = new TextView(context);
        title.setText("发现新版本");
        title.setTextColor(0xFF333333);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        card.addView(title);

        TextView content = new TextView(context);
        content.setText(describe);
        content.setTextColor(0xFF666666);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // Half the card padding above and below the description, so 10dp each at the 20dp padding.
        content.setPadding(0, padding / 2, 0, padding / 2);
        card.addView(content);

        LinearLayout buttons = new LinearLayout(context);
        // With later true, both buttons get width 0 and weight 1, so each takes half the row;
        // otherwise the single update button takes the whole width.
        if (later) {
            // NO_ID leaves this button without an id, so a listener recognises it only because its
            // id is not btn_update.
            buttons.addView(button(context, "以后再说", View.NO_ID), new LinearLayout.LayoutParams(0, height, 1));
        }
        buttons.addView(button(context, "立即更新", R.id.btn_update), new LinearLayout.LayoutParams(0, height, 1));
        card.addView(buttons);

        FrameLayout.LayoutParams cardParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        cardParams.leftMargin = cardParams.rightMargin = (int) (40 * density);
        bg.addView(card, cardParams);

        setContentView(bg);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setTouchable(true);
        // Not focusable, so Back does not close the offer.
        setFocusable(false);
        setOutsideTouchable(false);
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
     * An instance method because each button registers this popup as its click listener; layout
     * params are left to the caller, which supplies the weights.
     */
    private TextView button(Activity context, String text, int id) {
        TextView tv = new TextView(context);
        tv.setId(id);
        tv.setText(text);
        tv.setTextColor(0xFFFF4E6A);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        tv.setGravity(Gravity.CENTER);
        tv.setOnClickListener(this);
        return tv;
    }
}
