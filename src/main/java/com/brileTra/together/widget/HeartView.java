package com.brileTra.together.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled heart scaled to the view's size. The waiting screen grows and fades it when a match
 * is found.
 */
public class HeartView extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public HeartView(Context context) {
        this(context, null);
    }

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xFFFF4E6A);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Two cubic lobes meeting at the top notch and at the bottom point.
        mPath.reset();
        mPath.moveTo(w / 2f, h * 0.3f);
        mPath.cubicTo(w * 0.15f, -h * 0.1f, -w * 0.25f, h * 0.5f, w / 2f, h);
        mPath.moveTo(w / 2f, h * 0.3f);
        mPath.cubicTo(w * 0.85f, -h * 0.1f, w * 1.25f, h * 0.5f, w / 2f, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }
}
