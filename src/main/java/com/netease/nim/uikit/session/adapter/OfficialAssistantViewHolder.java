/*
 * Holds the views of one official-assistant row. They are looked up once by id when the holder is
 * created, so binding can set them without repeated lookups. The casts require the layout's ids to
 * have these view types, or construction throws ClassCastException. rl_text, rl_http and rl_pic
 * are the three panels the adapter switches between by message type.
 */
package com.netease.nim.uikit.session.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.session.widget.RoundRectangleImageView;

public class OfficialAssistantViewHolder extends RecyclerView.ViewHolder {
    public TextView tvTime;
    public RelativeLayout rlText;
    public TextView tvText;
    public RelativeLayout rlHttp;
    public RoundRectangleImageView ivHttp;
    public TextView tvEnter;
    public TextView tvLink;
    public RelativeLayout rlPic;
    public RoundRectangleImageView ivPic;
    public View newTag;

    public OfficialAssistantViewHolder(View view) {
        super(view);
        tvTime = (TextView) view.findViewById(R.id.tv_time);
        rlText = (RelativeLayout) view.findViewById(R.id.rl_text);
        tvText = (TextView) view.findViewById(R.id.tv_text);
        rlHttp = (RelativeLayout) view.findViewById(R.id.rl_http);
        ivHttp = (RoundRectangleImageView) view.findViewById(R.id.iv_http);
        tvEnter = (TextView) view.findViewById(R.id.tv_enter);
        tvLink = (TextView) view.findViewById(R.id.tv_text);
        rlPic = (RelativeLayout) view.findViewById(R.id.rl_pic);
        ivPic = (RoundRectangleImageView) view.findViewById(R.id.iv_pic);
        // newTag stays a plain View, because the adapter only toggles its visibility.
        newTag = view.findViewById(R.id.new_tag);
    }
}
