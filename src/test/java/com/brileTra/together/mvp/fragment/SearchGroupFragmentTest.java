/*
 * Exercises the group tab of the home screen under Robolectric. The tests cover joining a listed
 * group, refusing full or dismissed ones, recording a voice to start group matching, and recording
 * one before joining when the user has none. Groups are created for other accounts through the
 * backend with newGroup before groupTab opens the tab, so they are in the list the tab loads.
 * record holds a record button in real time while advancing the main looper. The remaining helpers
 * find views and popups by text or id.
 */
package com.brileTra.together.mvp.fragment;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.activity.TeamMessageImplActivity;
import com.brileTra.together.mvp.activity.group.MatchLoadingActivity;
import com.brileTra.together.widget.popupwindow.GroupEnterTipsVoicePopupWindow;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.NimServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchGroupFragmentTest {

    @Test
    public void joinsNearbyGroupFromGroupTab() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.signIn();
        // The group owned by t102 is expected as the list's last item, with its tag showing the
        // theme's name.
        String tid = newGroup("th1", "t102");
        MainActivity main = groupTab();
        RecyclerView list = main.findViewById(R.id.search_group_rv);
        View row = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        assertEquals("周末徒步", ((TextView) row.findViewById(R.id.group_tag)).getText().toString());

        // Entering opens TeamMessageImplActivity for that tid and makes account t1 a member on the
        // IM server.
        row.findViewById(R.id.search_group_item_enter_tv).performClick();
        AppTestSupport.settle(4);
        TeamMessageImplActivity chat = AppTestSupport.next(main);
        assertEquals(tid, chat.getIntent().getStringExtra("account"));
        assertTrue(NimServer.get().isTeamMember(tid, "t1"));
    }

    @Test
    public void recordedVoiceOpensGroupMatching() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.signIn();
        MainActivity main = groupTab();
        View button = main.getSupportFragmentManager().findFragmentByTag("main_tab_2").getView().findViewById(R.id.recoder_home_img);
        // Amplitude 0 held for 4.5 seconds fails as too quiet, and amplitude 3000 held for 1.5
        // seconds fails as too short. Neither take starts an activity.
        record(button, 0, 4500); // nobody speaks
        assertEquals("音量太小或太短了，再试试", ShadowToast.getTextOfLatestToast());
        record(button, 3000, 1500); // released too soon
        assertEquals("至少录够5秒哦~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Only the third take, loud and held 3.5 seconds, starts MatchLoadingActivity. Its voice
        // extra must name a file on disk longer than 44 bytes.
        record(button, 3000, 3500);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MatchLoadingActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(110100, intent.getIntExtra("city", 0));
        assertTrue(new File(intent.getStringExtra("voice")).length() > 44);
    }

    @Test
    public void fullOrDismissedGroupsAreNotJoined() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.signIn();
        // Owner t101 plus joiners t102 and t103 fill the first group. The second group, owned by
        // t1, is dismissed on the IM server after it is created.
        String full = newGroup("th1", "t101");
        AppTestSupport.post("team/v1/team/joinTeam", "tid", full, "accId", "t102", "voice", "a.wav");
        AppTestSupport.post("team/v1/team/joinTeam", "tid", full, "accId", "t103", "voice", "b.wav");
        String gone = newGroup("th1", "t1");
        NimServer.get().dismissTeam(gone);
        MainActivity main = groupTab();
        RecyclerView list = main.findViewById(R.id.search_group_rv);
        int count = list.getAdapter().getItemCount();

        // The two new groups are expected as the last two items, in creation order. Each tap shows
        // a popup whose tv_dismiss gives the refusal, and nothing is joined or started.
        list.findViewHolderForAdapterPosition(count - 2).itemView.findViewById(R.id.search_group_item_enter_tv).performClick();
        AppTestSupport.settle(3);
        assertEquals("该群人数到达上限\n暂不能加入", popupText(R.id.tv_dismiss));
        list.findViewHolderForAdapterPosition(count - 1).itemView.findViewById(R.id.search_group_item_enter_tv).performClick();
        AppTestSupport.settle(3);
        assertEquals("该群已解散\n暂不能加入", popupText(R.id.tv_dismiss));
        assertFalse(NimServer.get().isTeamMember(full, "t1"));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void userWithoutVoiceRecordsOneBeforeJoining() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.signIn();
        String tid = newGroup("th1", "t104");
        MainActivity main = groupTab();
        LoginBeanV20.DataBean user = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(main);
        // Clearing availableVoice on the stored user by reflection and saving the user back makes
        // the app treat this user as having no voice.
        Field voice = LoginBeanV20.DataBean.class.getDeclaredField("availableVoice"); // a user who never recorded one
        voice.setAccessible(true);
        voice.set(user, null);
        Preferences.setObjectToShare(main, user);
        RecyclerView list = main.findViewById(R.id.search_group_rv);
        list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView
                .findViewById(R.id.search_group_item_enter_tv).performClick();
        AppTestSupport.settle(2);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup instanceof GroupEnterTipsVoicePopupWindow);
        View content = popup.getContentView();

        // Confirming before any take is refused with a toast.
        content.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请先录音", ShadowToast.getTextOfLatestToast());
        // The microphone gives no sound: the recognizer fails the take, and it cannot be sent.
        AppTestSupport.microphoneHears(0);
        // On top of the silent tone, this source provider makes every read return zero bytes, so
        // the held take gets no data at all.
        ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
            @Override
            public ShadowAudioRecord.AudioRecordSource get(AudioRecord audioRecord) {
                return new ShadowAudioRecord.AudioRecordSource() {
                    @Override
                    public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                        return 0;
                    }
                };
            }
        });
        View button = content.findViewById(R.id.recoder_home_img);
        long down = SystemClock.uptimeMillis();
        // Half a second of real time passes between down and up, and the up event carries the same
        // down time.
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(500);
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        AppTestSupport.settle(3);
        assertEquals("录音失败,请重试", ShadowToast.getTextOfLatestToast());
        content.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请先录音", ShadowToast.getTextOfLatestToast());
        assertTrue(popup.isShowing());
        // After a good take, the confirm stores the voice. The saved user then has an
        // availableVoice under the backend's store/voice/ path, while t1 is still not in the
        // group.
        record(content.findViewById(R.id.recoder_home_img), 3000, 2000);
        content.findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.settle(10);
        user = (LoginBeanV20.DataBean) Preferences.getObjectFromShare(main);
        assertTrue(user.getAvailableVoice().startsWith(AppTestSupport.backend() + "store/voice/"));
        assertFalse(NimServer.get().isTeamMember(tid, "t1"));
    }

    /** The text of a view in the popup window shown last. */
    public static String popupText(int id) {
        // Fails the test unless the latest popup is showing; the view found at id is cast to
        // TextView.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return ((TextView) popup.getContentView().findViewById(id)).getText().toString();
    }

    /** Holds a record button for the given real time while the microphone hears a tone of that amplitude. */
    public static void record(View button, final int amplitude, long millis) throws Exception {
        // The tone is set before the press, so the recorder hears it from its first read.
        AppTestSupport.microphoneHears(amplitude);
        long down = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Waits on the wall clock, sleeping 50 ms and idling the main looper by 50 ms each round,
        // so recording threads and main-thread timers both advance. For example, 1500 ms gives
        // about 30 rounds.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The up event keeps the original down time, so the button sees one continuous press.
        button.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        AppTestSupport.settle(3);
    }

    /** Opens the home screen and its group tab, the way a signed-in user does. */
    public static MainActivity groupTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle(2);
        // The tab is chosen by its visible label 组队 through click.
        click(main, "组队");
        AppTestSupport.settle(4);
        return main;
    }

    /** Has the backend create a group of the theme for another user, as that user's app does; answers its tid. */
    public static String newGroup(String themeId, String ownerAccid) throws Exception {
        String json = AppTestSupport.post("team/v1/team/createTeam", "themeId", themeId, "accId", ownerAccid, "voice", "v.wav");
        // Reads data.tid from the createTeam response and returns it as a string.
        return new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("data").get("tid").getAsString();
    }

    public static void click(Activity activity, String text) {
        // Fails with the text as the message when no shown TextView carries it.
        View view = text(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return (T) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static View text(View view, String text) {
        // Searches depth-first, parents before children. Only a shown TextView whose text equals
        // the given string matches, and the first one found wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
