/*
 * Shows group chat rows from the list given at construction: name, warning text, date, content and
 * a Glide avatar. A tap on a row's layout is forwarded to the registered listener with the row's
 * position.
 */
package com.brileTra.together.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brileTra.together.R;
import com.brileTra.together.bean.ContactUserSortBean;

import java.util.ArrayList;


public class GroupChatItemAdapter extends RecyclerView.Adapter<GroupChatItemAdapter.GroupChatViewHolder> {
    private ArrayList<ContactUserSortBean> datas;
    private Context mContext;
    /**
     * Set through setOnItemClickLitener. It must be set before a row is tapped, because the click
     * handler calls it without a null check.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public GroupChatItemAdapter(Context mContext, ArrayList<ContactUserSortBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public GroupChatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GroupChatItemAdapter.GroupChatViewHolder holder = new GroupChatItemAdapter.GroupChatViewHolder(LayoutInflater.from(mContext).inflate(R.layout.group_chat_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final GroupChatViewHolder holder, int position) {
        holder.tvName.setText(datas.get(position).getName());
        holder.tvWarn.setText(datas.get(position).getWarn());
        holder.tvDate.setText(datas.get(position).getDate());
        holder.tvContent.setText(datas.get(position).getContent());
        Glide.with(mContext).load(datas.get(position).getAvatar()).into(holder.ivAvatar);

        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The layout position is read at tap time, not at bind time, so a row moved after
                // binding reports where it is now.
                int pos = holder.getLayoutPosition();
                mOnItemClickLitener.onItemClick(holder.itemView, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return datas == null ? 0 : datas.size();
    }

    public static class GroupChatViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public ImageView ivAvatar;
        public TextView tvWarn;
        public TextView tvDate;
        public TextView tvContent;
        public RelativeLayout itemLayout;

        public GroupChatViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            ivAvatar = (ImageView) view.findViewById(R.id.iv_avatar);
            tvWarn = (TextView) view.findViewById(R.id.tv_warn);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            // itemLayout receives the taps, while the listener is handed the whole itemView.
            itemLayout = (RelativeLayout) view.findViewById(R.id.group_chat_item);
        }

    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
