/*
 * Shows a group text task as a list whose rows are either a title row or a member's text-answer
 * row. getItemViewType picks the row kind from each item's type in taskList, onCreateViewHolder
 * inflates the matching layout for view type 0 or 1, and onBindViewHolder casts the holder back
 * and fills it, so all three must agree on the type numbers. A member row shows either that
 * member's saved answer or an input box, depending on whether the task is already done. Tapping
 * the avatar opens the member's page, and tapping commit posts two events on the default EventBus
 * carrying the typed text.
 */
package com.brileTra.together.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.brileTra.together.R;
import com.brileTra.together.bean.GroupItemTaskDetailBean;
import com.brileTra.together.bean.SendCompleteTaskBean;
import com.brileTra.together.bean.SendGroupTaskTipsBean;
import com.brileTra.together.mvp.activity.myfriend.FriendPageActivity;
import com.brileTra.together.utils.CommonUtils;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.widget.imageview.CircleImageView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 * 文本类型的任务item
 */
public class GroupTextTaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{

    private OnItemClickLitener mOnItemClickLitener;
    /**
     * Declared as an Activity because it is used for more than inflating and Glide loads: it is
     * also passed when hiding the keyboard and used to start FriendPageActivity.
     */
    private Activity mContext;
    /**
     * Rows in display order: title rows and member rows share this one list, and a list index is
     * the adapter position. Null is treated as an empty list.
     */
    private ArrayList<GroupItemTaskDetailBean> taskList;

    public GroupTextTaskAdapter(Activity mContext,
            ArrayList<GroupItemTaskDetailBean> taskList)
    {
        this.mContext = mContext;
        this.taskList = taskList;
    }

    /**
     * Leaves taskList null, so getItemCount reports zero items.
     */
    public GroupTextTaskAdapter(Activity mContext)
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

        RecyclerView.ViewHolder holder;
        // View type 0 gets the title layout; any other value gets the text-task layout.
        if (viewType == 0)
        {
            holder = new TitleViewHolder(
                    LayoutInflater.from(mContext).inflate(R.layout.group_task_title,
                            parent,
                            false));
        }
        else
        {
            TextTaskHolder textTaskHolder = new TextTaskHolder(
                    LayoutInflater.from(mContext)
                            .inflate(R.layout.group_task_text_item,
                                    parent,
                                    false));
            holder = textTaskHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
            int position)
    {
        // Derives the type again from the item, so the cast below matches the holder that
        // onCreateViewHolder built for that same type.
        int type = getItemViewType(position);
        if (type == 0)
        {
            initTitleHolder((TitleViewHolder) holder, position);
        }
        else if (1 == type)
        {
            initTextTaskHolder((TextTaskHolder) holder, position);
        }
    }

