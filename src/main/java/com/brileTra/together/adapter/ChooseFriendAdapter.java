/*
 * Backs a contact picker list. Each row shows an avatar, a remark name, and either a selection box
 * or a share button, chosen by the bean's isNormalOrShare flag. Rows 0 and 1 get fixed mipmap
 * images in place of a loaded avatar. setDatas swaps the list without notifying, and getDatas
 * returns the live list.
 */
package com.brileTra.together.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.brileTra.together.R;
import com.brileTra.together.bean.ContactUserSortBean;

import java.util.ArrayList;

public class ChooseFriendAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Starts empty, so the list shows no rows before setDatas. getCount also guards against a null
     * list being set later.
     */
    private ArrayList<ContactUserSortBean> datas = new ArrayList<ContactUserSortBean>();

    public ChooseFriendAdapter(Context mContext) {
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public ContactUserSortBean getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the bean's hashCode, so two beans with equal hashes report the same id.
        return datas.get(position).hashCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        ViewHolder holder = null;
        boolean isTag = false;
        // isTag marks a newly inflated view that needs a new holder. A recycled view brings its
        // holder back through the tag.
        if (convertView == null) {
            isTag = true;
            // Inflated with a null parent, so layout params from the root of the item XML are not
            // applied.
            convertView = mInflater.inflate(R.layout.choose_friend_item, null);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        if (isTag) {
            holder = new ViewHolder();
            holder.header = (HeadImageView) convertView.findViewById(R.id.head_hv);
            holder.selectImg = (ImageView) convertView.findViewById(R.id.iv_select_friend);
            holder.remarks = (TextView) convertView.findViewById(R.id.tv_name);
            holder.shareImg = (ImageView) convertView.findViewById(R.id.iv_share);
            convertView.setTag(holder);
        }
        // The avatar load is requested for every row. The fixed images for positions 0 and 1 are
        // set after that call.
        holder.header.loadBuddyAvatar(datas.get(position).getAccount());
        if (position == 0) {
            holder.header.setImageResource(R.mipmap.wechat_choose);
        }

        if (position == 1) {
            holder.header.setImageResource(R.mipmap.qq_choose);
        }


        holder.remarks.setText(datas.get(position).getRemarkName());

        if (datas.get(position).isSelected()) {
            holder.selectImg.setImageResource(R.drawable.groupchat_select_friend_sel);
        } else {
            holder.selectImg.setImageResource(R.drawable.groupchat_select_friend_nor);
        }


        // True means plain selection mode, which shows the box. False means share mode, which
        // shows only the share button.
        if (datas.get(position).isNormalOrShare()) {
            //普通选择
            holder.shareImg.setVisibility(View.GONE);
            holder.selectImg.setVisibility(View.VISIBLE);
        } else {//分享
            holder.shareImg.setVisibility(View.VISIBLE);
            holder.selectImg.setVisibility(View.GONE);
        }
        return convertView;
    }

    public static final class ViewHolder {
        public HeadImageView header;
        public TextView remarks;//备注名
        public ImageView selectImg;//选择框
        public ImageView shareImg;//分享按钮
    }

    public ArrayList<ContactUserSortBean> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<ContactUserSortBean> datas) {
        this.datas = datas;
    }
}
