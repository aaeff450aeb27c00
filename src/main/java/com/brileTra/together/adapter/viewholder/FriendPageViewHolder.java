/*
 * Holds direct references to the child views of one friend-page list row, so an adapter can fill
 * the row with data without searching the view tree again each time the row is reused.
 */
package com.brileTra.together.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.netease.nim.uikit.session.widget.RoundRectangleImageView;
import com.brileTra.together.R;

public class FriendPageViewHolder extends RecyclerView.ViewHolder {
    /**
     * head and next are kept as plain View, so without a cast only generic View operations, such
     * as changing visibility, apply to them.
     */
    public View head;
    public View next;
    public LinearLayout llRoot;
    public TextView tvTaskDesc;
    public TextView tvTime;
    public RelativeLayout rlPicture;
    public RoundRectangleImageView ivPicture;
    public RelativeLayout rlText;
    public TextView tvText;
    public RelativeLayout rlSound;
    public ImageView ivSoundBg;
    public ImageView ivGif;
    public ImageButton ibPlayPause;
    public LottieAnimationView lottie;
    public View bottomLine;

    public ImageView ivPrivate;
    /**
     * Looks up each child once by resource id when the row is created. A field stays null when its
     * id is absent from the inflated layout, and a cast throws ClassCastException if the layout
     * declares a different widget type for that id.
     */
    public FriendPageViewHolder(View itemView) {
        super(itemView);
        head = itemView.findViewById(R.id.head);
        next = itemView.findViewById(R.id.next);
        llRoot = (LinearLayout) itemView.findViewById(R.id.ll_root);
        tvTaskDesc = (TextView) itemView.findViewById(R.id.tv_task_desc);
        tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        rlPicture = (RelativeLayout) itemView.findViewById(R.id.rl_picture);
        ivPicture = (RoundRectangleImageView) itemView.findViewById(R.id.iv_picture);
        rlText = (RelativeLayout) itemView.findViewById(R.id.rl_text);
        tvText = (TextView) itemView.findViewById(R.id.tv_text);
        rlSound = (RelativeLayout) itemView.findViewById(R.id.rl_sound);
        ivSoundBg = (ImageView) itemView.findViewById(R.id.iv_sound_bg);
        ivGif = (ImageView) itemView.findViewById(R.id.iv_gif);
        ibPlayPause = (ImageButton) itemView.findViewById(R.id.ib_play_pause);
        lottie = (LottieAnimationView) itemView.findViewById(R.id.lottie);
        bottomLine = itemView.findViewById(R.id.bottom_line);
    }


}
