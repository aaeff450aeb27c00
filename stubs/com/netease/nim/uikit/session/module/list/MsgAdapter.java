// Stand-in for the NetEase chat UI kit's core (com.netease.nim.uikit), outside code not served here.
package com.netease.nim.uikit.session.module.list;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.session.viewholder.MsgViewHolderFactory;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * The messages of one session; each shown by the view holder MsgViewHolderFactory picks for it.
 */
public class MsgAdapter extends BaseMultiItemFetchLoadAdapter<IMMessage, MsgAdapter.Holder> {

    /** The time shows above a message sent five minutes or more after the one before it. */
    private static final long SHOW_TIME_GAP = 5 * 60 * 1000;

    private final Container container;

    public MsgAdapter(RecyclerView recyclerView, List<IMMessage> data, Container container) {
        super(recyclerView, data);
        this.container = container;
    }

    public Container getContainer() {
        return container;
    }

    @Override
    public int getItemViewType(int position) {
        return MsgViewHolderFactory.getViewType(getItem(position));
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        MsgViewHolderBase item = MsgViewHolderFactory.create(viewType, this);
        return new Holder(item.create(parent), item);
    }

    @Override
    protected void convert(Holder holder, IMMessage message, int position) {
        boolean showTime = position == 0 || message.getTime() - getItem(position - 1).getTime() >= SHOW_TIME_GAP;
        holder.item.convert(message, showTime);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final MsgViewHolderBase item;

        Holder(View view, MsgViewHolderBase item) {
            super(view);
            this.item = item;
        }
    }
}
