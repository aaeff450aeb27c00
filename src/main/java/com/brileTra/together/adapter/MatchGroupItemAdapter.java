/*
 * Shows the member avatars of a recommended theme and plays their voice clips one after another.
 * Each ThemeMemberBean carries two flags: visiable shows the play/pause control on that avatar,
 * and playIng marks the clip being played. Tapping an avatar either pauses the current clip
 * through MediaPlayerUtil or starts playback from that member through handlPlay. handlPlay leaves
 * only that member flagged, rebinds the whole list, and on each clip's completion moves on to the
 * next member until the list ends. playPos is the index shared by handlPlay and its completion
 * callback.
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
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.utils.MediaPlayerUtil;
import com.brileTra.together.R;
import com.brileTra.together.bean.GroupItemPlayerBean;
import com.brileTra.together.bean.RecommendGroupItemPlayerBean;
import com.brileTra.together.bean.RecommendedThemeBean;
import com.brileTra.together.widget.imageview.CircleImageView;

import java.util.ArrayList;

public class MatchGroupItemAdapter
        extends RecyclerView.Adapter<MatchGroupItemAdapter.SearchGroupItemHolder>
{

    private OnItemClickLitener mOnItemClickLitener;
    private Context mContext;
    ArrayList<RecommendedThemeBean.ThemeMemberBean> datas;
    /**
     * Log tag used when a tap pauses playback.
     */
    public static String TAG = "playtest";
    
    /**
     * Index of the member whose clip handlPlay last started; the completion callback advances it
     * by one.
     */
    int playPos = 0;
    
    public MatchGroupItemAdapter(Context mContext)
    {
        this.mContext = mContext;
    }

    public MatchGroupItemAdapter(Context mContext,
            ArrayList<RecommendedThemeBean.ThemeMemberBean> datas)
    {
        this.mContext = mContext;
        this.datas = datas;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public SearchGroupItemHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType)
    {
        SearchGroupItemHolder holder = new SearchGroupItemHolder(
                LayoutInflater.from(mContext)
                        .inflate(R.layout.match_group_item_heard_item,
                                parent,
                                false));

        return holder;
    }

    @Override
    public void onBindViewHolder(final SearchGroupItemHolder holder,
            final int position)
    {
    	
        // The avatar is reloaded on every bind because holders are recycled.
        Glide.with(mContext)
                .load(datas.get(position).getPic())
                .into(holder.hearder);
        // 需要判断是否正在播放
        if (datas.get(position).isVisiable())
        {
            if (datas.get(position).isPlayIng())
            {
                holder.handlePlay.setImageResource(R.drawable.group_header_pause);
                holder.vHeadPlay.setBackgroundResource(R.drawable.group_nearby_headpic_yellow);
            }
            else
            {
                holder.handlePlay.setImageResource(R.drawable.group_header_play);
                holder.vHeadPlay.setBackgroundResource(R.drawable.group_nearby_headpic_white);
            }
           
            holder.handlePlay.setVisibility(View.VISIBLE);

        }
        else
        {
            holder.handlePlay.setVisibility(View.GONE);
            holder.vHeadPlay.setBackgroundResource(R.drawable.group_nearby_headpic_white);
        }

        // Three cases: a playing member is paused; a member without the visible flag starts
        // playback; a visible but paused member starts playback again.
        holder.heardLayout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                RecommendGroupItemPlayerBean playerBean = new RecommendGroupItemPlayerBean();
            	// Pausing keeps the visible flag set, so after a rebind the avatar still shows the
            	// play control.
            	if(datas.get(position).isPlayIng()){
            		 Log.e(TAG,"isPlayIng");

            		datas.get(position).setPlayIng(false);
            		datas.get(position).setVisiable(true);
            		
            		if (holder.handlePlay.getVisibility() == View.GONE)
            		{
            			holder.handlePlay.setVisibility(View.VISIBLE);
            		}
            		
            		holder.handlePlay.setImageResource(R.drawable.group_header_play);
            		holder.vHeadPlay.setBackgroundResource(R.drawable.group_nearby_headpic_white);
            		playerBean.setTag(GroupItemPlayerBean.PAUSETAG);
            		// 点击暂停播放
            		MediaPlayerUtil.pause();
            		
            	}else if(!datas.get(position).isVisiable()){
            		
            		 // Clears the visible flag on every member before marking this one; handlPlay
            		 // below resets both flags on all members again.
            		 for (RecommendedThemeBean.ThemeMemberBean tmpb : datas)
                     {
                         tmpb.setVisiable(false);
                     }
                     // 改变当前的item为可见
                     datas.get(position).setVisiable(true);
                     // 修改播放和暂停状态
                     datas.get(position).setPlayIng(true);

                     if (holder.handlePlay.getVisibility() == View.GONE)
                     {
                         holder.handlePlay.setVisibility(View.VISIBLE);
                     }
                     // Views are updated directly for immediate feedback; notifyDataSetChanged in
                     // handlPlay then rebinds every row from the flags.
                     holder.handlePlay.setImageResource(R.drawable.group_header_pause);
                     holder.vHeadPlay.setBackgroundResource(R.drawable.group_nearby_headpic_yellow);

                     playerBean.setTag(GroupItemPlayerBean.PLAYTAG);
                     handlPlay(datas.get(position).getVoice(),position);
            		
            	}else{
            		// Third case, e.g. after a pause: the member is already visible, so playback
            		// starts again from this member's clip through handlPlay.
            		datas.get(position).setPlayIng(true);
            		datas.get(position).setVisiable(true);
            		if (holder.handlePlay.getVisibility() == View.GONE)
            		{
            			holder.handlePlay.setVisibility(View.VISIBLE);
            		}
            		holder.handlePlay.setImageResource(R.drawable.group_header_play);
            		holder.vHeadPlay.setBackgroundResource(R.drawable.group_nearby_headpic_yellow);
            		
            		playerBean.setTag(GroupItemPlayerBean.PLAYTAG);
            		handlPlay(datas.get(position).getVoice(), position);
            	}
            }
        });

    }

    @Override
    public int getItemCount()
    {
        return datas == null ? 0 : datas.size();
    }

    public static class SearchGroupItemHolder extends RecyclerView.ViewHolder
    {

        public CircleImageView hearder;
        public LinearLayout heardLayout;
        public ImageView handlePlay;
        public View vHeadPlay;
        

        public SearchGroupItemHolder(View view)
        {
            super(view);
            heardLayout = (LinearLayout) view
                    .findViewById(R.id.near_group_item_heard_layout);
            hearder = (CircleImageView) view.findViewById(R.id.near_group_item_heard);
            handlePlay = (ImageView) view.findViewById(R.id.handler_play_img);
            vHeadPlay = view.findViewById(R.id.v_head_play);
        }

    }

    public interface OnItemClickLitener
    {

        void onItemClick(View view,
                int position);

        void onItemLongClick(View view,
                int position);
    }

    /**
     * Resets both flags on every member, marks member pos as the visible and playing one, rebinds
     * all rows, then plays voice; pos must be a valid index into datas.
     */
    public void handlPlay(String voice,int pos)
    {
        playPos = pos;
        // 播放的时候把其他的是否可见状态都设置为false;
        for (RecommendedThemeBean.ThemeMemberBean bean : datas)
        {
            bean.setVisiable(false);
            // 切换item时重置播放状态
            bean.setPlayIng(false);
        }
        datas.get(playPos).setVisiable(true);
        datas.get(playPos).setPlayIng(true);

        notifyDataSetChanged();
        MediaPlayerUtil.playSound(voice, new MediaPlayer.OnCompletionListener()
        {

            @Override
            public void onCompletion(MediaPlayer mp)
            {
                // Chains to the next member: with three members, finishing index 0 plays index 1,
                // and finishing index 2 makes playPos 3, which is past the end, so playback stops.
                playPos = playPos + 1;
                // 在最后一个的地方不先重复播放第一个
                if (playPos <= datas.size() - 1)
                {
                	handlPlay(datas.get(playPos).getVoice(),playPos);
                }
                else
                {
                    // At the end all flags are cleared and the last member (playPos - 1) is left
                    // visible but not playing, so its avatar shows the play control.
                    for (RecommendedThemeBean.ThemeMemberBean bean : datas)
                    {
                        bean.setVisiable(false);
                        bean.setPlayIng(false);
                    }
                    // 改变当前的item为可见
                    datas.get(playPos - 1).setVisiable(true);
                    // 修改播放和暂停状态
                    datas.get(playPos - 1).setPlayIng(false);
                    notifyDataSetChanged();
                }
            }
        });
    }
    
    public ArrayList<RecommendedThemeBean.ThemeMemberBean> getDatas()
    {
        return datas;
    }

    /**
     * Replaces the list without notifying; the caller must refresh the adapter.
     */
    public void setDatas(ArrayList<RecommendedThemeBean.ThemeMemberBean> datas)
    {
        this.datas = datas;
    }
    
    public void clearDatas(){
    	if(datas!=null){
    		
    	}
    }

}
