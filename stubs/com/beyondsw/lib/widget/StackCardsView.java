/*
 * Stand-in for StackCardsView (com.beyondsw.lib.widget), a stack of swipeable cards, in the form
 * the app uses (it adds the voice-empty and layout-done hooks).
 * Why: StackCardsView is served by no registry here, and this form of it is a local fork.
 * The adapter's first three cards are stacked, item 0 on top, the ones below smaller and lower.
 * Dragging the top card sideways moves and tilts it and reports onCardScrolled (progress 0..1
 * towards the dismiss distance, a third of the width). Letting go past that distance throws it out
 * and calls onCardDismiss while the adapter still holds it (the listener then removes it);
 * otherwise it springs back. removeCover throws the top card out in any direction. While the
 * voice is empty, a right swipe (a like) springs back and calls onVoiceEmpty instead.
 * After a data change, cards already shown are kept when items were appended or the dismissed card
 * was removed; any other shrink rebuilds the stack. Then onCardViewOnlayoutDone is called.
 */
package com.beyondsw.lib.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StackCardsView extends FrameLayout {
    public static final int SWIPE_LEFT = 1;
    public static final int SWIPE_RIGHT = 1 << 1;
    public static final int SWIPE_UP = 1 << 2;
    public static final int SWIPE_DOWN = 1 << 3;
    public static final int SWIPE_HORIZONTAL = SWIPE_LEFT | SWIPE_RIGHT;
    private static final int MAX_VISIBLE = 3;
    private static final float MAX_ROTATION = 8;

    private final List<OnCardSwipedListener> swipedListeners = new ArrayList<>();
    private final List<OnCardViewOnlayoutDoneListener> layoutDoneListeners = new ArrayList<>();
    /** Views of the cards shown, index = adapter position; index 0 is the top card. */
    private final List<View> shown = new ArrayList<>();
    private final int touchSlop;
    private Adapter adapter;
    private OnVoiceEmptyListener voiceEmptyListener;
    private boolean voiceEmpty;
    private int lastCount;
    private boolean dismissedPending;
    private boolean animating;
    private boolean dragging;
    private float downX;
    private float downY;

    public interface OnCardSwipedListener {
        void onCardDismiss(int direction);

        void onCardScrolled(View view, float progress, int direction);
    }

    public interface OnCardViewOnlayoutDoneListener {
        void onCardViewOnlayoutDone();
    }

    public interface OnVoiceEmptyListener {
        void onVoiceEmpty();
    }

    public abstract static class Adapter {
        private StackCardsView view;

        public abstract int getCount();

        public abstract View getView(int position, View convertView, ViewGroup parent);

        public void notifyDataSetChanged() {
            if (view != null) {
                view.onDataChanged();
            }
        }
    }

    public StackCardsView(Context context) {
        this(context, null);
    }

    public StackCardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.view = null;
        }
        this.adapter = adapter;
        adapter.view = this;
        lastCount = 0;
        onDataChanged();
    }

    public void addOnCardSwipedListener(OnCardSwipedListener listener) {
        swipedListeners.add(listener);
    }

    public void removeOnCardSwipedListener(OnCardSwipedListener listener) {
        swipedListeners.remove(listener);
    }

    public void addOnCardViewOnlayoutDoneListener(OnCardViewOnlayoutDoneListener listener) {
        layoutDoneListeners.add(listener);
    }

    public void setOnVoiceEmptyListener(OnVoiceEmptyListener listener) {
        voiceEmptyListener = listener;
    }

    public void setVoiceEmpty(boolean voiceEmpty) {
        this.voiceEmpty = voiceEmpty;
    }

    /** Throws the top card out in this direction (SWIPE_LEFT, SWIPE_RIGHT, SWIPE_UP or SWIPE_DOWN). */
    public void removeCover(int direction) {
        if (shown.isEmpty() || animating) {
            return;
        }
        if (direction == SWIPE_RIGHT && voiceEmpty) {
            onVoiceEmpty();
            return;
        }
        dismiss(direction);
    }

    private void onDataChanged() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (!dismissedPending && count < lastCount) {
            removeAllViews();
            shown.clear();
        }
        dismissedPending = false;
        while (shown.size() > Math.min(count, MAX_VISIBLE)) {
            removeView(shown.remove(shown.size() - 1));
        }
        for (int i = shown.size(); i < Math.min(count, MAX_VISIBLE); i++) {
            View card = adapter.getView(i, null, this);
            shown.add(card);
            addView(card, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        lastCount = count;
        float step = 10 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < shown.size(); i++) {
            shown.get(i).animate().scaleX(1 - 0.05f * i).scaleY(1 - 0.05f * i)
                    .translationY(step * i).setDuration(150).setUpdateListener(null).start();
        }
        post(new Runnable() {
            @Override
            public void run() {
                for (OnCardViewOnlayoutDoneListener listener : new ArrayList<>(layoutDoneListeners)) {
                    listener.onCardViewOnlayoutDone();
                }
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (shown.isEmpty() || animating) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - downX;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                dragging = true;
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (shown.isEmpty() || animating) {
            return false;
        }
        View top = shown.get(0);
        float dx = ev.getX() - downX;
        int direction = dx < 0 ? SWIPE_LEFT : SWIPE_RIGHT;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(dx);
                top.setRotation(MAX_ROTATION * dx / Math.max(1, getWidth()));
                notifyScrolled(top, progress(dx), direction);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && progress(dx) >= 1) {
                    if (direction == SWIPE_RIGHT && voiceEmpty) {
                        springBack(top, direction);
                        onVoiceEmpty();
                    } else {
                        dismiss(direction);
                    }
                } else {
                    springBack(top, direction);
                }
                return true;
            default:
                return true;
        }
    }

    private float progress(float distance) {
        return Math.min(1f, Math.abs(distance) / Math.max(1f, getWidth() / 3f));
    }

    private void notifyScrolled(View card, float progress, int direction) {
        for (OnCardSwipedListener listener : new ArrayList<>(swipedListeners)) {
            listener.onCardScrolled(card, progress, direction);
        }
    }

    private void onVoiceEmpty() {
        if (voiceEmptyListener != null) {
            voiceEmptyListener.onVoiceEmpty();
        }
    }

    private void springBack(final View top, final int direction) {
        top.animate().translationX(0).rotation(0).setDuration(200)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        notifyScrolled(top, progress(top.getTranslationX()), direction);
                    }
                }).start();
    }

    private void dismiss(final int direction) {
        final View top = shown.get(0);
        animating = true;
        float outX = direction == SWIPE_LEFT ? -1.5f * getWidth() : direction == SWIPE_RIGHT ? 1.5f * getWidth() : 0;
        float outY = direction == SWIPE_UP ? -1.5f * getHeight() : direction == SWIPE_DOWN ? 1.5f * getHeight() : 0;
        top.animate().translationX(outX).translationY(outY)
                .rotation(outX == 0 ? 0 : Math.signum(outX) * MAX_ROTATION).setDuration(250)
                .setUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float distance = Math.max(Math.abs(top.getTranslationX()), Math.abs(top.getTranslationY()));
                        notifyScrolled(top, progress(distance), direction);
                    }
                })
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        animating = false;
                        shown.remove(top);
                        removeView(top);
                        dismissedPending = true;
                        for (OnCardSwipedListener listener : new ArrayList<>(swipedListeners)) {
                            listener.onCardDismiss(direction);
                        }
                        dismissedPending = false;
                    }
                }).start();
    }
}
