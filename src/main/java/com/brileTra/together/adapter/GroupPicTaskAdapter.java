/*
 * Shows a team picture task as a RecyclerView list: title rows get a header layout and every other
 * row gets a member's picture card. getItemViewType maps each bean's item type to view type 0 or
 * 1, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills it. On a picture
 * card, the commit button first posts a tips event on EventBus. commitVoice then uploads a local
 * image through OSSUtils before send posts a completion event, while a path that already has the
 * remote prefix is sent as is. The add-picture button is routed to this adapter's own onClick,
 * which posts a ShowPicPopBean.
 */
package com.brileTra.together.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.utils.MediaPlayerUtil;
import com.brileTra.together.R;
import com.brileTra.together.bean.GroupItemTaskDetailBean;
import com.brileTra.together.bean.SendCompleteTaskBean;
import com.brileTra.together.bean.SendGroupTaskTipsBean;
import com.brileTra.together.bean.ShowPicPopBean;
import com.brileTra.together.mvp.activity.MultiGalleryActivity;
import com.brileTra.together.mvp.activity.myfriend.FriendPageActivity;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.OSSUtils;
import com.brileTra.together.widget.imageview.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description: 有关团队形式互动的图片类型adapter
 */

public class GroupPicTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private static String TAG = "itemtest";
    private static final int ACTION_NORMAL = 0;
    private static final int ACTION_PLAYING = 1;
    private static final int ACTION_PAUSE = 2;

    private int mCurrentActionState = ACTION_NORMAL;

    /**
     * Rows to show, title rows and picture rows mixed. It stays null with the one-argument
     * constructor, in which case getItemCount reports 0.
     */
    private ArrayList<GroupItemTaskDetailBean> taskList;
    private OnItemClickLitener mOnItemClickLitener;
    private Context mContext;

    public GroupPicTaskAdapter(Context mContext, ArrayList<GroupItemTaskDetailBean> taskList) {
        this.mContext = mContext;
        this.taskList = taskList;
    }

    /**
     * Leaves taskList null, so the adapter reports zero rows.
     */
    public GroupPicTaskAdapter(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Releases the player held by MediaPlayerUtil through its static realese call.
     */
    public void stop() {
        MediaPlayerUtil.realese();
    }

    public interface OnItemClickLitener {
        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);
    }


    /**
     * Only the add-picture button is routed here, and only in initTextTaskHolder. It posts a
     * ShowPicPopBean on the default EventBus for whichever subscriber handles the picture popup;
     * any other view id falls through the switch and does nothing.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the GrowingIO analytics agent before handling it.
        VdsAgent.onClick(this, view);
        switch (view.getId()) {
            case R.id.iv_add_pic:

                EventBus.getDefault().post(new ShowPicPopBean());

                break;
        }
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {

        RecyclerView.ViewHolder holder = null;
        // View type 0 is the title row from getItemViewType; every other value, including 1, gets
        // the picture card layout.
        if (viewType == 0) {
            View v = LayoutInflater.from(mContext).inflate(R.layout.group_task_title, parent, false);
            holder = new TitleViewHolder(v);
        } else {
            View v = LayoutInflater.from(mContext).inflate(R.layout.group_task_image_item, parent, false);
            holder = new PicTaskHolder(v);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Recomputes the type from the list so the cast matches the holder onCreateViewHolder
        // built for that same type.
        int type = getItemViewType(position);
        if (type == 0) {
            initTitleHolder(((TitleViewHolder) holder),position);
        } else if (1 == type) {
            initTextTaskHolder(((PicTaskHolder) holder), position);
        }
    }

    /**
     * Binds a picture row with its avatar, nickname, commit time, sex-coloured age badge and
     * answer image. It then picks which sub-layouts show from two flags, isMySelfIsDoneTask and
     * isPicCallBack. The click listeners capture the position passed in at bind time.
     */
    private void initTextTaskHolder(final PicTaskHolder holder, final int position) {

        Glide.with(mContext).load(taskList.get(position).getHeadPic()).into(holder.header);
        holder.nickName.setText(taskList.get(position).getNickName());
        holder.date.setText(taskList.get(position).getCommitTime());

        // Sex 1 uses the male badge; any other value, including 0, falls back to the female badge.
        if (taskList.get(position).getSex() == 1) {
            holder.age.setBackgroundResource(R.drawable.sex_man_bg);
        } else {
            holder.age.setBackgroundResource(R.drawable.sex_women_bg);
        }
        // Prefixing an empty string turns the int age into text. Passing the int straight to
        // setText would be read as a string resource id instead.
        holder.age.setText("" + taskList.get(position).getAge());

        Glide.with(mContext).load(taskList.get(position).getAnswer()).into(holder.iv_pic);
        // 判断我是不是做完任务了
        if (taskList.get(position).isMySelfIsDoneTask()) {
            // 如果做完任务了，我有没有返回照片
            if (taskList.get(position).isPicCallBack()) {
                // Done, and a picture came back: hide the add button and show the picture with its
                // delete and submit controls.
                holder.iv_add_pic.setVisibility(View.GONE);
                holder.picDoneLayout.setVisibility(View.VISIBLE);
                holder.deleteTask.setVisibility(View.VISIBLE);
                holder.submitLayout.setVisibility(View.VISIBLE);
            } else {
                // Done, but no picture returned: show the picture area only, with the delete and
                // submit controls hidden.
                holder.iv_add_pic.setVisibility(View.GONE);
                holder.picDoneLayout.setVisibility(View.VISIBLE);
                holder.iv_add_pic.setVisibility(View.GONE);
                holder.deleteTask.setVisibility(View.GONE);
                holder.submitLayout.setVisibility(View.GONE);
            }

        } else {
            // Not done yet: only the add button is shown. deleteTask and submitLayout keep
            // whatever visibility a recycled holder last had.
            holder.iv_add_pic.setVisibility(View.VISIBLE);
            holder.picDoneLayout.setVisibility(View.GONE);
        }
        // 点击头像
        holder.header.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                personHomePage(taskList.get(position).getAccid());
            }
        });

        // 放大图片
        holder.iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                MultiGalleryActivity.startWatchPictureActivity(mContext  ,taskList.get(position).getAnswer());
            }
        });

        // 提交
        holder.commitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);

                // The tips event is posted before commitVoice begins any upload.
                SendGroupTaskTipsBean sendGroupTaskTipsBean = new SendGroupTaskTipsBean();
                // 发送信息提示给底部view
                EventBus.getDefault().post(sendGroupTaskTipsBean);
                // 上传照片并发送完成事件
                commitVoice(taskList.get(position).getAnswer());
            }
        });

        // 添加照片
        holder.iv_add_pic.setOnClickListener(this);
        // 删除照片
        holder.deleteTask.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // Deleting only flips this holder's views back to the add button; taskList is
                // untouched, so the next rebind restores the flag-based layout.
                holder.iv_add_pic.setVisibility(View.VISIBLE);
                holder.picDoneLayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * A null or empty accid does nothing; otherwise the friend page is opened with the id in the
     * "accid" extra.
     */
    private void personHomePage(String accid) {
        if (!TextUtils.isEmpty(accid)) {
            Intent intent = new Intent(mContext, FriendPageActivity.class);
            intent.putExtra("accid", accid);
            mContext.startActivity(intent);
        }
    }

    /**
     * 本地图片先上传，再发送完成事件
     */
    private void commitVoice(final String headPath) {

        // A path without the remote prefix is treated as a local file and uploaded. The finish
        // listener is registered through OSSUtils right after uploadP is called, and on success
        // the returned picture address is sent. On an upload error nothing is posted.
        if (!headPath.contains("http://image.cdn.example")) {
            OSSUtils.uploadP(mContext, headPath);
            OSSUtils.setmUploadPFinish(new OSSUtils.UploadPFinish() {
                @Override
                public void onUploadPFinish(String pic) {
                    send(pic);
                }

                @Override
                public void onUploadPError(String error) {

                }
            });

        } else {
            send(headPath);
        }
    }

    /**
     * Wraps the picture address in a SendCompleteTaskBean along with a nickname and answer type
     * read from taskList and an empty translated content. It then posts the bean on the default
     * EventBus.
     */
    private void send(String path) {
        SendCompleteTaskBean sendCompleteTaskBean = new SendCompleteTaskBean();
        sendCompleteTaskBean.setTaskContent(path);
        sendCompleteTaskBean.setNickname(taskList.get(1).getNickName());
        sendCompleteTaskBean.setTaskType(taskList.get(1).getAnswerType());
        sendCompleteTaskBean.setTaskContentTrans("");

        EventBus.getDefault().post(sendCompleteTaskBean);
    }

    private void initTitleHolder(TitleViewHolder viewHolder,int position) {
        // Wraps the team task title in # marks; for example, a title Morning Walk shows as
        // #Morning Walk#.
        viewHolder.teamTaskName.setText("#"+taskList.get(position).getTeamTaskTitle()+"#");
    }

    @Override
    public int getItemCount() {

        return null == taskList ? 0 : taskList.size();
    }

    @Override
    public int getItemViewType(int position) {

        // Title items map to 0. Self items, normal items, any other item type, and a null or empty
        // list all map to 1.
        if (taskList != null && taskList.size() > 0) {
            if (taskList.get(position).getItemType() == Constants.TITLETYPE) {
                return 0;

            } else if (taskList.get(position).getItemType() == Constants.MYSELFETYPE) {

                return 1;
            } else if (taskList.get(position).getItemType() == Constants.NORMALTYPE) {
                return 1;
            }
        }
        return 1;
    }

    /**
     * Header row holding only the task title text.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        public TextView teamTaskName;
        public TitleViewHolder(View view) {
            super(view);

            teamTaskName = view.findViewById(R.id.tv_title);
        }
    }

    /**
     * Views of one picture card, looked up once when the holder is created so that binding reuses
     * the references.
     */
    public static class PicTaskHolder extends RecyclerView.ViewHolder {

        public TextView nickName;
        public TextView age;
        public TextView date;
        public TextView commitTv;
        public CircleImageView header;
        public View picDoneLayout;
        public View submitLayout;
        public ImageView iv_add_pic;
        public ImageView deleteTask;
        public ImageView iv_pic;

        public PicTaskHolder(View itemView) {
            super(itemView);
            nickName = itemView.findViewById(R.id.tv_nickname);
            age = itemView.findViewById(R.id.tv_age);
            date = itemView.findViewById(R.id.tv_date);
            header = itemView.findViewById(R.id.iv_avatar);
            picDoneLayout = itemView.findViewById(R.id.pic_done_layout);
            submitLayout = itemView.findViewById(R.id.submitLayout);
            iv_add_pic = itemView.findViewById(R.id.iv_add_pic);
            deleteTask = itemView.findViewById(R.id.deleteTaskImg);
            iv_pic = itemView.findViewById(R.id.iv_pic);
            commitTv = itemView.findViewById(R.id.commitTV);
        }
    }

}
