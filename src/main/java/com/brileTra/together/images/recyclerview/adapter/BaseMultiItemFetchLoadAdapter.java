package com.brileTra.together.images.recyclerview.adapter;

import android.support.v7.widget.RecyclerView;

import java.util.List;

/**
 * The app's own message list base (the black-house chat): the kit's list of several item kinds that
 * asks for older items ("fetch more") when the first one comes into view and takes them in at the top.
 */
public abstract class BaseMultiItemFetchLoadAdapter<T, K extends RecyclerView.ViewHolder>
        extends com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter<T, K> {

    public BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        super(recyclerView, data);
    }
}
