/*
 * A LinearLayout that draws two circles centered on its left and right edges, sized from a dp
 * radius converted with CommonUtils.dip2px. The circles sit with their top at the top of the view.
 * On each size change it also works out how many gap-plus-diameter cells fit across the width and
 * what space is left over. Those results are kept in fields, and onDraw does not read them.
 */
package com.brileTra.together.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.brileTra.together.utils.CommonUtils;

/**
 * 创建线形布局带有两个对称游标的控件
 *
 */
public class LRCircleLayout extends LinearLayout {

    private Paint mPaint;//画笔
    private Context mContext;
    private float gap = 8; //每个circle的间隔(dp为单位)
    private float radius = 10;//每个circle的大小（dp为单位）
    private float remain;//左右两端有空隙
    private int circleNum;//中间circle的数目

    public LRCircleLayout(Context context) {
        super(context);
        mContext = context;
        initPaint();

    }

    public LRCircleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initPaint();
    }

    private void initPaint() {
        // mPaint is created here for every constructor, and onDraw depends on it.
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        // Paint color comes from an ARGB hex string.
        mPaint.setColor(Color.parseColor("#00ffffff"));//画笔颜色
        mPaint.setStyle(Paint.Style.FILL);
    }

    public LRCircleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initPaint();
    }

    /**
     * 根据布局宽度计算间隙和circle数目
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Computed only while remain is 0, so a later resize keeps the first value unless that
        // value was itself 0.
        if (remain == 0) {
            // For w = 300: (int)(300 - 8) = 292, and 292 % (20 + 8) = 12; w is in pixels while gap
            // and radius are used as raw numbers.
            remain = (int) (w - gap) % (radius * 2 + gap);//左右两端间隙之和
        }
        // Recomputed on every resize; for w = 300 it is (int)(292 / 28) = 10.
        circleNum = (int) ((w - gap) / (radius * 2 + gap));//中间bins的数目
    }

    /**
     * 绘制游标
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画first与last
        canvas.drawCircle(0, CommonUtils.dip2px(mContext, radius), CommonUtils.dip2px(mContext, radius), mPaint);
        // Centering at x = getWidth() mirrors the left circle, so each edge shows half a circle;
        // the y center equals the radius so the circle's top meets the view's top.
        canvas.drawCircle(this.getWidth(), CommonUtils.dip2px(mContext, radius), CommonUtils.dip2px(mContext, radius), mPaint);
    }
}
