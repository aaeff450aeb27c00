/*
 * Stand-in for SpringView (com.liaoinstan.springview.widget), a pull-to-refresh container.
 * Why: SpringView is served by no registry here (it is published on JitPack only).
 * Wraps one content view (from the layout). Pulling down when the content is at its top moves it
 * down (with the header following in FOLLOW mode, or uncovered in OVERLAP mode); letting go past
 * the header's height calls onRefresh and holds the header open until onFinishFreshAndLoad.
 * Pulling up when the content is at its bottom and letting go past the same distance calls
 * onLoadmore. Otherwise the content springs back.
 */
package com.liaoinstan.springview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.liaoinstan.springview.container.DefaultHeader;

/**
 * A pull-to-refresh container that slides its last child, and the optional header, by half the
 * drag distance. Pulling up here moves only the content, with no footer view, and it springs back
 * as soon as onLoadmore is called. SpringView itself shows a footer set with setFooter and keeps
 * it open until onFinishFreshAndLoad.
 */
public class SpringView extends FrameLayout {
    private final int touchSlop;
    private Type type = Type.OVERLAP;
    private OnFreshListener listener;
    private DefaultHeader header;
    private float downY;
    private boolean dragging;
    private boolean refreshing;

    public enum Type {
        OVERLAP, FOLLOW
    }

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setType(Type type) {
        this.type = type;
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(DefaultHeader header) {
        if (this.header != null) {
            removeView(this.header);
        }
        this.header = header;
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        header.setVisibility(INVISIBLE);
    }

    /** Closes the header after a refresh or load. */
    public void onFinishFreshAndLoad() {
        refreshing = false;
        moveTo(0, true);
    }

    private View content() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int threshold() {
        int height = header != null ? header.getHeight() : 0;
        return height > 0 ? height : (int) (60 * getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        if (content == null || content == header || listener == null || refreshing) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dy = ev.getY() - downY;
            if ((dy > touchSlop && !content.canScrollVertically(-1))
                    || (dy < -touchSlop && !content.canScrollVertically(1))) {
                dragging = true;
                downY = ev.getY() - (dy > 0 ? touchSlop : -touchSlop);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content() == null || listener == null || refreshing) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    float offset = (ev.getY() - downY) / 2;
                    moveTo(offset, false);
                    if (header != null && offset > 0) {
                        header.onPull(offset >= threshold());
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return true;
                }
                dragging = false;
                float offset = content().getTranslationY();
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset >= threshold()) {
                    refreshing = true;
                    moveTo(threshold(), true);
                    if (header != null) {
                        header.onRefreshing();
                    }
                    listener.onRefresh();
                } else {
                    moveTo(0, true);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && offset <= -threshold()) {
                        listener.onLoadmore();
                    }
                }
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float offset, boolean animate) {
        View content = content();
        if (content == null) {
            return;
        }
        if (animate) {
            content.animate().translationY(offset).setDuration(200).start();
        } else {
            content.setTranslationY(offset);
        }
        if (header != null) {
            header.setVisibility(offset > 0 || refreshing ? VISIBLE : INVISIBLE);
            float headerY = type == Type.FOLLOW ? offset - header.getHeight() : 0;
            if (animate) {
                header.animate().translationY(headerY).setDuration(200).start();
            } else {
                header.setTranslationY(headerY);
            }
        }
    }
}
