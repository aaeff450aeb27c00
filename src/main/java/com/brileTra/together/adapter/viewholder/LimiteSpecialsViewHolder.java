/*
 * Keeps references to the views of one row in a list of limited-time specials, found once so that
 * the adapter binds straight to the fields.
 */
package com.brileTra.together.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.session.widget.RoundRectangleImageView;
import com.brileTra.together.R;

public class LimiteSpecialsViewHolder extends RecyclerView.ViewHolder{
    public RelativeLayout rl;
    public RoundRectangleImageView ivBg;
    public ImageView ivShare;
    public TextView tvName;
    public TextView tvTime;
    public TextView tvEnter;
    public LinearLayout llApply;
    public TextView tvApply;

    /**
     * Finds every child from itemView in one pass. findViewById searches the whole row hierarchy,
     * so nested views such as tvApply are reachable directly, and each cast requires that widget
     * type in the layout.
     */
    public LimiteSpecialsViewHolder(View itemView) {
        super(itemView);
        rl = (RelativeLayout) itemView.findViewById(R.id.rl);
        ivBg = (RoundRectangleImageView) itemView.findViewById(R.id.iv_bg);
        ivShare = (ImageView) itemView.findViewById(R.id.iv_share);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        tvEnter = (TextView) itemView.findViewById(R.id.tv_enter);
        llApply = (LinearLayout) itemView.findViewById(R.id.ll_apply);
        tvApply = (TextView) itemView.findViewById(R.id.tv_apply);
    }
}
