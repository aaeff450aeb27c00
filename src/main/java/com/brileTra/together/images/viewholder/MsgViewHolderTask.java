/*
 * Renders a task message as one of three layouts, chosen from JSON held in the content after its
 * first 8 characters: a plain task card, a card with a game intro above it, or a finished-task
 * card. The same JSON is parsed twice, into a MessageTaskBean for the click handler and into a
 * fastjson object for the display fields. Both results are kept in fields, so the shared click
 * listener always acts on the message bound most recently. Tapping a card launches a text, voice
 * or picture task activity, chosen by answerType.
 */
package com.brileTra.together.images.viewholder;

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
import com.netease.nim.uikit.session.bean.MessageTaskBean;
import com.netease.nim.uikit.session.constant.UserCache;
import com.brileTra.together.R;
import com.brileTra.together.images.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

public class MsgViewHolderTask extends MsgViewHolderBase {

    private TextView tvGame;
    private LinearLayout llTask;
    private TextView tvTitle;
    private LinearLayout llFinish;
    private TextView tvClickFinish;
    private TextView tvFinish;
    private TextView tvFinishTitle;
    private Gson gson = new Gson();
    /**
     * Overwritten on every bind; a parse failure sets it to null, and the click handler then does
     * nothing.
     */
    private MessageTaskBean mMessageTaskBean;
    /**
     * Set from the JSON on each successful bind, and left unchanged when parsing fails.
     */
    private String answerType = "";
    private static String WORD = "WORD";
    private static String VOICE = "VOICE";
    private static String PICTURE = "PICTURE";

    public MsgViewHolderTask(
            BaseMultiItemFetchLoadAdapter adapter) {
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

    @Override
    protected void bindContentView() {
        String content = message.getContent().toString();
        // Content shorter than 8 characters leaves an empty string to parse. If either parser
        // throws a runtime exception or returns null, all three layouts are hidden and nothing
        // else is bound.
        String task = content.length() >= 8 ? content.substring(8, content.length()) : "";
        JSONObject jsonObject;
        try {
            mMessageTaskBean = gson.fromJson(task, MessageTaskBean.class);
            jsonObject = JSON.parseObject(task);
        } catch (RuntimeException e) {
            mMessageTaskBean = null;
            jsonObject = null;
        }
        if (mMessageTaskBean == null || jsonObject == null) {
            tvGame.setVisibility(View.GONE);
            llTask.setVisibility(View.GONE);
            llFinish.setVisibility(View.GONE);
            return;
        }
        answerType = jsonObject.getString("answerType");
        Log.e("p2ptask", "" + task);
        // An empty or missing taskIntroduce gives the plain card, with the title wrapped in '#'.
        // The one fixed game prompt gives the game card. Any other text is treated as a finished
        // task and shows that text, with the title in angle brackets.
        if (TextUtils.isEmpty(jsonObject.getString("taskIntroduce"))) {
            System.out.println("null---" + jsonObject);
            tvGame.setVisibility(View.GONE);
            llTask.setVisibility(View.VISIBLE);
            llFinish.setVisibility(View.GONE);
            String title = "任务：#" + jsonObject.getString("taskTitle") + "#";
            tvTitle.setText(title);
            llTask.setOnClickListener(click);
        } else if (jsonObject.getString("taskIntroduce").equals("你们需要先玩儿一个小游戏，加深彼此的了解")) {
            System.out.println("加深彼此---" + jsonObject);
            tvGame.setVisibility(View.VISIBLE);
            llTask.setVisibility(View.VISIBLE);
            llFinish.setVisibility(View.GONE);
            tvGame.setText(jsonObject.getString("taskIntroduce"));
            String title = "任务：" + jsonObject.getString("taskTitle");
            tvTitle.setText(title);
            llTask.setOnClickListener(click);
        } else {
            System.out.println("完成任务---" + jsonObject);
            tvGame.setVisibility(View.GONE);
            llTask.setVisibility(View.GONE);
            llFinish.setVisibility(View.VISIBLE);
            tvFinish.setText(jsonObject.getString("taskIntroduce"));
            tvFinishTitle.setText("<" + jsonObject.getString("taskTitle") + ">");
            llFinish.setOnClickListener(click);
        }
    }

    /**
     * Shared by all three layouts. It sends the current user's id and token, the task id and type
     * 0. For matchId it sends the bean's own matchId when the current user is the bean's userId,
     * and the matched user's matchId otherwise.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            if (mMessageTaskBean == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("userId", UserCache.getUserId());
            intent.putExtra("token", UserCache.getToken());
            if (UserCache.getUserId() == (mMessageTaskBean.getUserId())) {
                intent.putExtra("matchId", mMessageTaskBean.getMatchId());          // 自己matchId
            } else {
                intent.putExtra("matchId", mMessageTaskBean.getMatchUserMatchId()); // 用户matchId
            }
            intent.putExtra("taskId", mMessageTaskBean.getTaskPublishId());
            intent.putExtra("type", 0);
            // Any answerType other than WORD, VOICE or PICTURE returns without starting anything,
            // including the initial empty string.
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

    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
