package com.brileTra.together.mvp.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.mvp.activity.group.GroupInformationActivity;
import com.brileTra.together.mvp.activity.group.GroupInformationActivityTest;
import com.brileTra.together.mvp.fragment.SearchGroupFragmentTest;
import com.brileTra.together.utils.MessageJumpUtils;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TeamMessageImplActivityTest {

    @Test
    public void chatsInGroupAndOpensItsTaskAndInfo() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.signIn();
        String tid = SearchGroupFragmentTest.newGroup("th1", "t101");
        GroupInformationActivityTest.join(tid);
        TeamMessageImplActivity chat = open(tid);
        assertEquals("周末徒步(2人)", ((TextView) chat.findViewById(R.id.titleTv)).getText().toString());

        EditText input = SearchGroupFragmentTest.find(chat.getWindow().getDecorView(), EditText.class);
        input.setText("大家好");
        SearchGroupFragmentTest.click(chat, "发送");
        AppTestSupport.settle(2);
        assertNotNull(SearchGroupFragmentTest.text(chat.getWindow().getDecorView(), "大家好"));

        NimServer.get().receiveMessage(SessionTypeEnum.Team, tid, "t101", MsgTypeEnum.text,
                "[[gtsk]]{\"taskId\":7,\"taskPublishId\":7,\"taskTitle\":\"说说你最想去的一座山\",\"answerType\":\"WORD\"}", null, null);
        AppTestSupport.settle(2);
        View card = chat.findViewById(R.id.ll_task);
        card.performClick();
        Intent task = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.brileTra.together.mvp.activity.heartfeel.GroupTaskCommonActivity", task.getComponent().getClassName());
        assertEquals(7, task.getIntExtra("teamTaskId", 0));
        assertEquals(tid, task.getStringExtra("tId"));

        chat.findViewById(R.id.groupInfoImg).performClick();
        Intent info = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupInformationActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(tid, info.getStringExtra("teamId"));
    }

    /** The team chat as the group screens open it after a join (MessageJumpUtils). */
    public static TeamMessageImplActivity open(String tid) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageJumpUtils.startTeamSession(main, tid, null);
        TeamMessageImplActivity chat = AppTestSupport.next(main);
        AppTestSupport.settle(3);
        return chat;
    }
}
