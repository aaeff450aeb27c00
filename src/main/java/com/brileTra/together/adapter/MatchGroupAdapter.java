/*
 * Shows recommended theme cards, one MatchGroupHolder per entry of datasList. An entry flagged
 * oneMore shows the "more" image and tip instead of a picture; every other entry shows its picture
 * and a share button. Taps are not reported through a callback but posted on the default EventBus:
 * tapping the picture posts an EnterGroupByRecommendRoup with the theme id and tid, and tapping
 * share posts a GroupCardShareBean with the team id.
 */
package com.brileTra.together.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;
import com.brileTra.together.bean.EnterGroupByRecommendRoup;
import com.brileTra.together.bean.GroupCardShareBean;
import com.brileTra.together.bean.RecommendedThemeBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MatchGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private OnItemClickLitener mOnItemClickLitener;
    private Context mContext;
    /**
     * Null means zero items; setDatasList swaps the list without notifying, so the caller must
     * call a notify method after it.
     */
    private List<RecommendedThemeBean.RecommendedThemeDataBean> datasList;
    
    public MatchGroupAdapter(Context mContext,List<RecommendedThemeBean.RecommendedThemeDataBean> dataeList)
    {
        this.mContext = mContext;
        this.datasList = dataeList;
    }

    public List<RecommendedThemeBean.RecommendedThemeDataBean> getDatasList() {
        return datasList;
    }

    public void setDatasList(List<RecommendedThemeBean.RecommendedThemeDataBean> datasList) {
        this.datasList = datasList;
    }

    /**
     * Leaves datasList null, so nothing is shown until setDatasList is called and the adapter is
     * notified.
     */
    public MatchGroupAdapter(Context mContext)
    {
        this.mContext = mContext;
    }



    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener)
    {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent,
            int viewType)
    {
        // Every row uses the same layout, so viewType is not consulted.
        MatchGroupHolder normelholder = new MatchGroupHolder(
                LayoutInflater.from(mContext)
                        .inflate(R.layout.recommend_match_group_item,
                                parent,
                                false));
        return normelholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
            int position)
    {

        initNearGroupItemHolder(holder, position);
    }

    private void initNearGroupItemHolder(RecyclerView.ViewHolder holder,
            final int position)
    {
        // The cast holds because onCreateViewHolder only creates MatchGroupHolder.
        MatchGroupHolder matchGroupHolder = (MatchGroupHolder) holder;
        // 查看更多的时候隐藏数据，显示查看更多按钮
        if (datasList.get(position).isOneMore())
        {
            // Both branches set all four views because a recycled holder keeps the visibility left
            // by its previous row.
            matchGroupHolder.oneMoreImg.setVisibility(View.VISIBLE);
            matchGroupHolder.one_tip_tv.setVisibility(View.VISIBLE);
            matchGroupHolder.picBg.setVisibility(View.GONE);
            matchGroupHolder.ivShare.setVisibility(View.GONE);
            

        }
        else
        {
            matchGroupHolder.oneMoreImg.setVisibility(View.GONE);
            matchGroupHolder.one_tip_tv.setVisibility(View.GONE);
            matchGroupHolder.picBg.setVisibility(View.VISIBLE);
            matchGroupHolder.ivShare.setVisibility(View.VISIBLE);
            // The picture is loaded only for normal entries; a "more" entry keeps picBg hidden.
            Glide.with(mContext)
                    .load(datasList.get(position).getPic())
                    .into(matchGroupHolder.picBg);

            
            // Listeners capture the current position and read the theme id and tid at click time,
            // so they reflect the list as it stands when tapped.
            matchGroupHolder.picBg.setOnClickListener(new View.OnClickListener()
            {

                @Override
                @Instrumented
                public void onClick(View v)
                {
                    VdsAgent.onClick(this, v);
                    EnterGroupByRecommendRoup bean = new EnterGroupByRecommendRoup();
                    bean.setThemeId(datasList.get(position).getThemeId());
                    bean.settId(datasList.get(position).getTid());
                    EventBus.getDefault().post(bean);
                }
            });
            
            // 分享按钮
            matchGroupHolder.ivShare.setOnClickListener(new View.OnClickListener()
            {

              @Override
              @Instrumented
              public void onClick(View v)
              {
                  VdsAgent.onClick(this, v);
                  // Marks the event as a share request and identifies the card by the entry's tid.
                  GroupCardShareBean bean = new GroupCardShareBean();
                  bean.setShare(true);
                  bean.setTeamId(datasList.get(position).getTid());
                  EventBus.getDefault().post(bean);
              }
            });
        }

    }

    @Override
    public int getItemCount()
    {
        // A null list counts as empty.
        return datasList == null ? 0 : datasList.size();
    }

    /**
     * Holds a card's picture, the "more" image and tip, and the share button.
     */
    public static class MatchGroupHolder extends RecyclerView.ViewHolder
    {

        public com.makeramen.roundedimageview.RoundedImageView picBg;
        public ImageView oneMoreImg;
        public ImageView ivShare;
        public TextView one_tip_tv;
        

        public MatchGroupHolder(View view)
        {
            super(view);
            picBg = (com.makeramen.roundedimageview.RoundedImageView) view
                    .findViewById(R.id.picBg);
            oneMoreImg = (ImageView) view.findViewById(R.id.oneMoreImg);
            ivShare = (ImageView) view.findViewById(R.id.iv_share);
            one_tip_tv = (TextView) view.findViewById(R.id.one_tip_tv);
        }

    }

    /**
     * Callback shape for card clicks and long clicks, stored through setOnItemClickLitener.
     */
    public interface OnItemClickLitener
    {

        void onItemClick(View view,
                int position);

        void onItemLongClick(View view,
                int position);
    }

}
