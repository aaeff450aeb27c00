package com.brileTra.together.mvp.activity.group.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Lays cards out side by side, each as wide as the list minus twice the gap, and scrolls them
 * horizontally; only the cards on screen are attached.
 */
public class CardSliderLayoutManager extends RecyclerView.LayoutManager {
    /** Gap in pixels on each side of a card. */
    private final int space;
    private int scrollOffset;

    public CardSliderLayoutManager(int space) {
        this.space = space;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxOffset(state)));
        fill(recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int target = Math.max(0, Math.min(scrollOffset + dx, maxOffset(state)));
        int consumed = target - scrollOffset;
        scrollOffset = target;
        fill(recycler, state);
        // Cards scrolled off screen are still in the scrap; hand them back for reuse.
        for (RecyclerView.ViewHolder holder : new ArrayList<>(recycler.getScrapList())) {
            removeAndRecycleView(holder.itemView, recycler);
        }
        return consumed;
    }

    private int cardStep() {
        return getWidth() - space;
    }

    private int maxOffset(RecyclerView.State state) {
        return Math.max(0, (state.getItemCount() - 1) * cardStep());
    }

    private void fill(RecyclerView.Recycler recycler, RecyclerView.State state) {
        detachAndScrapAttachedViews(recycler);
        int step = cardStep();
        if (step <= 0) {
            return;
        }
        int cardWidth = getWidth() - 2 * space;
        for (int i = 0; i < state.getItemCount(); i++) {
            int left = space + i * step - scrollOffset;
            if (left + cardWidth < 0 || left > getWidth()) {
                continue;
            }
            View child = recycler.getViewForPosition(i);
            addView(child);
            measureChildWithMargins(child, 2 * space, 0);
            layoutDecoratedWithMargins(child, left, getPaddingTop(), left + cardWidth,
                    getPaddingTop() + getDecoratedMeasuredHeight(child));
        }
    }
}
