/*
 * Drives the home screen's record-a-signal flow under Robolectric. The main test signs in and
 * holds the record button while the microphone hears a tone. It then follows the started
 * activities through waiting, matching and a chat, and reads the sent message back from the IM
 * server's history. The other tests check the refusal toasts for a silent or short recording, and
 * the example-voice popup. setUp empties a static toast by reflection, tearDown resets the
 * audio-record source, and the public static helpers record, nextFromApp, click, findText and find
 * do the touching, activity following and view searching.
 */
package com.brileTra.together.mvp.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.mvp.activity.blackhouse.BlackHouseActivity;
import com.brileTra.together.mvp.activity.heartfeel.MatchPersonActivity;
import com.brileTra.together.mvp.activity.heartfeel.RecievingSignalActivity;
import com.brileTra.together.utils.AcacheUtil;
import com.brileTra.together.utils.KeyUtil;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.popupwindow.EgPopupWindow;
import com.netease.nim.uikit.session.widget.ExitThreeMinutesPopupWindow;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchPersonFragmentTest {

    @Before
    public void setUp() throws Exception {
        // ToastUtils keeps one Toast; one made in an earlier test's application would show there.
        Field toast = ToastUtils.class.getDeclaredField("sToast");
        // setAccessible lets the reflective write go through whatever the field's visibility is.
        toast.setAccessible(true);
        // The field is static, so null stands for the target object, and null is also the value
        // written.
        toast.set(null, null);
    }

    @After
    public void tearDown() {
        // Resets the shadow audio source after each test, so a later test does not start with the
        // tone set here.
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void recordedSignalLeadsThroughMatchIntoChat() throws Exception {
        AppTestSupport.signIn();
        // Last time women were asked for (the sex filter's choice is kept).
        AcacheUtil.getInstance().setMatcherSelectedSex(RuntimeEnvironment.getApplication(), KeyUtil.getInstance().getSelectMatchSexKey(), "2");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle(4);
        View root = main.getWindow().getDecorView();
        root.findViewById(R.id.deleteImg).performClick(); // a new signal instead of the last one
        // A tone of 3000 held for 5600 ms is accepted, while the refusal test shows that amplitude
        // 0, or 1500 ms, makes a toast instead of enabling the button.
        record(main, 3000, 5600);
        TextView together = root.findViewById(R.id.togetherTv);
        assertTrue(together.isEnabled());
        Rect shown = new Rect(); // whole on the default screen, below the record button
        // The rectangle being visible and as tall as the view means no part of the button is
        // clipped off vertically.
        assertTrue(together.getGlobalVisibleRect(shown) && shown.height() == together.getHeight());

        together.performClick();
        RecievingSignalActivity waiting = AppTestSupport.next(main);
        AppTestSupport.settle(16);
        MatchPersonActivity match = AppTestSupport.next(waiting);
        assertNotNull(match);
        click(match, "聊一聊");
        AppTestSupport.settle(4);
        // The chat is looked for among the intents the application started, not those of the match
        // screen, and it is built with that intent so its "account" extra is present.
        BlackHouseActivity chat = nextFromApp(BlackHouseActivity.class);
        assertNotNull(chat);
        AppTestSupport.settle(2);
        EditText input = find(chat.getWindow().getDecorView(), EditText.class);
        input.setText("你好呀");
        click(chat, "发送");
        AppTestSupport.settle(2);
        String account = chat.getIntent().getStringExtra("account");
        // An empty message stamped one millisecond after now anchors the history query, so the
        // message just sent lies before it; the first of up to five results is expected to be that
        // message.
        IMMessage probe = com.netease.nimlib.sdk.msg.MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, System.currentTimeMillis() + 1);
        // A one-element array lets the anonymous callback store its result, since a local it
        // captures can't be reassigned.
        final List<IMMessage>[] got = new List[1];
        NimServer.get().pullMessageHistory(probe, 5, true).setCallback(new com.netease.nimlib.sdk.RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> result, Throwable e) {
                got[0] = result;
            }
        });
        // The history callback only runs once the main looper is settled, so got[0] is empty until
        // then.
        AppTestSupport.settle(1);
        assertEquals("你好呀", got[0].get(0).getContent());
        assertNotNull(findText(chat.getWindow().getDecorView(), "你好呀"));

        // Leaving within three minutes asks first; a firm exit ends the chat on the server.
        chat.onBackPressed();
        PopupWindow exit = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(exit instanceof ExitThreeMinutesPopupWindow);
        exit.getContentView().findViewById(R.id.btn_exit).performClick();
        AppTestSupport.settle(2);
        assertTrue(chat.isFinishing());
        // A null "data" from this endpoint is taken to mean the server has no unfinished match
        // left for the user.
        assertNull(AppTestSupport.call("schedule/v1/matches/hasNotEndMatch").get("data"));
    }

    @Test
    public void tooShortOrTooQuietSignalIsRefused() throws Exception {
        AppTestSupport.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle(4);
        main.findViewById(R.id.deleteImg).performClick();
        record(main, 0, 5600);
        assertEquals("音量太小或太短了，再试试", ShadowToast.getTextOfLatestToast());
        record(main, 3000, 1500);
        assertEquals("至少录够5秒哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(main.findViewById(R.id.togetherTv).isEnabled());
    }

    @Test
    public void exampleVoicePlaysInItsPopup() throws Exception {
        AppTestSupport.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle(4);
        main.findViewById(R.id.iv_example).performClick();
        AppTestSupport.settle(2);
        PopupWindow eg = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(eg instanceof EgPopupWindow);
        assertTrue(eg.isShowing());
        assertFalse(eg.getContentView().findViewById(R.id.iv_gif).isShown()); // the moving waveform only while it plays
        // Played with the media volume turned down, it asks for more.
        ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        eg.getContentView().findViewById(R.id.ib_play_pause).performClick();
        assertEquals("调大音量才能听到哦~~~", ShadowToast.getTextOfLatestToast());
    }

    /** Holds the record button for the given real time while the microphone hears a tone of that amplitude. */
    public static void record(Activity activity, final int amplitude, long millis) throws Exception {
        // The tone must be set before the touch, because recording starts on ACTION_DOWN.
        AppTestSupport.microphoneHears(amplitude);
        View button = activity.findViewById(R.id.recoder_home_img);
        // Both events share this down time, so together they form one gesture.
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        long end = System.currentTimeMillis() + millis;
        // Each round sleeps 50 ms of real time and advances the main looper by the same 50 ms, so
        // code timed by either clock sees the hold; 5600 ms takes about 112 rounds.
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        // The recognizer ends its session and answers on the main thread.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T nextFromApp(Class<T> cls) {
        Intent intent;
        // Takes intents off the queue one by one, so those of other classes are consumed and lost;
        // the result is null when none matches cls.
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && cls.getName().equals(intent.getComponent().getClassName())) {
                return Robolectric.buildActivity(cls, intent).setup().get();
            }
        }
        return null;
    }

    public static void click(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        // The text is the assertion message, so a failure names the label that was not found.
        assertNotNull(text, view);
        view.performClick();
    }

    public static View findText(View view, String text) {
        // contentEquals compares against any CharSequence, styled text included; only a TextView
        // that is shown counts, so hidden copies of a label are skipped.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // Depth-first, in child order: the first match found is returned, and null means none
            // in the whole tree.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, Class<T> cls) {
        // The root itself counts, so a search started at an EditText returns that EditText.
        if (cls.isInstance(view)) {
            return (T) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
