/*
 * Shows a group's heads as avatars, loaded by account, with names. A tap toggles play or pause for
 * that row, and a long press opens the friend page for that account. Each row's bean carries two
 * flags: visiable, meaning its play/pause control is shown, and playIng. A tap updates the flags,
 * redraws only the tapped holder, and posts a GroupInfoItemPlayerBean on the default EventBus.
 * That event carries a play or pause tag, the row, its position and the whole list. Data comes
 * from the first constructor or setDatas.
 */
package com.brileTra.together.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.brileTra.together.R;
import com.brileTra.together.bean.GroupInfoItemPlayerBean;
import com.brileTra.together.bean.NearGroupItemHeaderBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;


public class GroupInformationHeadAdapter extends RecyclerView.Adapter<GroupInformationHeadAdapter.SearchGroupItemHolder> {
    private ArrayList<NearGroupItemHeaderBean> datas;
    private Context mContext;
    private OnItemClickLitener mOnItemClickLitener;

    public GroupInformationHeadAdapter(Context mContext, ArrayList<NearGroupItemHeaderBean> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    /**
     * Leaves datas null, so getItemCount reports zero until setDatas supplies a list.
     */
    public GroupInformationHeadAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public ArrayList<NearGroupItemHeaderBean> getDatas() {
        return datas;
    }

    /**
     * Only swaps the list reference; the view is not notified here.
     */
    public void setDatas(ArrayList<NearGroupItemHeaderBean> datas) {
        this.datas = datas;
    }

    @Override
    public SearchGroupItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SearchGroupItemHolder holder = new SearchGroupItemHolder(LayoutInflater.from(mContext).inflate(R.layout.group_info_item_heard_item, parent, false));
        return holder;
    }


    @Override
    public void onBindViewHolder(final SearchGroupItemHolder holder, final int position) {
        holder.headImageView.loadBuddyAvatar(datas.get(position).getAccount());
        holder.itemName.setText(datas.get(position).getHeaderName());

        // A shown control gets the pause icon and yellow ring while playing, and the play icon and
        // white ring otherwise. A hidden control always leaves the ring white.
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

        holder.heardLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //打开好友主页
                Intent intent = new Intent();
                // The activity is started by class name, with the account passed as the "accid"
                // extra.
                intent.setClassName(mContext, "com.brileTra.together.mvp.activity.myfriend.FriendPageActivity");
                intent.putExtra("accid", datas.get(position).getAccount());
                mContext.startActivity(intent);
                // Returning true consumes the long press, so the tap listener does not also fire.
                return true;
            }
        });

        holder.heardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                GroupInfoItemPlayerBean playerBean = new GroupInfoItemPlayerBean();

                //暂停
                if (datas.get(position).isPlayIng()) {
                    datas.get(position).setPlayIng(false);
                    datas.get(position).setVisiable(true);
                    if (holder.handlePlay.getVisibility() == View.GONE)
                        holder.handlePlay.setVisibility(View.VISIBLE);
                    holder.handlePlay.setImageResource(R.drawable.group_header_play);
                    holder.vHeadPlay.setBackgroundResource(R.drawable.group_nearby_headpic_white);
                    playerBean.setTag(GroupInfoItemPlayerBean.PAUSETAG);
                }
                //播放
                else if (!datas.get(position).isVisiable()) {
                    // Clearing visiable on every bean makes the tapped row the only one flagged.
                    // Other holders keep the icons they were drawn with until they are rebound.
                    for (NearGroupItemHeaderBean tmpb : datas) {
                        tmpb.setVisiable(false);
                    }
                    datas.get(position).setVisiable(true);
                    datas.get(position).setPlayIng(true);
                    if (holder.handlePlay.getVisibility() == View.GONE)
                        holder.handlePlay.setVisibility(View.VISIBLE);
                    holder.handlePlay.setImageResource(R.drawable.group_header_pause);
                    holder.vHeadPlay.setBackgroundResource(R.drawable.group_nearby_headpic_yellow);
                    playerBean.setTag(GroupInfoItemPlayerBean.PLAYTAG);
                }
                //上次在点击
                else {
                    // Reached when the control is shown but not playing, that is, after a pause on
                    // this same row.
                    datas.get(position).setPlayIng(true);
                    datas.get(position).setVisiable(true);
                    if (holder.handlePlay.getVisibility() == View.GONE)
                        holder.handlePlay.setVisibility(View.VISIBLE);
                    holder.handlePlay.setImageResource(R.drawable.group_header_pause);
                    holder.vHeadPlay.setBackgroundResource(R.drawable.group_nearby_headpic_yellow);
                    playerBean.setTag(GroupInfoItemPlayerBean.PLAYTAG);
                }
                playerBean.setClickedItem(datas.get(position));
                // position is the one captured when this holder was bound.
                playerBean.setPos(position);
                // The whole list goes with the event, so the subscriber sees the flags as just
                // set.
                playerBean.setPlayDatas(datas);
                //通知播放页面
                EventBus.getDefault().post(playerBean);
            }
        });

    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public static class SearchGroupItemHolder extends RecyclerView.ViewHolder {
        public RelativeLayout heardLayout;
        public HeadImageView headImageView;
        public ImageView handlePlay;
        public TextView itemName;

        /**
         * Ring behind the avatar: yellow while playing, white otherwise.
         */
        public View vHeadPlay;

        public SearchGroupItemHolder(View view) {
            super(view);
            heardLayout = (RelativeLayout) view.findViewById(R.id.near_group_item_heard_layout);
            headImageView = (HeadImageView) view.findViewById(R.id.near_group_item_heard);
            handlePlay = (ImageView) view.findViewById(R.id.handler_play_img);
            itemName = (TextView) view.findViewById(R.id.item_name);
            vHeadPlay = view.findViewById(R.id.v_head_play);
        }

    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
