package com.brileTra.together.delegationadapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

/**
 * One row type of a DelegationAdapter: creates and binds the rows for items of type T.
 */
public abstract class AdapterDelegate<T, VH extends RecyclerView.ViewHolder> {

    /**
     * Whether this delegate shows the given item. The default takes every item, which suits an
     * adapter with one delegate.
     */
    protected boolean isForViewType(Object item, int position) {
        return true;
    }

    protected abstract VH onCreateViewHolder(ViewGroup parent);

    protected abstract void onBindViewHolder(VH holder, int position, T item);
}
