/*
 * Backs the voice radio card stack with a list of BaseCardItem. Items are appended in batches and
 * removed by position, and each change redraws the stack.
 */
package com.brileTra.together.mvp.fragment.stackcards;

import android.view.View;
import android.view.ViewGroup;

import com.beyondsw.lib.widget.StackCardsView;

import java.util.ArrayList;
import java.util.List;

/**
 * Cards of the voice radio stack. Item 0 is the top, visible card; each card builds its own view.
 */
public class CardAdapter extends StackCardsView.Adapter {
    /**
     * List order is stack order: position 0 is the top card.
     */
    private List<BaseCardItem> mItems = new ArrayList<>();

    public void appendItems(List<BaseCardItem> items) {
        // Null or empty batches are ignored, which saves a pointless redraw.
        if (items != null && !items.isEmpty()) {
            mItems.addAll(items);
            notifyDataSetChanged();
        }
    }

    /**
     * Removing position 0 drops the top card, and the next item becomes the top.
     */
    public void remove(int position) {
        mItems.remove(position);
        notifyDataSetChanged();
    }

    public BaseCardItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passes the recycled view on, so each item decides whether to reuse it.
        return mItems.get(position).getView(convertView, parent);
    }
}