    private void initTextTaskHolder(final TextTaskHolder holder, final int position)
    {

        // The avatar is reloaded on each bind because the holder may have shown another member
        // before.
        Glide.with(mContext)
                .load(taskList.get(position).getHeadPic())
                .into(holder.header);
        holder.nickName.setText(taskList.get(position).getNickName());
        holder.date.setText(taskList.get(position).getCommitTime());

        // 设置上性别和年龄
        if (taskList.get(position).getSex() == 1)
        {
            // Sex 1 gets the male badge background; every other value, unknown ones included, gets
            // the female one.
            holder.age.setBackgroundResource(R.drawable.sex_man_bg);
        }
        else
        {
            holder.age.setBackgroundResource(R.drawable.sex_women_bg);
        }

        // Concatenating with an empty string turns the numeric age into text; an int passed
        // straight to setText would be read as a string resource id.
        holder.age.setText("" + taskList.get(position).getAge());

        // 是否已经完成了任务
        if (taskList.get(position).isMySelfIsDoneTask())
        {
            // Both branches set both layouts because a recycled holder keeps whatever visibility
            // its previous row left behind.
            holder.inputTextLayout.setVisibility(View.GONE);
            holder.showTextLayout.setVisibility(View.VISIBLE);
            holder.showContentTv.setText(taskList.get(position).getAnswer());
        }
        else
        {
            holder.inputTextLayout.setVisibility(View.VISIBLE);
            holder.showTextLayout.setVisibility(View.GONE);
        }

        // Each bind attaches new listeners that capture this row's position, replacing those of
        // the row the holder showed before.
        holder.header.setOnClickListener(new View.OnClickListener()
        {

            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                // personHomePage does nothing for an empty or null accid, so a tap on such a row
                // has no effect.
                personHomePage(taskList.get(position).getAccid());
            }
        });
        // Commit hides the keyboard, then posts a SendGroupTaskTipsBean, then a
        // SendCompleteTaskBean with the typed text, in that order.
        holder.commitTv.setOnClickListener(new View.OnClickListener()
        {

            @Override
            @Instrumented
            public void onClick(View v)
            {
                VdsAgent.onClick(this, v);
                CommonUtils.toHindKeyBoard(mContext);
                SendGroupTaskTipsBean tipsBean = new SendGroupTaskTipsBean();
                EventBus.getDefault().post(tipsBean);

                SendCompleteTaskBean bean = new SendCompleteTaskBean();
                bean.setTaskContent(VdsAgent.trackEditTextSilent(holder.toInputedt).toString());
                // Nickname and task type come from the item at index 1 of taskList, whatever row
                // was tapped, so the list must hold at least two items when commit is tapped.
                bean.setNickname(taskList.get(1).getNickName());
                bean.setTaskType(taskList.get(1).getAnswerType());
                EventBus.getDefault().post(bean);
            }
        });
        // Any change to the input, deleting text included, shows the submit area; this watcher
        // never hides it again.
        holder.toInputedt.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count)
            {
                holder.submitLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
    }

    /** 跳转到个人的主页 */
    private void personHomePage(String accid)
    {
        // Without an account id there is no page to open, so nothing starts.
        if (!TextUtils.isEmpty(accid))
        {
            Intent intent = new Intent(mContext,FriendPageActivity.class);
            // The account id travels to FriendPageActivity as the extra "accid".
            intent.putExtra("accid",accid);
            mContext.startActivity(intent);
        }
    }

    private void initTitleHolder(TitleViewHolder holder, int position)
    {
        // Wraps the title in hash marks, e.g. a title Cooking shows as #Cooking#.
        holder.teamTaskName.setText("#"+taskList.get(position).getTeamTaskTitle()+"#");
    }

    @Override
    public int getItemCount()
    {
        return taskList == null ? 0 : taskList.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Only TITLETYPE maps to 0; MYSELFETYPE, NORMALTYPE, any other type, and a null or empty
        // list all give 1, so a user's own row and other members' rows share the text-task layout.
        if (taskList != null && taskList.size() > 0)
        {
            // 如果集合中的item为title类型
            if (taskList.get(position).getItemType() == Constants.TITLETYPE)
            {
                return 0;

                // 如果是自己的类型
            }
            else if (taskList.get(position).getItemType() == Constants.MYSELFETYPE)
            {
                return 1;
            }
            else if (taskList.get(position).getItemType() == Constants.NORMALTYPE)
            {
                return 1;
            }
        }
        return 1;
    }

    /**
     * Holds the views of a member row, looked up once here so binding does not search the view
     * tree again.
     */
    public static class TextTaskHolder extends RecyclerView.ViewHolder
    {

        public EditText toInputedt;
        public TextView commitTv;
        public View inputTextLayout;
        public View showTextLayout;
        public View submitLayout;
        public CircleImageView header;
        public TextView nickName;
        public TextView date;
        public TextView age;
        public TextView showContentTv;

        public TextTaskHolder(View itemView)
        {
            super(itemView);
            toInputedt = (EditText) itemView.findViewById(R.id.et_text);
            commitTv = (TextView) itemView.findViewById(R.id.commit_text_tv);
            nickName = (TextView) itemView.findViewById(R.id.tv_nickname);
            age = (TextView) itemView.findViewById(R.id.tv_age);
            date = (TextView) itemView.findViewById(R.id.tv_date);
            inputTextLayout = itemView.findViewById(R.id.input_text_layout);
            showTextLayout = itemView.findViewById(R.id.show_text_layout);
            submitLayout = itemView.findViewById(R.id.rl_submit_rv);
            showContentTv = (TextView) itemView.findViewById(R.id.tv_content);
            header = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
        }

    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder
    {

        public TextView teamTaskName;

        public TitleViewHolder(View view)
        {
            super(view);
            teamTaskName = (TextView) view.findViewById(R.id.tv_title);
        }

    }

    /**
     * Callback shape for row clicks and long clicks, stored through setOnItemClickLitener.
     */
    public interface OnItemClickLitener
    {

        void onItemClick(View view,
                int position);

        void onItemLongClick(View view,
                int position);
    }

}
