/*
 * Binds each theme member's avatar with a play/pause control and plays the members' voice clips
 * through MediaPlayerUtil, one after another. The per-item visiable and playIng flags on the
 * shared datas list decide what onBindViewHolder draws. The avatar click handler flips those
 * flags, updates the tapped holder directly, and either pauses playback or calls handlPlay.
 * handlPlay marks only the chosen item as visible and playing, redraws the list and starts its
 * clip. Its completion listener chains into the next member until the end of the list. datas must
 * be set before rows are bound or played.
 */
package com.brileTra.together.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.utils.MediaPlayerUtil;
import com.brileTra.together.R;
import com.brileTra.together.bean.AccepetGroupInvateBean;
import com.brileTra.together.bean.GroupItemPlayerBean;
import com.brileTra.together.bean.RecommendGroupItemPlayerBean;
import com.brileTra.together.widget.imageview.CircleImageView;

import java.util.ArrayList;

/**
 * 接收群邀请
 */
public class AccepetGroupInvateNestRVAdapter extends RecyclerView.Adapter<AccepetGroupInvateNestRVAdapter.SearchGroupItemHolder> {
    private Context mContext;
    /**
     * Stored by reference, so the flag changes made here are visible to whoever passed the list in
     * or reads it through getDatas.
     */
    ArrayList<AccepetGroupInvateBean.ThemeMemberBean> datas;

    /**
     * Leaves datas null, so getItemCount reports 0 until setDatas is called and the adapter is
     * notified.
     */
    public AccepetGroupInvateNestRVAdapter(Context mContext) {

        this.mContext = mContext;
    }

