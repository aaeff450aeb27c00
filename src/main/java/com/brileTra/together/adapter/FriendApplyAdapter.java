/*
 * Shows friend-application rows from a ContactUserSortBean list, each with name, message content
 * and a HeadImageView avatar loaded from the account. Every row shows exactly one of the agree or
 * disagree labels, chosen by isAgreeAddFriend. A tap on the disagree label reports the row's
 * current position to the OnItemClickLitener.
 */
package com.brileTra.together.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.brileTra.together.R;
import com.brileTra.together.bean.ContactUserSortBean;

import java.util.ArrayList;

public class FriendApplyAdapter extends RecyclerView.Adapter<FriendApplyAdapter.FriendApplyViewHolder> {
    private ArrayList<ContactUserSortBean> datas;
    private Context mContext;
    private OnItemClickLitener mOnItemClickLitener;

    /**
     * Must be set before a disagree label is tapped, since the handler calls it without a null
     * check. Nothing here calls onItemLongClick.
     */
    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public FriendApplyAdapter(Context context, ArrayList<ContactUserSortBean> datas) {
        mContext = context;
        this.datas = datas;
    }

    @Override
    public FriendApplyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FriendApplyViewHolder mholder = new FriendApplyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.friend_apply_manager_item, parent, false));
        return mholder;
    }

    @Override
    public void onBindViewHolder(final FriendApplyViewHolder holder, int position) {
        holder.tvName.setText(datas.get(position).getName());
        holder.tvContent.setText(datas.get(position).getContent());
        holder.ivAvatar.loadBuddyAvatar(datas.get(position).getAccount());
        // true shows tvAgree and hides tvDisagree; false does the reverse. So only rows with a
        // false flag can be tapped.
        if (datas.get(position).isAgreeAddFriend()) {
            holder.tvDisagree.setVisibility(View.GONE);
            holder.tvAgree.setVisibility(View.VISIBLE);
        } else {
            holder.tvDisagree.setVisibility(View.VISIBLE);
            holder.tvAgree.setVisibility(View.GONE);
        }
        holder.tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The position is read at click time rather than captured from the bind, so it
                // stays correct after inserts or removals shift the row. The view passed on is the
                // whole row, not the tapped label.
                int pos = holder.getLayoutPosition();
                mOnItemClickLitener.onItemClick(holder.itemView, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * The constructor looks up all six views, including itemLayout, which onBindViewHolder never
     * uses.
     */
    public static class FriendApplyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public HeadImageView ivAvatar;
        public TextView tvContent;
        public RelativeLayout itemLayout;
        public TextView tvAgree;
        public TextView tvDisagree;

        public FriendApplyViewHolder(View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            ivAvatar = (HeadImageView) view.findViewById(R.id.iv_avatar);
            tvContent = (TextView) view.findViewById(R.id.tv_content);
            itemLayout = (RelativeLayout) view.findViewById(R.id.friend_apply_item);
            tvAgree = (TextView) view.findViewById(R.id.tv_agree);
            tvDisagree = (TextView) view.findViewById(R.id.tv_disagree);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view , int position);
    }
}
