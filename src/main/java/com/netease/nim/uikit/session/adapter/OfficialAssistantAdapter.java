/*
 * A RecyclerView adapter that lists SysMsg items from a list it holds by reference, so changes to
 * that list show only after the adapter is notified. Each row shows a formatted time and a new
 * tag, and the new tag appears only at position 0. Each row also shows one of three panels, chosen
 * by the message type: 1 for text, 2 for an image, and 3 for a link card that opens a web page
 * when tapped.
 */
package com.netease.nim.uikit.session.adapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.util.sys.TimeUtil;
import com.netease.nim.uikit.recent.bean.SysMsg;

import java.util.List;

public class OfficialAssistantAdapter extends RecyclerView.Adapter<OfficialAssistantViewHolder> {
    private Activity mContext;
    private List<SysMsg> messages;

    /**
     * The list must be non-null, because getItemCount and onBindViewHolder read it directly.
     */
    public OfficialAssistantAdapter(Activity mContext, List<SysMsg> messages) {
        this.mContext = mContext;
        this.messages = messages;
    }

    @Override
    public OfficialAssistantViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        OfficialAssistantViewHolder viewHolder;
        // The row is inflated against the parent with attachToRoot false, because RecyclerView
        // attaches it itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_item_official_assistant, parent, false);
        viewHolder = new OfficialAssistantViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(OfficialAssistantViewHolder holder, int position) {
        final SysMsg sysMsg = messages.get(position);
        holder.tvTime.setText(TimeUtil.getTimeShowString(sysMsg.getTime(), false));
        // Holders are reused, so the tag is set both ways each time; otherwise a recycled row
        // could keep a stale tag.
        if (position == 0) {
            holder.newTag.setVisibility(View.VISIBLE);
        } else {
            holder.newTag.setVisibility(View.GONE);
        }
        // Each branch sets all three panels' visibility for the same reuse reason. A type other
        // than 1, 2 or 3 leaves the panels as the previous binding left them.
        if (messages.get(position).getType() == 1) { //显示文字
            holder.rlText.setVisibility(View.VISIBLE);
            holder.rlHttp.setVisibility(View.GONE);
            holder.rlPic.setVisibility(View.GONE);
            holder.tvText.setText(sysMsg.getText());
        } else if (messages.get(position).getType() == 2) { //显示图片
            holder.rlText.setVisibility(View.GONE);
            holder.rlHttp.setVisibility(View.GONE);
            holder.rlPic.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(sysMsg.getPic())
                    .into(holder.ivPic);
        } else if (messages.get(position).getType() == 3) { //显示链接
            holder.rlText.setVisibility(View.GONE);
            holder.rlHttp.setVisibility(View.VISIBLE);
            holder.rlPic.setVisibility(View.GONE);
            // The link card uses getPic as its centre-cropped thumbnail and getText as its
            // caption.
            Glide.with(mContext).load(sysMsg.getPic()).centerCrop().into(holder.ivHttp);
            holder.tvEnter.setText(sysMsg.getText());
            // On tap, an activity is started by class name. The extras carry the link URL under
            // "weburl", the whole SysMsg as a Serializable, and isShowShare set to true. Any
            // launch failure is caught and only its stack trace is printed.
            holder.rlHttp.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    try {
                        Intent mIntent = new Intent();
                        Bundle mBundle = new Bundle();
                        mBundle.putString("weburl", sysMsg.getLinkUrl());
                        mBundle.putSerializable("sysMsg",sysMsg);
                        mBundle.putBoolean("isShowShare", true);
                        mIntent.putExtras(mBundle);
                        mIntent.setClassName(mContext, "com.brileTra.together.mvp.activity.assistant.WebViewActivity");
                        mContext.startActivity(mIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }
}