    public AccepetGroupInvateNestRVAdapter(Context mContext, ArrayList<AccepetGroupInvateBean.ThemeMemberBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public SearchGroupItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SearchGroupItemHolder holder = new SearchGroupItemHolder(LayoutInflater.from(mContext).inflate(R.layout.accepet_group_invate_heard_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final SearchGroupItemHolder holder, final int position) {

        Glide.with(mContext).load(datas.get(position).getPic()).into(holder.hearder);
        // Three looks: a hidden control with a white ring, a visible and playing item with a pause
        // icon and a yellow ring, or a visible and stopped item with a play icon and a white ring.
        if (datas.get(position).isVisiable()) {
            if (datas.get(position).isPlayIng()) {//正在播放的
                holder.handlePlay.setImageResource(R.drawable.group_header_pause);
                holder.v_head_play.setBackgroundResource(R.drawable.group_nearby_headpic_yellow);
            } else {//已经停止的
                holder.handlePlay.setImageResource(R.drawable.group_header_play);
                holder.v_head_play.setBackgroundResource(R.drawable.group_nearby_headpic_white);
            }
            holder.handlePlay.setVisibility(View.VISIBLE);
        } else {
            holder.handlePlay.setVisibility(View.GONE);
            holder.v_head_play.setBackgroundResource(R.drawable.group_nearby_headpic_white);
        }

        // The captured position is fixed at bind time; handlPlay's notifyDataSetChanged rebinds
        // the rows, which installs fresh listeners with current positions.
        holder.heardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendGroupItemPlayerBean playerBean = new RecommendGroupItemPlayerBean();
                // Tapping the item that is playing pauses it but keeps its control visible, now
                // showing the play icon on a white ring.
                if (datas.get(position).isPlayIng()) {
                    Log.e(TAG, "isPlayIng");
                    datas.get(position).setPlayIng(false);
                    datas.get(position).setVisiable(true);
                    if (holder.handlePlay.getVisibility() == View.GONE) {
                        holder.handlePlay.setVisibility(View.VISIBLE);
                    }
                    holder.handlePlay.setImageResource(R.drawable.group_header_play);
                    holder.v_head_play.setBackgroundResource(R.drawable.group_nearby_headpic_white);
                    playerBean.setTag(GroupItemPlayerBean.PAUSETAG);
                    MediaPlayerUtil.pause();
                } else {
                    if (!datas.get(position).isVisiable()) {//如果这个模块是隐藏的，就进开始播放，隐藏其余的模块
                        for (AccepetGroupInvateBean.ThemeMemberBean tmpb : datas) {
                            tmpb.setVisiable(false);
                        }
                        datas.get(position).setVisiable(true);
                        datas.get(position).setPlayIng(true);
                        if (holder.handlePlay.getVisibility() == View.GONE) {
                            holder.handlePlay.setVisibility(View.VISIBLE);
                        }
                        holder.handlePlay.setImageResource(R.drawable.group_header_pause);
                        holder.v_head_play.setBackgroundResource(R.drawable.group_nearby_headpic_yellow);
                        playerBean.setTag(GroupItemPlayerBean.PLAYTAG);
                        handlPlay(datas.get(position).getVoice(), position);
                    } else {//如果这个模块是显示的，就进行播放，不需要隐藏其余模块
                        // The play icon set below on this holder is redrawn when handlPlay's
                        // notifyDataSetChanged rebinds the row with playIng true, which gives the
                        // pause icon and yellow ring.
                        datas.get(position).setPlayIng(true);
                        datas.get(position).setVisiable(true);
                        if (holder.handlePlay.getVisibility() == View.GONE) {
                            holder.handlePlay.setVisibility(View.VISIBLE);
                        }
                        holder.handlePlay.setImageResource(R.drawable.group_header_play);
                        holder.v_head_play.setBackgroundResource(R.drawable.group_nearby_headpic_white);
                        playerBean.setTag(GroupItemPlayerBean.PLAYTAG);
                        handlPlay(datas.get(position).getVoice(), position);
                    }
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public static class SearchGroupItemHolder extends RecyclerView.ViewHolder {
        public LinearLayout heardLayout;
        public CircleImageView hearder;
        public ImageView handlePlay;
        public View v_head_play;

        public SearchGroupItemHolder(View view) {
            super(view);
            heardLayout = (LinearLayout) view.findViewById(R.id.near_group_item_heard_layout);
            hearder = (CircleImageView) view.findViewById(R.id.near_group_item_heard);
            handlePlay = (ImageView) view.findViewById(R.id.handler_play_img);
            v_head_play = view.findViewById(R.id.v_head_play);
        }
    }

    /**
     * Log tag for the pause trace in the click handler.
     */
    public static String TAG = "playtest";

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

    /**
     * Index of the clip now playing; the completion listener reads and advances it.
     */
    int playPos = 0;

    /**
     * Clears both flags on every item first, so exactly one item is marked visible and playing
     * before the redraw and the start of its clip.
     */
    public void handlPlay(String voice, int pos) {
        playPos = pos;
        for (AccepetGroupInvateBean.ThemeMemberBean bean : datas) {
            bean.setVisiable(false);
            bean.setPlayIng(false);
        }
        datas.get(playPos).setVisiable(true);
        datas.get(playPos).setPlayIng(true);
        notifyDataSetChanged();
        // Example with three members started at index 1: finishing clip 1 sets playPos to 2 and
        // plays it; finishing clip 2 sets playPos to 3, which is past size-1 = 2, so all flags are
        // cleared and item 2 is left visible but stopped.
        MediaPlayerUtil.playSound(voice, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                //判断是否是最后一个了
                playPos = playPos + 1;
                if (playPos <= datas.size() - 1) {
                    handlPlay(datas.get(playPos).getVoice(), playPos);
                } else {
                    for (AccepetGroupInvateBean.ThemeMemberBean bean : datas) {
                        bean.setVisiable(false);
                        bean.setPlayIng(false);
                    }
                    datas.get(playPos - 1).setVisiable(true);
                    datas.get(playPos - 1).setPlayIng(false);
                    notifyDataSetChanged();
                }
            }
        });
    }

    public ArrayList<AccepetGroupInvateBean.ThemeMemberBean> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<AccepetGroupInvateBean.ThemeMemberBean> datas) {
        this.datas = datas;
    }

    /**
     * Empties the shared list in place, so the caller's list is emptied as well; a null list is
     * left alone.
     */
    public void clearDatas() {
        if (datas != null) {
            datas.clear();
            notifyDataSetChanged();
        }
    }
}
