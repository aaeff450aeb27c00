/*
 * Caches the child views of one row of the user's own page list for an adapter to bind. The fields
 * fall into groups looked up from the same item view: task content with picture, text or sound, a
 * mutual-like block with two avatars and play images, option and delete controls for tasks and
 * matches, and a privilege text block. Every assignment happens once in the constructor, and later
 * binds reuse those references.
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
import com.brileTra.together.widget.imageview.CircleImageView;

import pl.droidsonroids.gif.GifImageView;

public class MyPageViewHolder extends RecyclerView.ViewHolder {
    /**
     * These are held as plain View, so only generic View calls apply unless the caller casts them.
     */
    public View head;
    public View next;
    public LinearLayout llRoot;
    public CircleImageView ivAvatar;
    public TextView tvFriendName;
    public TextView itemTimeTv;
    public TextView tvTaskDesc;
    public RelativeLayout rlPicture;
    public RoundRectangleImageView ivPicture;
    public RelativeLayout rlText;
    public TextView tvText;
    public RelativeLayout rlSound;
    public ImageView ivSoundBg;
    /**
     * Typed as GifImageView from the pl.droidsonroids gif library, so the layout's iv_gif must be
     * that widget. FriendPageViewHolder looks up the same id as a plain ImageView instead.
     */
    public GifImageView ivGif;
    public ImageButton ibPlayPause;
    public ImageView ivPrivate;
    public LottieAnimationView lottie;
    public View bottomLine;

    public View vCover;
    public View vTextCover;
    public View likeEachOtherRL;
    public View taskTitleLL;
    public TextView desLikeEachOtherTv;
    public TextView matchItemTimeTv;
    /**
     * Both are declared together, and each gets its own lookup in the constructor.
     */
    public CircleImageView myAvatarImg,friendAvatarImg;
    /**
     * All four are looked up as ImageView, including the two whose names end in Tv, so they take
     * image calls rather than text calls.
     */
    public ImageView myHandlePlayImg,friendHandlePlayImg,bglikeEachOtherTv,giflikeEachOtherTv;
    /**
     * setDeleteRL is cast to LinearLayout while matchSetDeleteRL is cast to RelativeLayout, so
     * each id must match its own widget type in the layout.
     */
    public LinearLayout setDeleteRL;
    public RelativeLayout matchSetDeleteRL;
    public ImageView optionImg;
    public LinearLayout optionImgLL;
    public LinearLayout matchOptionImgLL;
    public View taskContentFL;
    public RelativeLayout taskOptionRL;
    public ImageView matchOptionImg;
    /**
     * Three text views for the task option, task delete and match option controls, each assigned
     * separately below.
     */
    public TextView taskItemOptionTv,taskItemDelTv,matchItemOptionTv;

    /**
     * Privilege content and source are separate TextViews inside privilegeTextRl, so each can be
     * set independently.
     */
    public RelativeLayout privilegeTextRl;
    public TextView privilegeContent;
    public TextView privilegeSource;

    public ImageView giftImg;

    /**
     * Kept as a plain View, so only generic View calls such as visibility apply to it.
     */
    public View optionDiv;

    /**
     * Each lookup is independent and starts from itemView, so their order does not matter. An id
     * absent from the layout leaves its field null, and a widget type that differs from the cast
     * throws ClassCastException when the holder is created.
     */
    public MyPageViewHolder(View itemView) {
        super(itemView);
        head = itemView.findViewById(R.id.head);
        next = itemView.findViewById(R.id.next);
        taskTitleLL = itemView.findViewById(R.id.taskTitleLL);
        likeEachOtherRL = itemView.findViewById(R.id.likeEachOtherRL);
        taskContentFL = itemView.findViewById(R.id.taskContentFL);
        llRoot = (LinearLayout) itemView.findViewById(R.id.ll_root);
        ivAvatar = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
        tvFriendName = (TextView) itemView.findViewById(R.id.tv_friend_name);
        itemTimeTv = (TextView) itemView.findViewById(R.id.itemTimeTv);
        tvTaskDesc = (TextView) itemView.findViewById(R.id.tv_task_desc);
        rlPicture = (RelativeLayout) itemView.findViewById(R.id.rl_picture);
        ivPicture = (RoundRectangleImageView) itemView.findViewById(R.id.iv_picture);
        rlText = (RelativeLayout) itemView.findViewById(R.id.rl_text);
        tvText = (TextView) itemView.findViewById(R.id.tv_text);
        rlSound = (RelativeLayout) itemView.findViewById(R.id.rl_sound);
        ivSoundBg = (ImageView) itemView.findViewById(R.id.iv_sound_bg);
        ivGif = (GifImageView) itemView.findViewById(R.id.iv_gif);
        ibPlayPause = (ImageButton) itemView.findViewById(R.id.ib_play_pause);
        ivPrivate = (ImageView) itemView.findViewById(R.id.iv_private);
        lottie = (LottieAnimationView) itemView.findViewById(R.id.lottie);
        bottomLine = itemView.findViewById(R.id.bottom_line);
        desLikeEachOtherTv = (TextView) itemView.findViewById(R.id.desLikeEachOtherTv);
        matchItemTimeTv = (TextView) itemView.findViewById(R.id.matchItemTimeTv);
        myAvatarImg = (CircleImageView) itemView.findViewById(R.id.myAvatarImg);
        friendAvatarImg = (CircleImageView) itemView.findViewById(R.id.friendAvatarImg);
        myHandlePlayImg = (ImageView) itemView.findViewById(R.id.myHandlePlayImg);
        friendHandlePlayImg = (ImageView) itemView.findViewById(R.id.friendHandlePlayImg);
        bglikeEachOtherTv = (ImageView) itemView.findViewById(R.id.bglikeEachOtherTv);
        giflikeEachOtherTv = (ImageView) itemView.findViewById(R.id.giflikeEachOtherTv);
        setDeleteRL = (LinearLayout) itemView.findViewById(R.id.setDeleteRL);
        matchSetDeleteRL = (RelativeLayout) itemView.findViewById(R.id.matchSetDeleteRL);
        optionImg = (ImageView) itemView.findViewById(R.id.optionImg);
        optionImgLL = (LinearLayout) itemView.findViewById(R.id.optionImgLL);
        matchOptionImgLL = (LinearLayout) itemView.findViewById(R.id.matchOptionImgLL);
        taskOptionRL = (RelativeLayout) itemView.findViewById(R.id.taskOptionRL);
        matchOptionImg = (ImageView) itemView.findViewById(R.id.matchOptionImg);
        taskItemOptionTv = (TextView) itemView.findViewById(R.id.taskItemOptionTv);
        taskItemDelTv = (TextView) itemView.findViewById(R.id.taskItemDelTv);
        matchItemOptionTv = (TextView) itemView.findViewById(R.id.matchItemOptionTv);
        privilegeTextRl = (RelativeLayout) itemView.findViewById(R.id.privilegeTextRl);
        privilegeContent = (TextView) itemView.findViewById(R.id.privilegeContent);
        privilegeSource = (TextView) itemView.findViewById(R.id.privilegeSource);
        giftImg = (ImageView) itemView.findViewById(R.id.giftImg);
        optionDiv = itemView.findViewById(R.id.optionDiv);
    }
}
