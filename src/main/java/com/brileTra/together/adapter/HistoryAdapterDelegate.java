/*
 * Binds one withdrawal history entry as a node on a vertical timeline, for a delegating adapter
 * that hands it WithDrawHistory.DayApplyInfo items. The caller must keep allCount equal to the
 * total number of entries, because the connector lines above and below each node are chosen from
 * its position relative to that count. Each entry also shows an optional date, its amount, time,
 * status text and a status icon.
 */
package com.brileTra.together.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brileTra.together.R;
import com.brileTra.together.bean.WithDrawHistory;
import com.brileTra.together.delegationadapter.AdapterDelegate;

public class HistoryAdapterDelegate
        extends AdapterDelegate<WithDrawHistory.DayApplyInfo, HistoryAdapterDelegate.ViewHolder>
{

    /**
     * Total number of entries, set by the caller; with the default 0 no position ever counts as
     * the last one.
     */
    private int allCount = 0;

    @Override
    protected ViewHolder onCreateViewHolder(ViewGroup parent)
    {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.history_item,
                        parent,
                        false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    protected void onBindViewHolder(ViewHolder holder, int position,
            WithDrawHistory.DayApplyInfo item)
    {
        // Last entry: no line below it, and a line above unless it is also the only entry.
        if (position == allCount - 1)
        {
            if (allCount == 1)
            {
                holder.topLine.setVisibility(View.INVISIBLE);
            }
            else
            {
                holder.topLine.setVisibility(View.VISIBLE);
            }
            holder.bottomLine.setVisibility(View.INVISIBLE);
        }
        else
        {
            holder.topLine.setVisibility(View.VISIBLE);
            holder.bottomLine.setVisibility(View.VISIBLE);
        }
        // Runs after the block above so the first entry never gets a top line; e.g. with three
        // entries, position 0 shows only the bottom line, position 1 both, position 2 only the
        // top.
        if (position == 0)
        {
            holder.topLine.setVisibility(View.INVISIBLE);
        }
        else
        {
            // Date visibility is decided again just below from isShowDate, and that decision wins.
            holder.dateTv.setVisibility(View.VISIBLE);
        }
        
        
        if(item.isShowDate()){
            holder.dateTv.setVisibility(View.VISIBLE);
            holder.dateTv.setText(item.getDate());
        }else{
            // INVISIBLE rather than GONE keeps the date's space, so rows with and without a date
            // take the same width.
            holder.dateTv.setVisibility(View.INVISIBLE);
        }
        
        
        holder.amountTv.setText(item.getAmount());
        holder.timeTv.setText(item.getTime());
        holder.contentTv.setText(item.getStatusText());
        // Status "1", "2" and "3" pick the icon; any other value leaves whatever icon the recycled
        // holder showed last.
        if ("1".equalsIgnoreCase(item.getStatus()))
        {
            holder.nodeImg.setImageResource(R.drawable.history_default);
        }
        else if ("2".equalsIgnoreCase(item.getStatus()))
        {
            holder.nodeImg.setImageResource(R.drawable.history_normal);
        }
        else if ("3".equalsIgnoreCase(item.getStatus()))
        {
            holder.nodeImg.setImageResource(R.drawable.history_error);
        }
    }

    public int getAllCount()
    {
        return allCount;
    }

    public void setAllCount(int allCount)
    {
        this.allCount = allCount;
    }

    static class ViewHolder
            extends RecyclerView.ViewHolder
    {
        TextView dateTv;
        ImageView nodeImg;
        View bottomLine;
        View topLine;
        TextView amountTv;
        TextView timeTv;
        TextView contentTv;

        public ViewHolder(View view)
        {
            super(view);
            dateTv = (TextView) view.findViewById(R.id.dateTv);
            nodeImg = (ImageView) view.findViewById(R.id.nodeImg);
            bottomLine = view.findViewById(R.id.bottomLine);
            topLine = view.findViewById(R.id.topLine);
            amountTv = (TextView) view.findViewById(R.id.amountTv);
            timeTv = (TextView) view.findViewById(R.id.timeTv);
            contentTv = (TextView) view.findViewById(R.id.contentTv);

        }
    }

}
