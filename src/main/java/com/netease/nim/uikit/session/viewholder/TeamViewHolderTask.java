/*
 * Shows a task notification card for a message whose content holds JSON after an eight-character
 * prefix. bindContentView parses that JSON twice: into a MessageTaskBean, whose ids the click
 * handler uses, and into a JsonObject. The JsonObject's taskIntroduce text picks one of four
 * layouts: a task card, a completion panel, a game intro above the task card, or nothing. Tapping
 * a visible card or panel opens an activity chosen by answerType, passing the user id and token
 * from UserCache along with the task and match ids.
 */
package com.netease.nim.uikit.session.viewholder;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.session.bean.MessageTaskBean;
import com.netease.nim.uikit.session.constant.UserCache;
import com.netease.nim.uikit.session.module.Container;
import com.netease.nim.uikit.session.module.list.MsgAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

/**
 * 任务透传
 *
 */

public class TeamViewHolderTask extends MsgViewHolderBase {

    private TextView tvGame;
    private LinearLayout llTask;
    private TextView tvTitle;
    private TextView tvClickFinish;
    private MessageTaskBean mMessageTaskBean;
    private LinearLayout llFinish;
    private TextView tvFinish;
    private String answerType = "";
    private TextView tvFinishTitle;

    /**
     * The accepted answerType values, each mapped to one task activity in the click handler.
     */
    private static String WORD = "WORD";
    private static String VOICE = "VOICE";
    private static String PICTURE = "PICTURE";

    /**
     * One listener is shared by the task card and the finish panel. It reads mMessageTaskBean and
     * answerType, so bindContentView must have run first.
     */
    private View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.putExtra("userId", UserCache.getUserId());
            intent.putExtra("token", UserCache.getToken());
            // The comparison of the cached user id with the task's user id decides which match id
            // is sent: matchId when they are equal, matchUserMatchId otherwise.
            if (UserCache.getUserId() == mMessageTaskBean.getUserId()) {
                intent.putExtra("matchId", mMessageTaskBean.getMatchId());
            } else {
                intent.putExtra("matchId", mMessageTaskBean.getMatchUserMatchId());
            }
            intent.putExtra("taskId", mMessageTaskBean.getTaskId());
            intent.putExtra("type",0);
            // Any other answerType, null included, returns without starting an activity.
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

    private Container container;

    public TeamViewHolderTask(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
        // The container is taken only from a MsgAdapter, and with any other adapter it stays null.
        if (adapter instanceof MsgAdapter) {
            container = ((MsgAdapter) adapter).getContainer();
        }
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

    private Gson gson = new Gson();

    @Override
    protected void bindContentView() {
        //任务
        String text = message.getContent().toString();
        // Drops the first eight characters before parsing, and content shorter than that throws.
        String substring = text.substring(8, text.length());
        mMessageTaskBean = gson.fromJson(substring, MessageTaskBean.class);

        // The same text is parsed again as a JsonObject, so that getString can read fields that
        // may be absent or null.
        JsonObject jsonObject = gson.fromJson(substring, JsonObject.class);
        answerType = getString(jsonObject, "answerType");
        String title;
        // A missing or JSON-null taskIntroduce means a new task, shown as a task card titled
        // "任务：#title#".
        if (getString(jsonObject, "taskIntroduce") == null) {
            System.out.println("null---" + jsonObject);
            tvGame.setVisibility(View.GONE);
            llTask.setVisibility(View.VISIBLE);
            llFinish.setVisibility(View.GONE);

            title = "任务：#" + getString(jsonObject, "taskTitle") + "#";
            tvTitle.setText(title);

            llTask.setOnClickListener(click);
        } else if (getString(jsonObject, "taskIntroduce").equals("TA完成了任务") || getString(jsonObject, "taskIntroduce").equals("你们共同完成了任务")) {
            System.out.println("完成任务---" + jsonObject);
            if (message.getDirect() == MsgDirectionEnum.Out) {
                tvGame.setVisibility(View.GONE);
                llTask.setVisibility(View.GONE);
                llFinish.setVisibility(View.GONE);
            } else {
                tvGame.setVisibility(View.GONE);
                llTask.setVisibility(View.GONE);
                llFinish.setVisibility(View.VISIBLE);

                tvFinish.setText(getString(jsonObject, "taskIntroduce"));
                tvFinishTitle.setText("<" + getString(jsonObject, "taskTitle") + ">");

                llFinish.setOnClickListener(click);
            }
        } else if (getString(jsonObject, "taskIntroduce").equals("你们需要先玩儿一个小游戏，加深彼此的了解")) {
            System.out.println("加深彼此---" + jsonObject);
            tvGame.setVisibility(View.VISIBLE);
            llTask.setVisibility(View.VISIBLE);
            llFinish.setVisibility(View.GONE);

            tvGame.setText(getString(jsonObject, "taskIntroduce"));

            title = "任务：" + getString(jsonObject, "taskTitle");
            tvTitle.setText(title);

            llTask.setOnClickListener(click);
        } else {
            tvGame.setVisibility(View.GONE);
            llTask.setVisibility(View.GONE);
            llFinish.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null for an absent key or a JSON null, the string value for a primitive, and the
     * JSON text for an object or array. For example, {"a":5} read with "a" gives "5".
     */
    private static String getString(JsonObject object, String key) {
        JsonElement element = object.get(key);
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    /**
     * Always true, so the base holder treats this message as a middle item.
     */
    @Override
    protected boolean isMiddleItem() {
        return true;
    }
}
