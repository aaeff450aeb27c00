/*
 * Shows contacts grouped by sort letter in a ListView and acts as a SectionIndexer whose section
 * is the character code of a row's first sort letter. getView shows the letter header only on the
 * first row of each section, found by comparing the row position with getPositionForSection. A
 * first row flagged as a group gets the group entry icon and no letter. Gender sets the age badge
 * colour, and a row named "群聊" uses a bundled drawable. list must be non-null and every
 * sort-letter string non-empty.
 */
package com.brileTra.together.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.brileTra.together.R;
import com.brileTra.together.bean.ContactUserSortBean;

import java.util.List;

public class ContactUserSortAdapter extends BaseAdapter implements SectionIndexer {
    /**
     * getCount reads list.size() directly, so a null list here or in updateListView fails on the
     * first count.
     */
    private List<ContactUserSortBean> list = null;
    private Context mContext;

    public ContactUserSortAdapter(Context mContext, List<ContactUserSortBean> list) {
        this.list = list;
        this.mContext = mContext;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<ContactUserSortBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        // Row ids are plain positions, so they change whenever rows move.
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        final ContactUserSortBean mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.user_list_item, null);
            viewHolder.tvLetter = (TextView) view
                    .findViewById(R.id.tv_sort_num);
            viewHolder.ivAvatar = (ImageView) view
                    .findViewById(R.id.iv_avatar);
            viewHolder.tvName = (TextView) view
                    .findViewById(R.id.tv_name);
            viewHolder.tvWarn = (TextView) view
                    .findViewById(R.id.tv_warn);
            viewHolder.ivGroupEnterTeamChat = (ImageView) view.findViewById(R.id.iv_group_enterTeamChat);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        //根据position获取首字符的Char ascii值
        int section = getSectionForPosition(position);

        //如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            // Example with sort letters A, A, B: row 0 has section 'A', whose first index is 0, so
            // it shows "A". Row 1 also maps to index 0 and hides its letter. Row 2 is the first
            // 'B' and shows "B".
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(mContent.getSortLetters());
        } else {
            // INVISIBLE rather than GONE keeps the header's space, so every row keeps the same
            // height.
            viewHolder.tvLetter.setVisibility(View.INVISIBLE);
        }

        // Applies only to position 0, and only when that bean is marked as a group. The letter
        // header is hidden even if the section check above showed it.
        if (position == 0 && list.get(0).getGroup()) {
            viewHolder.tvLetter.setVisibility(View.INVISIBLE);
            viewHolder.tvWarn.setVisibility(View.INVISIBLE);
            viewHolder.ivGroupEnterTeamChat.setVisibility(View.VISIBLE);
        } else {
            viewHolder.ivGroupEnterTeamChat.setVisibility(View.GONE);
        }

        //判断性别
        if (list.get(position).getGender() == GenderEnum.FEMALE) {
            viewHolder.tvWarn.setBackgroundResource(R.drawable.contact_user_red_shape);
        } else {
            viewHolder.tvWarn.setBackgroundResource(R.drawable.contact_user_green_shape);
        }

        viewHolder.tvName.setText(list.get(position).getName());

        // The age both fills and gates the badge. TextUtils.isEmpty treats null and "" alike and
        // hides it.
        viewHolder.tvWarn.setText(list.get(position).getAge());
        if (TextUtils.isEmpty(list.get(position).getAge())) {
            viewHolder.tvWarn.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.tvWarn.setVisibility(View.VISIBLE);
        }
        // Calling equals on the literal tolerates a null name.
        if("群聊".equals(list.get(position).getName())){
            Glide.with(mContext).load(R.drawable.contact_group).into(viewHolder.ivAvatar);
        }else{
            Glide.with(mContext).load(list.get(position).getAvatar()).into(viewHolder.ivAvatar);
        }

        return view;

    }


    /**
     * 根据ListView的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        // Returns the first character as is, as an int, without upper-casing; for example "B"
        // gives 66.
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    public int getPositionForSection(int section) {
        // A linear scan that runs once per bound row. It returns the first row whose upper-cased
        // first letter equals the section, or -1 when none matches.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * 提取英文的首字母，非英文字母用#代替。
     *
     * @param str
     * @return
     */
    private String getAlpha(String str) {
        // Trims, keeps the first character and upper-cases it. " bob" gives "B" and "1abc" gives
        // "#". A string that is empty after trimming throws from substring.
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        // 正则表达式，判断首字母是否是英文字母
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else {
            return "#";
        }
    }

    @Override
    public Object[] getSections() {
        // No section label array is supplied.
        return null;
    }


    static final class ViewHolder {
        TextView tvLetter;
        public ImageView ivAvatar;
        TextView tvName;
        TextView tvWarn;
        private ImageView ivGroupEnterTeamChat;//群聊入口
    }

}
