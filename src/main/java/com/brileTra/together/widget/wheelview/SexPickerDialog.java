/*
 * Builds its layout in onCreate, so the list passed to the constructor is first read when the
 * dialog is shown. A top bar holds the two text buttons, split by a flexible spacer, above a
 * NumberPicker whose positions 0 to size-1 index that list. 确定 maps the picker's position back
 * into the same list.
 */
package com.brileTra.together.widget.wheelview;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Bottom dialog with one wheel over the given choices. The first choice is selected at start;
 * 确定 reports the selected text through onSure, 取消 calls onCancel. The caller dismisses it.
 */
public class SexPickerDialog extends Dialog {

    public interface OnClickCallback {
        void onCancel();

        void onSure(String data);
    }

    /**
     * Held by reference and read again by onSure, so its entries must stay as they were when the
     * wheel was built.
     */
    private ArrayList<String> mDatas;
    private OnClickCallback mCallback;
    private NumberPicker mPicker;

    public SexPickerDialog(Activity context, ArrayList<String> datas) {
        super(context);
        this.mDatas = datas;
    }

    public void setCallback(OnClickCallback callback) {
        this.mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, because a window feature must be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(getContext());
        TextView cancel = button("取消");
        TextView sure = button("确定");
        bar.addView(cancel);
        // A zero-width spacer with weight 1 takes all free width, pushing 取消 to the left edge and
        // 确定 to the right.
        bar.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(sure);
        root.addView(bar);

        mPicker = new NumberPicker(getContext());
        // Keeps the picker's inner text field from taking focus, so a tap on the wheel does not
        // open the keyboard for editing.
        mPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mPicker.setMinValue(0);
        // The list needs at least one entry; an empty one would give a maximum of -1, which
        // NumberPicker rejects.
        mPicker.setMaxValue(mDatas.size() - 1);
        mPicker.setDisplayedValues(mDatas.toArray(new String[mDatas.size()]));
        // Set after the range, because changing the range recomputes wrapping; with wrapping off,
        // the wheel stops at the first and last choice.
        mPicker.setWrapSelectorWheel(false);
        root.addView(mPicker, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);

        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onCancel();
                }
            }
        });
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    // getValue is an index into mDatas: with choices ["A","B"] and the wheel on
                    // the second row it returns 1, and onSure receives "B".
                    mCallback.onSure(mDatas.get(mPicker.getValue()));
                }
            }
        });
    }

    private TextView button(String text) {
        TextView tv = new TextView(getContext());
        tv.setText(text);
        // The one-argument setTextSize uses sp; the padding below is 15dp, truncated to whole
        // pixels, for example 45 px at density 3.0.
        tv.setTextSize(16);
        tv.setTextColor(0xFFFF4E6A);
        int padding = (int) (15 * getContext().getResources().getDisplayMetrics().density);
        tv.setPadding(padding, padding, padding, padding);
        return tv;
    }
}
