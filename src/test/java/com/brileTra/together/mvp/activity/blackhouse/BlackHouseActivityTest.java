/*
 * Robolectric tests for the one-to-one chat screen: they open it through its static starter, push
 * incoming text messages through the NimServer singleton and assert on the cards, dialogs and
 * popups that appear. The tag at the start of each message body ([[system]], [[task]], [[voice]],
 * [[WF]], [[MD]], [[FB]] and others) decides which card the chat draws. The three helpers (open,
 * receive and newest) each call AppTestSupport.settle before returning, so the screen has handled
 * the step before a test looks at it. The timed-chat tests move the main looper's clock forward
 * with idleFor to pass the three-minute mark and the chat's end. Outgoing replies are checked by
 * reading the newest stored message of the session.
 */
package com.brileTra.together.mvp.activity.blackhouse;

import android.app.Application;
import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.images.DefaultP2PSessionCustomization;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.widget.chat.PrivilegeChooseDialog;
import com.brileTra.together.widget.chat.PrivilegeCompletedDialog;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.session.widget.ExitChatPopupWindow;
import com.netease.nim.uikit.session.widget.ExitThreeMinutesPopupWindow;
import com.netease.nim.uikit.session.widget.MatchAddOnePopupWindow;
import com.netease.nim.uikit.session.widget.MeetAgainPopupWindow;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static com.brileTra.together.mvp.fragment.SearchPersonFragmentTest.findText;
import static com.brileTra.together.mvp.fragment.SearchPersonFragmentTest.nextFromApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BlackHouseActivityTest {
    /** A seed user chatted with as a friend: no countdown. */
    private static final String FRIEND = "t102";

    /**
     * Starts the chat from the application context with a fixed session title, then takes the
     * activity the app launched next and settles before handing it back.
     */
    private static BlackHouseActivity open(String account) {
        BlackHouseActivity.starts(RuntimeEnvironment.getApplication(), account, "林溪 x 小周", new DefaultP2PSessionCustomization(), null);
        BlackHouseActivity chat = nextFromApp(BlackHouseActivity.class);
        AppTestSupport.settle(2);
        return chat;
    }

    private static void receive(String from, String content) {
        // The message is text from the given account in its own P2P session; settling lets the
        // chat's observers draw it before the caller checks the screen.
        NimServer.get().receiveMessage(SessionTypeEnum.P2P, from, from, MsgTypeEnum.text, content, null, null);
        AppTestSupport.settle(1);
    }

    /**
     * Returns the latest stored message of the session, including ones the screen has just sent,
     * so tests can read what a button click sent out.
     */
    private static IMMessage newest(String account) {
        // A one-element array, because the anonymous callback can only write to a final local.
        final IMMessage[] got = new IMMessage[1];
        // The empty anchor is stamped one millisecond in the future, so a message stored in this
        // same millisecond still comes before it.
        IMMessage now = MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, System.currentTimeMillis() + 1);
        // Asks for a single message of history from the anchor; the caller expects the session to
        // hold at least one message.
        NimServer.get().pullMessageHistory(now, 1, true).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> result, Throwable e) {
                got[0] = result.get(0);
            }
        });
        // The callback runs during settle; got[0] stays null if it has not run by then.
        AppTestSupport.settle(1);
        return got[0];
    }

    @Test
    public void eachMessageKindShowsInItsCard() throws Exception {
        AppTestSupport.signIn();
        BlackHouseActivity chat = open(FRIEND);
        receive(FRIEND, "周末见");
        // Each message below uses a different tag, so one chat shows every card kind at once; the
        // image card gets no text assertion.
        receive(FRIEND, "[[system]]聊天开始啦]");
        receive(FRIEND, "[[task]]{\"taskTitle\":\"互相推荐一部电影\",\"answerType\":\"TEXT\"}");
        receive(FRIEND, "[[invitation]]{\"teamId\":\"9001\",\"nickName\":\"安娜\",\"avatar\":\"\"}");
        receive(FRIEND, "[[voice]]http://media.example/v.mp3[[]]7");
        receive(FRIEND, "[[img]]http://image.photo-store.example/p.jpg");
        View root = chat.getWindow().getDecorView();
        assertNotNull(findText(root, "周末见"));
        assertNotNull(findText(root, "聊天开始啦"));
        // The task card wraps the taskTitle from the JSON in "任务：#…#".
        assertNotNull(findText(root, "任务：#互相推荐一部电影#"));
        // The invitation card shows the sender's nickName followed by the invite text.
        assertNotNull(findText(root, "安娜邀请您加入群聊"));
        // A voice body carries its address and its length in seconds, split by "[[]]"; the card
        // shows the seconds followed by two apostrophes.
        assertNotNull(findText(root, "7''"));
        // A friend's chat has no countdown: back just closes it.
        chat.onBackPressed();
        assertTrue(chat.isFinishing());
    }

    /** A voice of ten seconds or more plays its own address; a feedback word without a source still shows. */
    @Test
    public void longVoiceAndWordWithoutSource() throws Exception {
        AppTestSupport.signIn();
        BlackHouseActivity chat = open(FRIEND);
        String longVoice = "http://media.example/long.mp3";
        // The shadow player gets a 12000 ms duration and no preparation delay for this address, so
        // the player can prepare and start it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(longVoice), new ShadowMediaPlayer.MediaInfo(12000, 0));
        receive(FRIEND, "[[voice]]" + longVoice + "[[]]12");
        ((View) findText(chat.getWindow().getDecorView(), "12''").getParent()).performClick();
        AppTestSupport.settle(1);
        assertTrue(com.netease.nim.uikit.utils.MediaPlayerUtil.isPlaying());

        chat = open("t103");
        // This feedback word has no "||" source part and an empty voiceUrl.
        receive("t103", "[[FB]]{\"maleId\":103,\"word\":\"你的声音真好听\",\"voiceUrl\":\"\"}");
        assertNotNull(findText(chat.getWindow().getDecorView(), "你的声音真好听"));
    }

    /** Her privilege card opens the chooser that sends the picked words; his request card opens the recorder; his answer card takes her feedback. */
    @Test
    public void privilegeCardsCarryTheWelfareExchange() throws Exception {
        AppTestSupport.signIn();
        BlackHouseActivity chat = open(FRIEND);
        receive(FRIEND, "[[WF]]{\"maleId\":102}");
        // The "sent" marker stays hidden until her chosen words have gone out.
        assertFalse(chat.findViewById(R.id.privilegeSendCompleteRl).isShown());
        chat.findViewById(R.id.privilegeContentRl).performClick();
        AppTestSupport.settle(2);
        // The chooser is found by its fragment tag "privilegeChoose".
        assertTrue(chat.getFragmentManager().findFragmentByTag("privilegeChoose") instanceof PrivilegeChooseDialog);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(findText(dialog, "你的声音真好听"));
        dialog.findViewById(R.id.commitBtn).performClick();
        AppTestSupport.settle(2);
        String sent = newest(FRIEND).getContent();
        // The sent request joins the chosen words and their source with "||", as in
        // "你的声音真好听||《声音》".
        assertTrue(sent, sent.startsWith("[[MD]]") && sent.contains("你的声音真好听||《声音》"));
        assertTrue(chat.findViewById(R.id.privilegeSendCompleteRl).isShown());

        // The reverse direction: a request card from the partner, whose click opens the completed
        // dialog instead of the chooser.
        receive(FRIEND, "[[MD]]{\"maleId\":1,\"word\":\"想听你唱首歌||《夜曲》\"}");
        assertNotNull(findText(chat.getWindow().getDecorView(), "林溪正在行使女生特权:"));
        ((View) findText(chat.getWindow().getDecorView(), "林溪正在行使女生特权:").getParent()).findViewById(R.id.privilegeContentRl).performClick();
        AppTestSupport.settle(1);
        assertTrue(chat.getFragmentManager().findFragmentByTag("privilegeCompleted") instanceof PrivilegeCompletedDialog);
    }

    /** From the match tab's unfinished match into the timed chat: the partner leaving, leaving early or later, and the end. */
    @Test
    public void timedChatAsksBeforeLeavingAndAtTheEnd() throws Exception {
        AppTestSupport.signIn();
        // openMatch gives back the partner's account of an unfinished match, which the match tab
        // then offers.
        String partner = AppTestSupport.openMatch();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle(4);
        assertTrue(main.findViewById(R.id.blackHouseLayout).isShown());
        assertTrue(((TextView) main.findViewById(R.id.matchedNickname)).getText().toString().startsWith("你已经匹配到了"));
        main.findViewById(R.id.enterChatTv).performClick();
        BlackHouseActivity chat = AppTestSupport.next(main);
        // The chat is opened for that partner's account.
        assertEquals(partner, chat.getIntent().getStringExtra("account"));
        AppTestSupport.settle(2);

        Application app = RuntimeEnvironment.getApplication();
        // A system message tagged [[quit]] is the partner's leave notice; the screen answers with
        // the match popup.
        receive(partner, "[[system]][[quit]]对方已离开]");
        PopupWindow quit = shadowOf(app).getLatestPopupWindow();
        assertTrue(quit instanceof MatchAddOnePopupWindow);
        quit.getContentView().findViewById(R.id.tv_ok).performClick();
        // Confirming that popup closes the chat.
        assertTrue(chat.isFinishing());

        chat = open(partner);
        // Back within the first three minutes asks through the early-exit popup; cancelling keeps
        // the chat open.
        chat.onBackPressed();
        PopupWindow early = shadowOf(app).getLatestPopupWindow();
        assertTrue(early instanceof ExitThreeMinutesPopupWindow);
        early.getContentView().findViewById(R.id.btn_cancel).performClick();
        // idleFor moves the main looper's clock four minutes forward and runs every task due by
        // then, which puts the chat past three minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        chat.onBackPressed();
        PopupWindow later = shadowOf(app).getLatestPopupWindow();
        assertTrue(later instanceof ExitChatPopupWindow);
        // The later popup's cancel button has the id btn_cancle, not btn_cancel.
        later.getContentView().findViewById(R.id.btn_cancle).performClick();
        assertFalse(chat.isFinishing());

        // Seven more minutes, eleven since the chat was opened, take it past its end, and the
        // meet-again popup shows on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(7));
        PopupWindow end = shadowOf(app).getLatestPopupWindow();
        assertTrue(end instanceof MeetAgainPopupWindow);
        end.getContentView().findViewById(R.id.btn_ok).performClick();
        AppTestSupport.settle(2);
        assertTrue(chat.isFinishing());
        // A null "data" from hasNotEndMatch means the server keeps no unfinished match for this
        // user.
        assertNull(AppTestSupport.call("schedule/v1/matches/hasNotEndMatch").get("data"));
    }

    /** He answers her request by voice: recorded, uploaded and sent to her as the completed card; the request is marked done. */
    @Test
    public void recordedAnswerGoesToHerAsCompletedCard() throws Exception {
        LoginBeanV20.DataBean me = AppTestSupport.signIn();
        BlackHouseActivity chat = open(FRIEND);
        // receiveMessage is called directly here because the stored message's uuid is needed at
        // the end.
        IMMessage request = NimServer.get().receiveMessage(SessionTypeEnum.P2P, FRIEND, FRIEND, MsgTypeEnum.text,
                "[[MD]]{\"maleId\":1,\"word\":\"想听你唱首歌||《夜曲》\"}", null, null);
        AppTestSupport.settle(1);
        View root = chat.getWindow().getDecorView();
        ((View) findText(root, "林溪正在行使女生特权:").getParent()).findViewById(R.id.privilegeContentRl).performClick();
        AppTestSupport.settle(1);
        View dialog = ((DialogFragment) chat.getFragmentManager().findFragmentByTag("privilegeCompleted")).getView();
        // The dialog shows only the part after "||", the source "《夜曲》".
        assertEquals("《夜曲》", ((TextView) dialog.findViewById(R.id.sourceTv)).getText().toString());
        assertFalse(dialog.findViewById(R.id.iv_play).isShown()); // nothing recorded to play yet
        // A 1500 ms hold on the record button makes a recording of more than one second.
        AppTestSupport.holdToRecord(dialog.findViewById(R.id.recoder_home_img), 1500);
        dialog.findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.settle(4);

        String sent = newest(FRIEND).getContent();
        assertTrue(sent, sent.startsWith("[[FB]]") && sent.contains("想听你唱首歌||《夜曲》"));
        // substring(6) drops the six-character "[[FB]]" tag, leaving the JSON body that holds the
        // uploaded voiceUrl.
        String voiceUrl = new JsonParser().parse(sent.substring(6)).getAsJsonObject().get("voiceUrl").getAsString();
        // Downloads the uploaded recording from its store address to check its size.
        byte[] voice = new OkHttpClient().newCall(new Request.Builder().url(voiceUrl).build()).execute().body().bytes();
        assertTrue(voice.length > 32000); // over a second of the recorder's 16 kHz 16-bit sound
        assertNotNull(findText(root, me.getNickName() + "为你献声了"));
        IMMessage stored = NimServer.get().queryMessageListByUuidBlock(Collections.singletonList(request.getUuid())).get(0);
        // The request message's local extension records that the answer has been given.
        assertEquals("male_had_done", stored.getLocalExtension().get("male_had_done_key")); // its card no longer opens the recorder
    }

    /** His voice card plays; her feedback button replies in the chat and hides the options. */
    @Test
    public void herFeedbackOnHisVoiceCard() throws Exception {
        AppTestSupport.signIn();
        AppTestSupport.call("fmvoice/v1/voice/sendWFWord", "maleId", "103", "wordId", "1");
        String voice = AppTestSupport.backend() + "store/voice/together/voice/u103.mp3";
        // The store address of user 103's voice gets a 3000 ms duration, so the shadow player can
        // play it and then finish.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
        BlackHouseActivity chat = open("t103");
        receive("t103", "[[FB]]{\"maleId\":103,\"word\":\"你的声音真好听||《声音》\",\"voiceUrl\":\"" + voice + "\"}");
        View card = (View) findText(chat.getWindow().getDecorView(), "阿杰为你献声了").getParent();
        card.findViewById(R.id.ib_play_pause).performClick();
        AppTestSupport.settle(1);
        assertTrue(com.netease.nim.uikit.utils.MediaPlayerUtil.isPlaying());
        assertTrue(card.findViewById(R.id.iv_gif).isShown());
        // Four seconds passes the 3000 ms duration, so playback completes and the card shows its
        // idle sound background again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(card.findViewById(R.id.iv_sound_bg).isShown());

        // The centre option sends a fixed plain-text reply with no tag.
        card.findViewById(R.id.centerOpTv).performClick();
        AppTestSupport.settle(2);
        assertEquals("你这回答还挺妙的", newest("t103").getContent());
        View root = chat.getWindow().getDecorView();
        assertNotNull(findText(root, "你这回答还挺妙的"));
        // After replying, the options row of that voice card is hidden.
        assertFalse(((View) findText(root, "阿杰为你献声了").getParent()).findViewById(R.id.optionRl).isShown());
    }

    /** Leaving the timed chat after three minutes: the server ends it, the chat closes and the other side gets the quit notice. */
    @Test
    public void leavingAfterThreeMinutesEndsTheChatForBoth() throws Exception {
        AppTestSupport.signIn();
        String partner = AppTestSupport.openMatch();
        BlackHouseActivity chat = open(partner);
        // Four minutes in, back offers the plain exit popup rather than the early-exit one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        chat.onBackPressed();
        PopupWindow exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(exit instanceof ExitChatPopupWindow);
        exit.getContentView().findViewById(R.id.btn_exit).performClick();
        AppTestSupport.settle(2);
        assertTrue(chat.isFinishing());
        assertNull(AppTestSupport.call("schedule/v1/matches/hasNotEndMatch").get("data"));
        // The side that leaves sends the [[quit]] system notice into the shared session, which is
        // what the partner receives.
        assertTrue(newest(partner).getContent().startsWith("[[system]][[quit]]"));
    }
}
