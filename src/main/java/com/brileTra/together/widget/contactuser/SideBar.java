/*
 * updateDraw replaces the letters and clears the highlight. onDraw splits the height evenly among
 * the letters and paints the one at mChoose in the accent colour. onTouchEvent maps the finger's y
 * to the same even slots, and reports and shows the letter only when the index changes. When the
 * gesture ends it clears the highlight and hides the TextView. With no letters the view draws
 * nothing and ignores touches.
 */
package com.brileTra.together.widget.contactuser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical letter index beside a contact list. Touching or sliding over it reports the letter
 * under the finger and shows it in the optional centre TextView until the finger lifts.
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private List<String> mLetters = new ArrayList<>();
    /**
     * -1 means no letter is highlighted; any other value is an index into mLetters.
     */
    private int mChoose = -1;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setmTextDialog(TextView textDialog) {
        this.mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    /**
     * Shows only the given letters, in the given order.
     */
    public void updateDraw(List<String> letters) {
        // Copied, so later changes to the caller's list do not alter what is drawn or touched.
        mLetters = new ArrayList<>(letters);
        mChoose = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mLetters.isEmpty()) {
            return;
        }
        float itemHeight = getHeight() * 1f / mLetters.size();
        for (int i = 0; i < mLetters.size(); i++) {
            mPaint.setColor(i == mChoose ? 0xFFFF4E6A : Color.GRAY);
            // Subtracting half of descent plus ascent (ascent is negative) centres each glyph
            // vertically in its slot.
            canvas.drawText(mLetters.get(i), getWidth() / 2f, itemHeight * i + itemHeight / 2f - (mPaint.descent() + mPaint.ascent()) / 2f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLetters.isEmpty()) {
            // Returning false lets the gesture go to the views underneath.
            return false;
        }
        // Example: height 520, 26 letters, y 130 gives 130 / 520 * 26 = 6.5, which becomes index
        // 6. A y at or past the bottom gives 26 or more and is skipped below.
        int index = (int) (event.getY() / getHeight() * mLetters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mChoose = -1;
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Only a change of slot fires, so sliding within one letter's slot reports it
                // once.
                if (index != mChoose && index >= 0 && index < mLetters.size()) {
                    mChoose = index;
                    String letter = mLetters.get(index);
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(letter);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(letter);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        // Redrawn on every event, so the highlight follows mChoose, including its reset on
        // release.
        invalidate();
        return true;
    }
}
