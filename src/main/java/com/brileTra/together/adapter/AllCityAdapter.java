/*
 * Lists cities with a selection marker. Each row's icon and name colour follow the bean's
 * isSelected flag. A tap is forwarded to the registered OnItemClickLitener with the row's current
 * layout position. Selection lives in the beans, so a changed flag shows only after the adapter is
 * notified.
 */
package com.brileTra.together.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brileTra.together.R;
import com.brileTra.together.bean.AllCityBean;

import java.util.ArrayList;

public class AllCityAdapter extends RecyclerView.Adapter<AllCityAdapter.CityViewHolder> {
    private Context mContext;
    private ArrayList<AllCityBean.City> datas;

    public AllCityAdapter(Context mContext, ArrayList<AllCityBean.City> datas) {
        this.mContext = mContext;
        this.datas = datas;
    }

    /**
     * Must be set before any row can be tapped, because the click handler calls it without a null
     * check.
     */
    private OnItemClickLitener mOnItemClickLitener;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public CityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CityViewHolder holder = new CityViewHolder(LayoutInflater.from(mContext).inflate(R.layout.city_item, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final CityViewHolder holder, final int position) {
        holder.cityName.setText(datas.get(position).getCityName());
        // Selected rows get back the layout's text colour; unselected rows are grey.
        if (datas.get(position).isSelected) {
            holder.tip.setImageResource(R.drawable.city_sel);
            holder.cityName.setTextColor(holder.defaultNameColors);
        } else {
            holder.tip.setImageResource(R.drawable.city_nor);
            holder.cityName.setTextColor(Color.parseColor("#999999"));
        }
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when the click happens rather than taken from the bound position, so the
                // index follows rows that moved since the last bind.
                int pos = holder.getLayoutPosition();
                mOnItemClickLitener.onItemClick(holder.itemView, pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }

    public static class CityViewHolder extends RecyclerView.ViewHolder {
        public TextView cityName;
        public RelativeLayout itemLayout;
        public ImageView tip;
        /**
         * Captured once, from the freshly inflated layout, before any grey override. A recycled
         * row that was grey can therefore get its original colours back when it is selected.
         */
        private ColorStateList defaultNameColors;

        public CityViewHolder(View view) {
            super(view);
            cityName = (TextView) view.findViewById(R.id.item_city_name_tv);
            defaultNameColors = cityName.getTextColors();
            tip = (ImageView) view.findViewById(R.id.item_city_img);
            itemLayout = (RelativeLayout) view.findViewById(R.id.item_layout);
        }
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }
}
