/*
 * Caches the child views of one greeting list row so that binding code reuses them instead of
 * looking them up on every bind.
 */
package com.brileTra.together.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brileTra.together.R;
import com.brileTra.together.widget.imageview.CircleImageView;

public class GreetViewHolder extends RecyclerView.ViewHolder{
    public LinearLayout llRoot;
    public CircleImageView riv;
    public TextView tvName;
    public TextView tvTime;
    public ImageView ivBg;
    public ImageView ivGif;
    public RelativeLayout rl;
    public TextView tvDelete;
    public TextView tvEnterChat;

    /**
     * Each view is found once by id from the row's root. A missing id leaves its field null, and a
     * widget of another type under that id makes the cast throw ClassCastException when the holder
     * is built.
     */
    public GreetViewHolder(View itemView) {
        super(itemView);
        llRoot = (LinearLayout) itemView.findViewById(R.id.ll_root);
        riv = (CircleImageView) itemView.findViewById(R.id.riv);
        tvName = (TextView) itemView.findViewById(R.id.tv_name);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        ivBg = (ImageView) itemView.findViewById(R.id.iv_bg);
        ivGif = (ImageView) itemView.findViewById(R.id.iv_gif);
        rl = (RelativeLayout) itemView.findViewById(R.id.rl);
        tvDelete = (TextView) itemView.findViewById(R.id.tv_delete);
        tvEnterChat = (TextView) itemView.findViewById(R.id.tv_enter_chat);
    }
}
