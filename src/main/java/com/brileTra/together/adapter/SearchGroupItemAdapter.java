/*
 * Shows one group's members as round avatars in a horizontal row, each with a play/pause icon and
 * a border set from that member's visiable and playIng flags. A click changes those flags directly
 * on the shared member objects and restyles only the clicked holder. It then posts a
 * GroupItemPlayerBean on the default EventBus with a PLAYTAG or PAUSETAG, the clicked member, its
 * position and the whole list. Other rows are not redrawn at click time; their changed flags show
 * the next time they are bound.
 */
package com.brileTra.together.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;
import com.brileTra.together.bean.GroupItemPlayerBean;
import com.brileTra.together.bean.NearGroupBean;
import com.brileTra.together.widget.imageview.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SearchGroupItemAdapter extends RecyclerView.Adapter<SearchGroupItemAdapter.SearchGroupItemHolder>{
    /**
     * Log tag used when a playing avatar is clicked to pause.
     */
    public static String TAG = "playtest";
    private Context mContext;
    private OnItemClickLitener mOnItemClickLitener;
    /**
     * These are the same objects the parent gets from getMembers, so flag changes made here last
     * beyond this adapter.
     */
    private ArrayList<NearGroupBean.NearGroupItem.NearGroupPerson> datas;

    public SearchGroupItemAdapter(Context context,ArrayList<NearGroupBean.NearGroupItem.NearGroupPerson> datas){
        this.mContext = context;
        this.datas = datas;
    }

    public SearchGroupItemAdapter(Context context){
        this.mContext = context;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public SearchGroupItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SearchGroupItemHolder holder = new SearchGroupItemHolder(LayoutInflater.from(mContext).inflate(R.layout.search_group_item_heard_item,parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(SearchGroupItemHolder holder, final int position) {
        Glide.with(mContext).load(datas.get(position).getPic()).into(holder.hearder);
        //第一项去掉外边距
        if (position == 0) {
            // Only position 0 gets fresh WRAP_CONTENT params with all margins zero; other
            // positions keep the params from the inflated layout.
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0,0,0,0);
            holder.rlWrap.setLayoutParams(params);
        }
        //处理播放按钮和头像边框
        if (datas.get(position).isVisiable()) {
            if (datas.get(position).isPlayIng()) {
                holder.handlePlay.setImageResource(R.drawable.group_header_pause);
                holder.vHeadPlay.setBackgroundResource(R.drawable.group_nearby_headpic_yellow);
            } else {
                holder.handlePlay.setImageResource(R.drawable.group_header_play);
                holder.vHeadPlay.setBackgroundResource(R.drawable.group_nearby_headpic_white);
            }
            holder.handlePlay.setVisibility(View.VISIBLE);
        } else {
            holder.handlePlay.setVisibility(View.GONE);
            holder.vHeadPlay.setBackgroundResource(R.drawable.group_nearby_headpic_white);
        }
        //处理item的点击事件
        holder.heardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                //通过EventBus传递点击item消息
                GroupItemPlayerBean playerBean = new GroupItemPlayerBean();
                if (datas.get(position).isPlayIng()) {//正在播放，点击时暂停
                    // Pausing keeps visiable true, so the play icon stays on this avatar as the
                    // current choice.
                    Log.e(TAG,"isPlayIng");
                    datas.get(position).setPlayIng(false);
                    datas.get(position).setVisiable(true);
                    if (holder.handlePlay.getVisibility() == View.GONE) {
                        holder.handlePlay.setVisibility(View.VISIBLE);
                    }
                    holder.handlePlay.setImageResource(R.drawable.group_header_play);
                    holder.vHeadPlay.setBackgroundResource(R.drawable.group_nearby_headpic_white);
                    playerBean.setTag(GroupItemPlayerBean.PAUSETAG);
                } else if (!datas.get(position).isVisiable()){//当前的语音没有被选中，点击时选中并播放
                    // Clears visiable on every member, this one included, so only the clicked
                    // member ends up selected. Rows for the others keep their old icons until
                    // rebound.
                    for(NearGroupBean.NearGroupItem.NearGroupPerson tmpb:datas){
                        tmpb.setVisiable(false);
                    }
                    datas.get(position).setVisiable(true);
                    datas.get(position).setPlayIng(true);
                    if (holder.handlePlay.getVisibility() == View.GONE) {
                        holder.handlePlay.setVisibility(View.VISIBLE);
                    }
                    holder.handlePlay.setImageResource(R.drawable.group_header_pause);
                    holder.vHeadPlay.setBackgroundResource(R.drawable.group_nearby_headpic_yellow);
                    playerBean.setTag(GroupItemPlayerBean.PLAYTAG);
                } else {
                    //添加点击后的被点击item的样式
                    datas.get(position).setPlayIng(true);
                    datas.get(position).setVisiable(true);
                    // A selected but paused member is shown again as playing, with the same pause
                    // icon and yellow border as a new selection.
                    if (holder.handlePlay.getVisibility() == View.GONE) {
                        holder.handlePlay.setVisibility(View.VISIBLE);
                    }
                    holder.handlePlay.setImageResource(R.drawable.group_header_pause);
                    holder.vHeadPlay.setBackgroundResource(R.drawable.group_nearby_headpic_yellow);
                    playerBean.setTag(GroupItemPlayerBean.PLAYTAG);
                }
                // The whole list goes with the event so the receiver can see every member's flags
                // after this click. For example, clicking member 2 while member 0 plays sends
                // PLAYTAG, pos 2, and a list where only member 2 is visiable.
                playerBean.setClickedItem(datas.get(position));
                playerBean.setPos(position);
                playerBean.setPlayDatas(datas);
                EventBus.getDefault().post(playerBean);
            }
        });
    }



    @Override
    public int getItemCount() {
        // A null list, as left by the context-only constructor, gives zero avatars.
        return datas == null?0:datas.size();
    }

    /**
     * Caches the click area, avatar, play icon, border view and margin wrapper found in the item
     * layout.
     */
    public static class SearchGroupItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout heardLayout;
        public CircleImageView hearder;
        public ImageView handlePlay;
        public View vHeadPlay;
        public FrameLayout rlWrap;
        public SearchGroupItemHolder(View view) {
            super(view);
            heardLayout = (RelativeLayout) view.findViewById(R.id.near_group_item_heard_layout);
            hearder = (CircleImageView) view.findViewById(R.id.near_group_item_heard);
            handlePlay = (ImageView) view.findViewById(R.id.handler_play_img);
            vHeadPlay = view.findViewById(R.id.v_head_play);
            rlWrap = (FrameLayout) view.findViewById(R.id.rl_wrap);
        }
    }


    public interface OnItemClickLitener  {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }

}
