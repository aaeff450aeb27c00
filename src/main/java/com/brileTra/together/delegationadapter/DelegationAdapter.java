/*
 * Routes each list item to a row delegate. getItemViewType asks the delegates in the order they
 * were added and returns the index of the first that accepts the item. onCreateViewHolder uses
 * that index to pick the delegate that builds the holder, and onBindViewHolder finds the same
 * delegate again through the holder's view type. addDelegate only appends, so an index once handed
 * out keeps pointing at the same delegate.
 */
package com.brileTra.together.delegationadapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter that hands each item to the first added delegate that accepts it. The view
 * type of a row is that delegate's index.
 */
public class DelegationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<AdapterDelegate> delegates = new ArrayList<>();
    private List<?> dataItems = new ArrayList<>();

    public void addDelegate(AdapterDelegate delegate) {
        delegates.add(delegate);
    }

    public void setDataItems(List<?> items) {
        this.dataItems = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = dataItems.get(position);
        for (int i = 0; i < delegates.size(); i++) {
            if (delegates.get(i).isForViewType(item, position)) {
                return i;
            }
        }
        // Reached when none of the added delegates accepts the item, for example when no delegate
        // was added at all.
        throw new IllegalStateException("No AdapterDelegate for item at position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegates.get(viewType).onCreateViewHolder(parent);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's view type is the index getItemViewType returned, so the delegate that
        // created the holder also binds it. The item is passed unchecked as that delegate's T.
        delegates.get(holder.getItemViewType()).onBindViewHolder(holder, position, dataItems.get(position));
    }

    @Override
    public int getItemCount() {
        // setDataItems accepts null, which counts as zero rows here.
        return dataItems == null ? 0 : dataItems.size();
    }
}
