/*
 * Exercises the team chat screen on a newly created group that the signed-in user has joined. It
 * covers sending text, opening task cards and group info, rendering system tips and task cards
 * from incoming messages, the say-hello banner and its popup, the party-location banner fed by a
 * custom notification, and voice say-hello from both a recording and a signal file. Each test
 * resets the EventBus and signs in, creates a group with SearchGroupFragmentTest.newGroup, joins
 * it with GroupInformationActivityTest.join, and opens the chat through open. Messages from t101
 * are injected through NimServer, and settle lets them reach the screen.
 */
package com.brileTra.together.mvp.activity;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.mvp.activity.group.GroupInformationActivity;
import com.brileTra.together.mvp.activity.group.GroupInformationActivityTest;
import com.brileTra.together.mvp.fragment.SearchGroupFragmentTest;
import com.brileTra.together.utils.ACache;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.MessageJumpUtils;
import com.brileTra.together.widget.popupwindow.TeamSayHelloPopupWindow;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
        // The title carries the member count, which is two after the join.
        assertEquals("周末徒步(2人)", ((TextView) chat.findViewById(R.id.titleTv)).getText().toString());

        EditText input = SearchGroupFragmentTest.find(chat.getWindow().getDecorView(), EditText.class);
        input.setText("大家好");
        // The send button is found by its text. After settling, the sent text must appear in the
        // message list.
        SearchGroupFragmentTest.click(chat, "发送");
        AppTestSupport.settle(2);
        assertNotNull(SearchGroupFragmentTest.text(chat.getWindow().getDecorView(), "大家好"));

        // the backend posted the new group's first task as 安娜's card
        assertNotNull(SearchGroupFragmentTest.text(chat.getWindow().getDecorView(), "安娜发起群任务"));
        View card = chat.findViewById(R.id.ll_task);
        card.performClick();
        // The task card starts its activity through the application, so the start is read from the
        // application's shadow. Group info is started from the chat activity, so that start is
        // read from the chat's shadow.
        Intent task = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.brileTra.together.mvp.activity.heartfeel.GroupTaskCommonActivity", task.getComponent().getClassName());
        // The card's team task id must be the numeric group id plus one. For example, group "7"
        // gives 8. parseInt fails on a non-numeric id.
        assertEquals(Integer.parseInt(tid) + 1, task.getIntExtra("teamTaskId", 0));
        assertEquals(tid, task.getStringExtra("tId"));

        chat.findViewById(R.id.groupInfoImg).performClick();
        Intent info = shadowOf(chat).getNextStartedActivity();
        assertEquals(GroupInformationActivity.class.getName(), info.getComponent().getClassName());
        assertEquals(tid, info.getStringExtra("teamId"));
    }

    @Test
    public void showsSystemTipsAndTaskCards() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.signIn();
        String tid = SearchGroupFragmentTest.newGroup("th1", "t101");
        GroupInformationActivityTest.join(tid);
        TeamMessageImplActivity chat = open(tid);
        // The "[[system]]" prefix turns a text message into a system tip, and "[[task]]" followed
        // by JSON turns one into a task card.
        NimServer.get().receiveMessage(SessionTypeEnum.Team, tid, "t101", MsgTypeEnum.text, "[[system]]集合地点改到东门!", null, null);
        NimServer.get().receiveMessage(SessionTypeEnum.Team, tid, "t101", MsgTypeEnum.text, "[[task]]{\"taskId\":5,\"userId\":101,"
                + "\"matchId\":8,\"matchUserMatchId\":9,\"taskTitle\":\"互相推荐一部电影\",\"answerType\":\"WORD\"}", null, null);
        AppTestSupport.settle(2);
        View root = chat.getWindow().getDecorView();
        assertNotNull(SearchGroupFragmentTest.text(root, "集合地点改到东门"));

        ((View) SearchGroupFragmentTest.text(root, "任务：#互相推荐一部电影#").getParent()).performClick();
        // The clickable card is the parent of the view that shows the task title.
        Intent task = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.brileTra.together.mvp.activity.heartfeel.TaskTextActivity", task.getComponent().getClassName());
        // From the card's JSON the extras take taskId 5 and matchUserMatchId 9, not matchId 8.
        assertEquals(5, task.getIntExtra("taskId", 0));
        assertEquals(9, task.getIntExtra("matchId", 0)); // the other side's match

        // A card without an answer type opens nothing.
        NimServer.get().receiveMessage(SessionTypeEnum.Team, tid, "t101", MsgTypeEnum.text, "[[task]]{\"taskId\":6,\"userId\":101,"
                + "\"matchId\":8,\"matchUserMatchId\":9,\"taskTitle\":\"看日落\"}", null, null);
        AppTestSupport.settle(2);
        ((View) SearchGroupFragmentTest.text(root, "任务：#看日落#").getParent()).performClick();
        // The card without answerType starts no activity when clicked.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void sayHelloAndPartyLocationBanners() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.signIn();
        String tid = SearchGroupFragmentTest.newGroup("th1", "t101");
        GroupInformationActivityTest.join(tid);
        TeamMessageImplActivity chat = open(tid);
        View hello = chat.findViewById(R.id.say_hello_layout);
        // The banner is visible when the chat opens. Tapping say_hello hides it and opens a
        // TeamSayHelloPopupWindow.
        assertEquals(View.VISIBLE, hello.getVisibility());
        chat.findViewById(R.id.say_hello).performClick();
        assertEquals(View.GONE, hello.getVisibility());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof TeamSayHelloPopupWindow);

        // The party-location banner stays hidden until a custom notification arrives whose
        // receivedGroup equals this team id. The notification's content is the URL the banner
        // opens.
        assertEquals(View.GONE, chat.findViewById(R.id.partyLocLayout).getVisibility());
        NimServer.get().receiveCustomNotification(SessionTypeEnum.Team, tid, "t101", "{\"receivedGroup\":\"" + tid
                + "\",\"title\":\"聚会地点：香山东门\",\"content\":\"http://map.example/p\",\"contentType\":1}");
        AppTestSupport.settle(2);
        assertEquals(View.VISIBLE, chat.findViewById(R.id.partyLocLayout).getVisibility());
        chat.findViewById(R.id.patryLocTv).performClick();
        Intent web = shadowOf(chat).getNextStartedActivity();
        assertEquals("com.brileTra.together.mvp.activity.assistant.WebViewActivity", web.getComponent().getClassName());
        assertEquals("http://map.example/p", web.getStringExtra("weburl"));
        chat.findViewById(R.id.partyCloseImg).performClick();
        AppTestSupport.settle(1);
        // The banner's data is kept in ACache under the team id, and closing the banner removes
        // that entry.
        assertNull(ACache.get(chat).getAsString(tid));
    }

    @Test
    public void sayHelloSendsTheRecordedVoiceToTheTeam() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.signIn();
        AppTestSupport.microphoneHears(8000);
        String tid = SearchGroupFragmentTest.newGroup("th1", "t101");
        GroupInformationActivityTest.join(tid);
        TeamMessageImplActivity chat = open(tid);
        chat.findViewById(R.id.say_hello).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        View record = popup.findViewById(R.id.recoder_home_img);
        long down = SystemClock.uptimeMillis();
        // The hold lasts roughly 1.5 s of real time between the down and up events. It shows below
        // as a duration of "1''".
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(1500); // held a second and a half
        record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        AppTestSupport.settle(1);
        popup.findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.settle(4);
        // Clears the AudioRecord source so later tests do not hear the configured microphone
        // input.
        ShadowAudioRecord.clearSource();

        assertEquals(View.VISIBLE, chat.findViewById(R.id.fl_voice).getVisibility());
        assertEquals("1''", ((TextView) chat.findViewById(R.id.tv_duration)).getText().toString());
        final String[] sent = new String[1];
        // The history pull is anchored just after the current time with a limit of 1, so it
        // returns the newest team message, which is the say-hello.
        NimServer.get().pullMessageHistory(MessageBuilder.createEmptyMessage(tid, SessionTypeEnum.Team, System.currentTimeMillis() + 1), 1, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> result, Throwable e) {
                        sent[0] = result.get(0).getContent();
                    }
                });
        AppTestSupport.settle(1);
        // The sent content is the "[[voice]]" marker, the uploaded file's URL on the backend, then
        // "[[]]" and the duration, here 1.
        assertTrue(sent[0], sent[0].startsWith("[[voice]]" + AppTestSupport.backend() + "store/voice/") && sent[0].endsWith("[[]]1"));
    }

    @Test
    public void sayHelloSendsTheVoiceSignalOnFile() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.signIn();
        AppTestSupport.microphoneHears(0); // microphone and storage allowed
        // mkdirs returns true only when it creates the folder, so the assert shows the folder did
        // not exist before this test.
        assertTrue(new File(Constants.PATH_SDCARD).mkdirs()); // the download folder is there from an earlier say-hello
        String tid = SearchGroupFragmentTest.newGroup("th1", "t101");
        GroupInformationActivityTest.join(tid);
        TeamMessageImplActivity chat = open(tid);
        chat.findViewById(R.id.say_hello).performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // tv_use_signal chooses the signal file instead of a recording before confirming.
        popup.findViewById(R.id.tv_use_signal).performClick();
        popup.findViewById(R.id.btn_confirm).performClick();
        // It is downloaded, uploaded again and sent as a voice message.
        View voice = null;
        // Polls up to 30 times, sleeping 100 ms and settling each time, and stops as soon as the
        // voice view is shown. The download and the re-upload finish in the background.
        for (int i = 0; i < 30 && (voice == null || !voice.isShown()); i++) {
            Thread.sleep(100);
            AppTestSupport.settle(1);
            voice = chat.findViewById(R.id.fl_voice);
        }
        assertTrue(voice != null && voice.isShown());
    }

    /** The team chat as the group screens open it after a join (MessageJumpUtils). */
    public static TeamMessageImplActivity open(String tid) throws Exception {
        // The chat is started from a set-up MainActivity through MessageJumpUtils.
        // AppTestSupport.next returns the activity that main started, and three settle rounds give
        // the chat time to load before it is returned.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        MessageJumpUtils.startTeamSession(main, tid, null);
        TeamMessageImplActivity chat = AppTestSupport.next(main);
        AppTestSupport.settle(3);
        return chat;
    }
}
