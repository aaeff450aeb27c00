package com.brileTra.together.images.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * The app's own message list base (the black-house chat): items of several kinds, older items
 * asked for ("fetch more") when the first one comes into view and taken in at the top.
 */
public abstract class BaseMultiItemFetchLoadAdapter<T, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {

    public interface RequestFetchMoreListener {
        void onFetchMoreRequested();
    }

    protected final RecyclerView recyclerView;
    protected final List<T> data;
    private RequestFetchMoreListener fetchMoreListener;
    private boolean fetchMoreEnable = true;
    private boolean fetching;

    public BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        this.recyclerView = recyclerView;
        this.data = data;
    }

    public void setOnFetchMoreListener(RequestFetchMoreListener listener) {
        this.fetchMoreListener = listener;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (position == 0 && fetchMoreEnable && !fetching && fetchMoreListener != null) {
            fetching = true;
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    fetchMoreListener.onFetchMoreRequested();
                }
            });
        }
        convert(holder, data.get(position), position);
    }

    protected abstract void convert(K holder, T item, int position);

    /** Puts older items (oldest first) above the present ones; hasMore false stops fetching. */
    public void fetchMoreComplete(List<T> older, boolean hasMore) {
        data.addAll(0, older);
        notifyItemRangeInserted(0, older.size());
        fetchMoreEnable = hasMore;
        fetching = false;
    }

    public void appendData(T item) {
        data.add(item);
        notifyItemInserted(data.size() - 1);
    }
}
