/*
 * Stand-in for BubbleSeekBar (com.xw.repo), a seek bar that shows its value in a bubble.
 * Why: BubbleSeekBar is served by no registry here (it is published on JitPack only).
 * Range 0..100 (the library's default). Draws a track, the filled part and a thumb with the value
 * above it while dragged. Touching or dragging moves the thumb and calls onProgressChanged
 * (fromUser true); lifting calls getProgressOnActionUp, then getProgressOnFinally. setProgress
 * calls onProgressChanged and getProgressOnFinally with fromUser false.
 */
package com.xw.repo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps one float progress, clamped to 0..100, and draws the thumb at the matching point between
 * the padded track ends. Drags are reported through the listener. The AttributeSet is only passed
 * on to View, so XML range attributes are ignored here, unlike the library, which reads bsb_min,
 * bsb_max and bsb_progress. The value label is drawn on this view's own canvas rather than in a
 * floating bubble window.
 */
public class BubbleSeekBar extends View {
    private static final float MIN = 0;
    private static final float MAX = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float progress;
    private boolean dragging;
    private OnProgressChangedListener listener;

    public interface OnProgressChangedListener {
        void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);

        void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat);

        void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser);
    }

    public BubbleSeekBar(Context context) {
        this(context, null);
    }

    public BubbleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    public void setProgress(float value) {
        progress = Math.max(MIN, Math.min(MAX, value));
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, Math.round(progress), progress, false);
            listener.getProgressOnFinally(this, Math.round(progress), progress, false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (40 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float left() {
        return getPaddingLeft() + 10 * density;
    }

    private float right() {
        return getWidth() - getPaddingRight() - 10 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() - getPaddingBottom() - 12 * density;
        float x = left() + (right() - left()) * (progress - MIN) / (MAX - MIN);
        paint.setStrokeWidth(2 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left(), cy, right(), cy, paint);
        paint.setColor(Color.rgb(0xff, 0x40, 0x81));
        canvas.drawLine(left(), cy, x, cy, paint);
        canvas.drawCircle(x, cy, (dragging ? 10 : 7) * density, paint);
        if (dragging) {
            canvas.drawText(String.valueOf(Math.round(progress)), x, cy - 14 * density, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || right() <= left()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                invalidate();
                if (listener != null) {
                    listener.getProgressOnActionUp(this, Math.round(progress), progress);
                    listener.getProgressOnFinally(this, Math.round(progress), progress, true);
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float x) {
        float fraction = Math.max(0, Math.min(1, (x - left()) / (right() - left())));
        progress = MIN + fraction * (MAX - MIN);
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, Math.round(progress), progress, true);
        }
    }
}
