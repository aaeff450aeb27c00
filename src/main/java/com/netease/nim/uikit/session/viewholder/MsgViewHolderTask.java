/*
 * Renders a one-to-one task message in the chat list. Binding strips an 8-character prefix and
 * reads the remaining JSON into a MessageTaskBean and a fastjson object. The taskIntroduce field
 * picks one of three cards: a new task, a fixed "play a game first" prompt, or a finish notice.
 * One shared listener opens a task activity chosen by answerType, passing the current user, the
 * token, a match id that depends on who owns the task, and the task publish id.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.bean.MessageTaskBean;
import com.netease.nim.uikit.session.constant.UserCache;

public class MsgViewHolderTask extends MsgViewHolderBase {

    private LinearLayout llTask, llFinish;
    private TextView tvGame, tvTitle;
    private TextView tvClickFinish;
    private TextView tvFinish, tvFinishTitle;

    private static String WORD = "WORD";
    private static String VOICE = "VOICE";
    private static String PICTURE = "PICTURE";

    /**
     * Filled from the JSON at bind time. It decides which activity the listener opens, if any.
     */
    private String answerType = "";
    private MessageTaskBean mMessageTaskBean;


    public MsgViewHolderTask(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.nim_message_item_task;
    }

    @Override
    protected void inflateContentView() {
        tvGame = (TextView) findViewById(R.id.tv_game);
        llTask = (LinearLayout) findViewById(R.id.ll_task);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvClickFinish = (TextView) findViewById(R.id.tv_click_finish);
        llFinish = (LinearLayout) findViewById(R.id.ll_finish);
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        tvFinishTitle = (TextView) findViewById(R.id.tv_finish_title);
    }

    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this, view);
            Intent intent = new Intent();
            intent.putExtra("userId", UserCache.getUserId());
            intent.putExtra("token", UserCache.getToken());

            // If the current user owns the task, the task's matchId is sent. Otherwise the other
            // side's match id is sent.
            if (UserCache.getUserId() == mMessageTaskBean.getUserId()) {
                intent.putExtra("matchId", mMessageTaskBean.getMatchId());
            } else {
                intent.putExtra("matchId", mMessageTaskBean.getMatchUserMatchId());
            }
            // Unlike the group holder, the taskId extra here is the publish id.
            intent.putExtra("taskId", mMessageTaskBean.getTaskPublishId());
            intent.putExtra("type", 0);
            // The answer type picks the screen, so "VOICE" opens TaskSoundActivity. A null or
            // unrecognized type returns before startActivity, so the tap does nothing.
            if (WORD.equals(answerType)) {
                intent.setClassName(context, "com.brileTra.together.mvp.activity.heartfeel.TaskTextActivity");
            } else if (VOICE.equals(answerType)) {
                intent.setClassName(context, "com.brileTra.together.mvp.activity.heartfeel.TaskSoundActivity");
            } else if (PICTURE.equals(answerType)) {
                intent.setClassName(context, "com.brileTra.together.mvp.activity.heartfeel.TaskPictureActivity");
            } else {
                return;
            }
            context.startActivity(intent);
        }
    };
    private Gson gson = new Gson();

    @Override
    protected void bindContentView() {
        String str = message.getContent().toString();
        // Content shorter than 8 characters throws StringIndexOutOfBoundsException here.
        String taskjson = str.substring(8, str.length());
        mMessageTaskBean = gson.fromJson(taskjson, MessageTaskBean.class);
        Log.e("uikittask", "" + str);
        JSONObject jsonObject = JSON.parseObject(taskjson);
        answerType = jsonObject.getString("answerType");
        // Branch order matters. The empty check must come first, because the equals call below
        // would throw on a null taskIntroduce.
        if (TextUtils.isEmpty(jsonObject.getString("taskIntroduce"))) {
            System.out.println("null---" + jsonObject);
            tvGame.setVisibility(View.GONE);
            llTask.setVisibility(View.VISIBLE);
            llFinish.setVisibility(View.GONE);
            String title = "任务：#" + jsonObject.getString("taskTitle") + "#";
            // The new-task card wraps the title in hashes, so taskTitle "X" shows "任务：#X#".
            tvTitle.setText(title);
            llTask.setOnClickListener(click);
        } else if (jsonObject.getString("taskIntroduce").equals("你们需要先玩儿一个小游戏，加深彼此的了解")) {
            //加深彼此
            System.out.println("加深彼此---" + jsonObject);
            tvGame.setVisibility(View.VISIBLE);
            llTask.setVisibility(View.VISIBLE);
            llFinish.setVisibility(View.GONE);
            // The game card shows both the prompt and the task card. Its title has no hashes, for
            // example "任务：X".
            tvGame.setText(jsonObject.getString("taskIntroduce"));
            String title = "任务：" + jsonObject.getString("taskTitle");
            tvTitle.setText(title);
            llTask.setOnClickListener(click);

        } else {
            //完成任务
            System.out.println("完成任务---" + jsonObject);
            tvGame.setVisibility(View.GONE);
            llTask.setVisibility(View.GONE);
            llFinish.setVisibility(View.VISIBLE);
            tvFinish.setText(jsonObject.getString("taskIntroduce"));
            // The title is wrapped in angle brackets, so "X" shows as "<X>".
            tvFinishTitle.setText("<" + jsonObject.getString("taskTitle") + ">");
            // The finish card still opens the same answerType-based activity when tapped.
            llFinish.setOnClickListener(click);
        }
    }

    @Override
    protected boolean isMiddleItem() {
        return true;
    }

}
