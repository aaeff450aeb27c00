/*
 * Lists group task entries in a RecyclerView and binds each entry to a text, image or video card.
 * onCreateViewHolder inflates one of three layouts by view type, and onBindViewHolder checks the
 * holder's class to fill it. In every card, position 0 shows the current user's nickname, age and
 * avatar from DemoCache, while later rows show the matched user's data. The completion status
 * string "DONE" switches each card between its pending area and its finished view. Taps on the
 * text card's item layout go to the listener set through setOnItemClickLitener, using the holder's
 * current layout position.
 */
package com.brileTra.together.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.netease.nim.uikit.session.widget.RoundRectangleImageView;
import com.brileTra.together.R;
import com.brileTra.together.bean.GroupTaskListBean;
import com.brileTra.together.chat.DemoCache;

import java.util.ArrayList;

/**
 * @Description: 有关团队形式互动的文本、图片及视频类型adapter
 */

public class GroupTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * View type codes: onCreateViewHolder maps 0, 1 and 2 to the text, image and video layouts.
     */
    private static final int TASK_TEXT = 0;
    private static final int TASK_IMAGE = 1;
    private static final int TASK_VIDEO = 2;
    private int mCurrentType = TASK_TEXT;

    /**
     * Entries shown, one per row; a null list yields zero rows in getItemCount.
     */
    private ArrayList<GroupTaskListBean.DataBean> datas;
    private OnItemClickLitener mOnItemClickLitener;
    private Context mContext;

    public GroupTaskAdapter(Context mContext, ArrayList<GroupTaskListBean.DataBean> datas) {

        this.mContext = mContext;
        this.datas = datas;
    }

    /**
     * Row tap callbacks. onItemClick is called only from the text card, and onItemLongClick is not
     * called anywhere in this adapter.
     */
    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        View v;
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        RecyclerView.ViewHolder holder = null;
        // A viewType other than 0, 1 or 2 matches no branch, so null is returned.
        if (viewType == TASK_TEXT) {
            v = mInflater.inflate(R.layout.group_task_text_item, parent, false);
            holder = new GroupTaskTextViewHolder(v);
        } else if (TASK_IMAGE == viewType) {
            v = mInflater.inflate(R.layout.group_task_image_item, parent, false);
            holder = new GroupTaskImageViewHolder(v);
        } else if (TASK_VIDEO == viewType) {
            v = mInflater.inflate(R.layout.group_task_video_item, parent, false);
            holder = new GroupTaskVideoViewHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {

        // Dispatches on the holder's class rather than the view type, so each branch always
        // matches the layout that was created.
        if (holder instanceof GroupTaskTextViewHolder) {
            // Position 0 is the current user's own entry: name, age and avatar come from
            // DemoCache, while the completion time still comes from the list entry.
            final GroupTaskListBean.DataBean data = datas.get(position);
            // 第一个位置是自身状态
            if (position == 0) {
                ((GroupTaskTextViewHolder) holder).tvNickname.setText(DemoCache.getDataBean().getNickName());
                ((GroupTaskTextViewHolder) holder).tvAge.setText(DemoCache.getDataBean().getAge());
                ((GroupTaskTextViewHolder) holder).tvDate.setText(datas.get(position).getCompleteTimeStr());
                Glide.with(mContext).load(DemoCache.getDataBean().getHeadPic())
                         .into(((GroupTaskTextViewHolder) holder).ivAvatar);

            } else {
                ((GroupTaskTextViewHolder) holder).tvNickname.setText(data.getMatchUserNickName());
                ((GroupTaskTextViewHolder) holder).tvAge.setText(data.getMatchUserId());
                ((GroupTaskTextViewHolder) holder).tvDate.setText(data.getCompleteTimeStr());
                Glide.with(mContext).load(data.getMatchUserAvatar())
                        .into(((GroupTaskTextViewHolder) holder).ivAvatar);

            }

            //根据完成状态，做UI更新
            if (!data.getCompleteStatus().equals("DONE")) {
                ((GroupTaskTextViewHolder) holder).rlText.setVisibility(View.VISIBLE);
                ((GroupTaskTextViewHolder) holder).rlFinishView.setVisibility(View.GONE);

            } else {
                ((GroupTaskTextViewHolder) holder).rlText.setVisibility(View.GONE);
                ((GroupTaskTextViewHolder) holder).rlFinishView.setVisibility(View.VISIBLE);
                ((GroupTaskTextViewHolder) holder).tvContent.setText(data.getTaskContent());

            }

            ((GroupTaskTextViewHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Reads the layout position at click time, not the bound position, so the
                    // reported index follows the row if it moved without being rebound.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickLitener.onItemClick(holder.itemView, pos);

                }
            });

        } else if (holder instanceof GroupTaskImageViewHolder) {


            // Image card with the same self-versus-others split as the text card; it additionally
            // loads the task picture once the task is done.
            final GroupTaskListBean.DataBean data = datas.get(position);
            // 第一个位置是自身状态
            if (position == 0) {
                ((GroupTaskImageViewHolder) holder).tvNickname.setText(DemoCache.getDataBean().getNickName());
                ((GroupTaskImageViewHolder) holder).tvAge.setText(DemoCache.getDataBean().getAge());
                ((GroupTaskImageViewHolder) holder).tvDate.setText(datas.get(position).getCompleteTimeStr());
                Glide.with(mContext).load(DemoCache.getDataBean().getHeadPic())
                        .into(((GroupTaskImageViewHolder) holder).ivAvatar);

            } else {
                ((GroupTaskImageViewHolder) holder).tvNickname.setText(data.getMatchUserNickName());
                ((GroupTaskImageViewHolder) holder).tvAge.setText(data.getMatchUserId());
                ((GroupTaskImageViewHolder) holder).tvDate.setText(data.getCompleteTimeStr());
                Glide.with(mContext).load(data.getMatchUserAvatar())
                        .into(((GroupTaskImageViewHolder) holder).ivAvatar);

            }

            //根据完成状态，做UI更新
            if (!data.getCompleteStatus().equals("DONE")) {
                ((GroupTaskImageViewHolder) holder).ivAddPic.setVisibility(View.VISIBLE);
                ((GroupTaskImageViewHolder) holder).rlPicture.setVisibility(View.GONE);

            } else {
                ((GroupTaskImageViewHolder) holder).ivAddPic.setVisibility(View.GONE);
                ((GroupTaskImageViewHolder) holder).rlPicture.setVisibility(View.VISIBLE);
                // For a finished image task, taskContent holds the picture location, which is
                // loaded into the rounded picture view.
                Glide.with(mContext).load(data.getTaskContent()).into(((GroupTaskImageViewHolder) holder).ivPic);

            }


        } else if (holder instanceof GroupTaskVideoViewHolder) {

            // Video card with the same identity split as the others. It loads no media here and
            // only toggles between llVideo and rlFinishVideo by completion status.
            GroupTaskListBean.DataBean data = datas.get(position);
            // 第一个位置是自身状态
            if (position == 0) {
                ((GroupTaskVideoViewHolder) holder).tvNickname.setText(DemoCache.getDataBean().getNickName());
                ((GroupTaskVideoViewHolder) holder).tvAge.setText(DemoCache.getDataBean().getAge());
                ((GroupTaskVideoViewHolder) holder).tvDate.setText(datas.get(position).getCompleteTimeStr());
                Glide.with(mContext).load(DemoCache.getDataBean().getHeadPic())
                        .into(((GroupTaskVideoViewHolder) holder).ivAvatar);

            } else {
                ((GroupTaskVideoViewHolder) holder).tvNickname.setText(data.getMatchUserNickName());
                ((GroupTaskVideoViewHolder) holder).tvAge.setText(data.getMatchUserId());
                ((GroupTaskVideoViewHolder) holder).tvDate.setText(data.getCompleteTimeStr());
                Glide.with(mContext).load(data.getMatchUserAvatar())
                        .into(((GroupTaskVideoViewHolder) holder).ivAvatar);

            }

            //根据完成状态，做UI更新
            if (!data.getCompleteStatus().equals("DONE")) {
                ((GroupTaskVideoViewHolder) holder).llVideo.setVisibility(View.VISIBLE);
                ((GroupTaskVideoViewHolder) holder).rlFinishVideo.setVisibility(View.GONE);

            } else {
                ((GroupTaskVideoViewHolder) holder).llVideo.setVisibility(View.GONE);
                ((GroupTaskVideoViewHolder) holder).rlFinishVideo.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // Defers to RecyclerView.Adapter's default, which returns 0 (TASK_TEXT) for every
        // position.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return null == datas ? 0 : datas.size();
    }

    /**
     * Holder for the text card, with the input area (rlText, etText, rlSubmit) and the finished
     * area (rlFinishView, tvContent) toggled by completion status.
     */
    public static class GroupTaskTextViewHolder extends RecyclerView.ViewHolder {

        public ImageView groupTaskDelte;
        public LinearLayout itemLayout;

        public CircleImageView ivAvatar;
        public TextView tvNickname;
        public TextView tvAge;
        public TextView tvDate;

        public RelativeLayout rlText;
        public EditText etText;
        public RelativeLayout rlSubmit;

        public RelativeLayout rlFinishView;
        public TextView tvContent;
        public ImageView ivPrivate;
        public RelativeLayout rlFinishPrivate;

        public GroupTaskTextViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Holder for the image card; the add button and the rlPicture area are the two states switched
     * by completion status.
     */
    public static class GroupTaskImageViewHolder extends RecyclerView.ViewHolder {

        public ImageView groupTaskDelte;

        public CircleImageView ivAvatar;
        public TextView tvNickname;
        public TextView tvAge;
        public TextView tvDate;

        public ImageView ivAddPic;
        public RelativeLayout rlSubmit;

        public RelativeLayout rlPicture;
        public RoundRectangleImageView ivPic;
        public ImageView ivPrivate;

        public LinearLayout itemLayout;

        /**
         * Looks up each view once by id and casts it to the class the image card expects, so
         * binding reuses the references.
         */
        public GroupTaskImageViewHolder(View view) {
            super(view);
            ivAvatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
            tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
            tvAge = (TextView) view.findViewById(R.id.tv_age);
            tvDate = (TextView) view.findViewById(R.id.tv_date);

            ivAddPic = (ImageView) view.findViewById(R.id.iv_add_pic);
            rlPicture = (RelativeLayout) view.findViewById(R.id.rl_picture);
            ivPic = (RoundRectangleImageView) view.findViewById(R.id.iv_pic);
            rlSubmit = (RelativeLayout) view.findViewById(R.id.rl_submit);
            ivPrivate = (ImageView) view.findViewById(R.id.iv_private);
            itemLayout=(LinearLayout)view.findViewById(R.id.ll_group_task_image);
        }
    }

    /**
     * Holder for the video card: llVideo is the pending state and rlFinishVideo the finished
     * state, alongside the play button and Lottie view.
     */
    public static class GroupTaskVideoViewHolder extends RecyclerView.ViewHolder {

        public ImageView groupTaskDelte;
        public CircleImageView ivAvatar;
        public TextView tvNickname;
        public TextView tvAge;
        public TextView tvDate;

        public LinearLayout llVideo;
        public TextView tvVideo;
        public ImageView ivVideo;
        public RelativeLayout rlSubmit;

        public RelativeLayout rlFinishVideo;
        public ImageView ivSoundBg;
        public ImageView ivGif;
        public ImageButton ibPlayPause;
        public LottieAnimationView lottie;

        public RelativeLayout rlFinishPrivate;
        public ImageView ivPrivate;
        public LinearLayout itemLayout;

        /**
         * Looks up each video card view once by id so onBindViewHolder can toggle them without
         * searching the tree.
         */
        public GroupTaskVideoViewHolder(View view) {
            super(view);

            ivAvatar = (CircleImageView) view.findViewById(R.id.iv_avatar);
            tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
            tvAge = (TextView) view.findViewById(R.id.tv_age);
            tvDate = (TextView) view.findViewById(R.id.tv_date);

            llVideo = (LinearLayout) view.findViewById(R.id.ll_video);
            rlFinishVideo = (RelativeLayout) view.findViewById(R.id.rl_finish_video);
            ivSoundBg = (ImageView) view.findViewById(R.id.iv_sound_bg);
            ivGif = (ImageView) view.findViewById(R.id.iv_gif);
            ibPlayPause = (ImageButton) view.findViewById(R.id.ib_play_pause);
            lottie = (LottieAnimationView) view.findViewById(R.id.lottie);
            rlSubmit = (RelativeLayout) view.findViewById(R.id.rl_submit);
            rlFinishPrivate = (RelativeLayout) view.findViewById(R.id.rl_finish_private);
            ivPrivate = (ImageView) view.findViewById(R.id.iv_private);
            itemLayout=(LinearLayout)view.findViewById(R.id.ll_group_task_video);

        }
    }

}
