/*
 * Shows a list of groups, each row with a banner image, the group name and a horizontal strip of
 * member avatars driven by its own SearchGroupItemAdapter. The group list is given to the
 * constructor and read again at bind and click time. Tapping a row's enter label posts a
 * GroupEnterBean carrying that group's tid on the default EventBus. With the context-only
 * constructor the list stays null, so no rows are shown.
 */
package com.brileTra.together.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.umeng.socialize.utils.DeviceConfig;
import com.brileTra.together.R;
import com.brileTra.together.bean.GroupEnterBean;
import com.brileTra.together.bean.NearGroupBean;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class SearchGroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    private Context mContext;
    private OnItemClickLitener mOnItemClickLitener;
    private ArrayList<NearGroupBean.NearGroupItem> mNearGroupBeenDatas;

    public SearchGroupAdapter(Context context, ArrayList<NearGroupBean.NearGroupItem> datas){
        this.mContext = context;
        this.mNearGroupBeenDatas = datas;
    }

    public SearchGroupAdapter(Context context){
        this.mContext = context;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because the RecyclerView adds the row view itself.
        SearchGroupHolder normelholder=new SearchGroupHolder(LayoutInflater.from(mContext).inflate(R.layout.fragment_search_group_item,parent,false));
        return normelholder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // There is only one view type, so every position is bound as a group row.
            initNearGroupItemHolder(holder,position);
    }

    private void initNearGroupItemHolder(RecyclerView.ViewHolder holder, final int position){
        SearchGroupHolder searchGroupHolder = (SearchGroupHolder) holder;
        // A new child adapter is built on every bind, so a recycled row always shows the members
        // of its current group. The child writes play flags straight onto these member objects, so
        // those flags stay in this adapter's data.
        SearchGroupItemAdapter searchGroupItemAdapter = new SearchGroupItemAdapter(mContext, mNearGroupBeenDatas.get(position).getMembers());
        // Turning off nested scrolling keeps the inner horizontal list from taking part in nested
        // scrolls with the outer list.
        searchGroupHolder.mRecyclerView.setNestedScrollingEnabled(false);
        searchGroupHolder.mRecyclerView.setAdapter(searchGroupItemAdapter);
        searchGroupHolder.mRecyclerView.setLayoutManager(new LinearLayoutManager(DeviceConfig.context,LinearLayoutManager.HORIZONTAL, false));
        Glide.with(mContext).load(mNearGroupBeenDatas.get(position).getBanner()).into(searchGroupHolder.groupBgImg);
        // Appending "" turns a null name into the text "null" instead of passing null to setText.
        searchGroupHolder.groupName.setText(mNearGroupBeenDatas.get(position).getTname()+"");
        // The listener reads the list at this index when clicked, not when bound. So the posted id
        // is whatever group sits at that index at click time.
        final int tmpPos=position;
        searchGroupHolder.enter.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                GroupEnterBean bean=new GroupEnterBean();
                // HOME_ITEM marks where the enter request came from; the receiver gets it together
                // with the group id.
                bean.setGroup(GroupEnterBean.HOME_ITEM);
                bean.setGroupId(mNearGroupBeenDatas.get(tmpPos).getTid());
                EventBus.getDefault().post(bean);
            }
        });

    }
    private void initVoiceHearder(RecyclerView.ViewHolder holder){
        VoiceHeardHolder holder1 = (VoiceHeardHolder) holder;
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows instead of throwing.
        return mNearGroupBeenDatas == null?0:mNearGroupBeenDatas.size();
    }

    /**
     * Looks up the banner, name, enter label and member strip once, so binding only sets their
     * content.
     */
    public static class SearchGroupHolder extends RecyclerView.ViewHolder {
        public TextView enter;
        public RecyclerView mRecyclerView;
        public ImageView groupBgImg;
        public TextView groupName;
        public SearchGroupHolder(View view) {
            super(view);
            this.mRecyclerView = (RecyclerView) view.findViewById(R.id.group_meber_header);
            this.groupBgImg = (ImageView) view.findViewById(R.id.group_item_bg);
            this.groupName = (TextView) view.findViewById(R.id.group_tag);
            this.enter = (TextView) view.findViewById(R.id.search_group_item_enter_tv);
        }
    }

    public static class VoiceHeardHolder extends RecyclerView.ViewHolder {
        public VoiceHeardHolder(View view) {
            super(view);
        }
    }

    public static class OneMoreHolder extends RecyclerView.ViewHolder {

        public TextView oneMore;
        public OneMoreHolder(View view) {
            super(view);
            oneMore = (TextView)view.findViewById(R.id.onemore_tv);
        }
    }

    /**
     * A callback for a click and a long click, each with the view and its adapter position; the
     * setter only stores it.
     */
    public interface OnItemClickLitener  {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
