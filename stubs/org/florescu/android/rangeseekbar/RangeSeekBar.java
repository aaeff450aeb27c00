/*
 * Stand-in for RangeSeekBar (org.florescu.android.rangeseekbar), a two-thumb range bar, in the
 * form the app uses, which adds setRangeSize.
 * Why: Central's 0.3.0 lacks setRangeSize, and the fork with it is served by no registry here.
 * Draws the track, the selected range between two thumbs and the two values. Dragging the nearer
 * thumb moves it (keeping at least setRangeSize between the thumbs) and calls the listener while
 * dragging if setNotifyWhileDragging(true), and when the thumb is let go. Values keep the type of
 * the range given to setRangeValues (default 0..100 as Integer).
 */
package org.florescu.android.rangeseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Holds the two selected values as doubles between the absolute bounds and maps them to x
 * positions between the padded track ends. When reporting, it converts them back to the number
 * type of the range. A touch-down anywhere on the bar picks the nearer thumb and jumps it to the
 * touch point, unlike the library, which moves a thumb only when the press lands on it. XML
 * attributes such as absoluteMinValue are ignored here.
 */
public class RangeSeekBar<T extends Number> extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private Number absoluteMin = 0;
    private Number absoluteMax = 100;
    private double selectedMin = 0;
    private double selectedMax = 100;
    private double rangeSize;
    private boolean notifyWhileDragging;
    private Boolean draggingMin;
    private OnRangeSeekBarChangeListener<T> listener;

    public interface OnRangeSeekBarChangeListener<T> {
        void onRangeSeekBarValuesChanged(RangeSeekBar<?> bar, T minValue, T maxValue);
    }

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setRangeValues(T min, T max) {
        absoluteMin = min;
        absoluteMax = max;
        selectedMin = min.doubleValue();
        selectedMax = max.doubleValue();
        invalidate();
    }

    public void setSelectedMinValue(T value) {
        selectedMin = clamp(value.doubleValue(), absoluteMin.doubleValue(), selectedMax);
        invalidate();
    }

    public void setSelectedMaxValue(T value) {
        selectedMax = clamp(value.doubleValue(), selectedMin, absoluteMax.doubleValue());
        invalidate();
    }

    /** The smallest distance, in values, kept between the two thumbs. */
    public void setRangeSize(int size) {
        rangeSize = size;
    }

    public void setNotifyWhileDragging(boolean notify) {
        notifyWhileDragging = notify;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener<T> listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (44 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    private float left() {
        return getPaddingLeft() + 12 * density;
    }

    private float right() {
        return getWidth() - getPaddingRight() - 12 * density;
    }

    private float toX(double value) {
        double span = absoluteMax.doubleValue() - absoluteMin.doubleValue();
        double fraction = span == 0 ? 0 : (value - absoluteMin.doubleValue()) / span;
        return (float) (left() + fraction * (right() - left()));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() - getPaddingBottom() - 14 * density;
        paint.setStrokeWidth(3 * density);
        paint.setColor(Color.LTGRAY);
        canvas.drawLine(left(), cy, right(), cy, paint);
        paint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
        canvas.drawLine(toX(selectedMin), cy, toX(selectedMax), cy, paint);
        canvas.drawCircle(toX(selectedMin), cy, 10 * density, paint);
        canvas.drawCircle(toX(selectedMax), cy, 10 * density, paint);
        paint.setColor(Color.DKGRAY);
        canvas.drawText(String.valueOf(value(selectedMin)), toX(selectedMin), cy - 16 * density, paint);
        canvas.drawText(String.valueOf(value(selectedMax)), toX(selectedMax), cy - 16 * density, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || right() <= left()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                draggingMin = Math.abs(event.getX() - toX(selectedMin)) <= Math.abs(event.getX() - toX(selectedMax));
                if (selectedMin == selectedMax) {
                    // Both thumbs on one spot: take the one on the side touched.
                    draggingMin = event.getX() < toX(selectedMin) || selectedMax >= absoluteMax.doubleValue();
                }
                getParent().requestDisallowInterceptTouchEvent(true);
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (draggingMin != null) {
                    moveTo(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (draggingMin != null) {
                    draggingMin = null;
                    notifyListener();
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float x) {
        double fraction = clamp((x - left()) / (right() - left()), 0, 1);
        double value = absoluteMin.doubleValue() + fraction * (absoluteMax.doubleValue() - absoluteMin.doubleValue());
        if (absoluteMin instanceof Integer || absoluteMin instanceof Long || absoluteMin instanceof Short
                || absoluteMin instanceof Byte) {
            value = Math.round(value);
        }
        if (draggingMin) {
            selectedMin = clamp(value, absoluteMin.doubleValue(), selectedMax - rangeSize);
        } else {
            selectedMax = clamp(value, selectedMin + rangeSize, absoluteMax.doubleValue());
        }
        invalidate();
        if (notifyWhileDragging) {
            notifyListener();
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, value(selectedMin), value(selectedMax));
        }
    }

    @SuppressWarnings("unchecked")
    private T value(double value) {
        Number number;
        if (absoluteMin instanceof Integer) {
            number = (int) Math.round(value);
        } else if (absoluteMin instanceof Long) {
            number = Math.round(value);
        } else if (absoluteMin instanceof Float) {
            number = (float) value;
        } else if (absoluteMin instanceof Short) {
            number = (short) Math.round(value);
        } else if (absoluteMin instanceof Byte) {
            number = (byte) Math.round(value);
        } else {
            number = value;
        }
        return (T) number;
    }

    private static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }
}
