/*
 * Robolectric tests for group matching: MatchLoadingActivity gets a recording path and a city
 * code, and when it succeeds it starts RecommendMatchGroupActivity, which shows theme cards in an
 * MZBannerView. Tapping a card's background joins the theme's group or, if the theme has none yet,
 * creates one with the uploaded recording. The share button hands the group id to
 * ChooseFriendActivity. The failure paths checked are a city with no theme, a recording file that
 * does not exist and a group already at its limit, each ending in a toast or popup with no new
 * group chat. Helpers build the loading screen, write a recording file and find the card on
 * screen.
 */
package com.brileTra.together.mvp.activity.group;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.mvp.activity.TeamMessageImplActivity;
import com.brileTra.together.mvp.activity.myfriend.ChooseFriendActivity;
import com.brileTra.together.mvp.fragment.SearchGroupFragmentTest;
import com.google.gson.JsonElement;
import com.netease.nimlib.sdk.NimServer;
import com.zhouwei.mzbanner.MZBannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Group matching after the group tab's recording: MatchLoadingActivity, then the theme cards. */
@RunWith(RobolectricTestRunner.class)
public class RecommendMatchGroupActivityTest {

    @Test
    public void createsGroupForThemeWithoutOne() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.signIn();
        // City code 110100 has themes; the first card is the hiking theme.
        RecommendMatchGroupActivity cards = cards(110100);
        assertEquals("周末徒步", title(cards));
        ViewPager pager = ((MZBannerView) cards.findViewById(R.id.groupViewPager)).getViewPager();
        // No animation, so the second card is in place once the looper settles.
        pager.setCurrentItem(1, false);
        AppTestSupport.settle(1);
        assertEquals("咖啡手冲", title(cards));

        // Nobody has made a group for this theme yet, so the tap creates one.
        page(cards).findViewById(R.id.picBg).performClick();
        // The group is created with the recording's store address, which others can play (read before the
        // app's answer runs on the main looper: entering then records the profile voice).
        String voice = null;
        // Polls the backend up to 100 times, 50 ms apart, for about five seconds, until a team
        // with this name appears; if it never does, voice stays null and the assertion below
        // fails.
        for (int i = 0; i < 100 && voice == null; i++) {
            Thread.sleep(50);
            for (JsonElement g : AppTestSupport.call("team/v1/team/findTeams", "cityCode", "110100").getAsJsonArray("data")) {
                if ("咖啡手冲".equals(g.getAsJsonObject().get("tname").getAsString())) {
                    // The creator is the only member, so the first member's voice is the uploaded
                    // recording.
                    voice = g.getAsJsonObject().getAsJsonArray("members").get(0).getAsJsonObject().get("voice").getAsString();
                }
            }
        }
        assertTrue(voice, voice.startsWith(AppTestSupport.backend() + "store/voice/"));
        okhttp3.Response played = new OkHttpClient().newCall(new Request.Builder().url(voice).build()).execute();
        assertEquals(200, played.code());
        // 4000 bytes is the size of the file written by recording(), so the upload kept the whole
        // recording.
        assertEquals(4000, played.body().bytes().length);
        AppTestSupport.settle(4);
        TeamMessageImplActivity chat = AppTestSupport.next(cards);
        String tid = chat.getIntent().getStringExtra("account");
        // The new group's creator is t1.
        assertEquals("t1", NimServer.get().queryTeamBlock(tid).getCreator());
    }

    @Test
    public void sharesThenJoinsThemeGroup() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.signIn();
        // The theme already has a group owned by t101, so the card joins it instead of creating
        // one.
        String tid = SearchGroupFragmentTest.newGroup("th1", "t101");
        RecommendMatchGroupActivity cards = cards(110100);

        page(cards).findViewById(R.id.iv_share).performClick();
        ChooseFriendActivity invite = AppTestSupport.next(cards);
        // Sharing passes the card's group id as "teamId".
        assertEquals(tid, invite.getIntent().getStringExtra("teamId"));
        page(cards).findViewById(R.id.picBg).performClick();
        AppTestSupport.settle(4);
        TeamMessageImplActivity chat = AppTestSupport.next(cards);
        assertEquals(tid, chat.getIntent().getStringExtra("account"));
        assertTrue(NimServer.get().isTeamMember(tid, "t1"));
    }

    @Test
    public void noThemeOrFullGroup() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.signIn();
        // City code 440300 yields no theme, so the loading screen shows a toast and closes without
        // starting the cards.
        MatchLoadingActivity nothing = loading(440300, recording());
        assertEquals("暂时没有合适的群，换个声音试试吧", ShadowToast.getTextOfLatestToast());
        assertTrue(nothing.isFinishing());
        assertNull(AppTestSupport.next(nothing));
        // No file exists at this path, so the upload fails and nothing is launched.
        MatchLoadingActivity lost = loading(110100, "/sdcard/gone.wav");
        assertEquals("声音上传失败，请重试", ShadowToast.getTextOfLatestToast());
        assertTrue(lost.isFinishing());
        assertNull(AppTestSupport.next(lost));

        String full = SearchGroupFragmentTest.newGroup("th1", "t101");
        // With the owner and two joins the group has three members, which the card treats as full.
        AppTestSupport.post("team/v1/team/joinTeam", "tid", full, "accId", "t102", "voice", "a.wav");
        AppTestSupport.post("team/v1/team/joinTeam", "tid", full, "accId", "t103", "voice", "b.wav");
        RecommendMatchGroupActivity cards = cards(110100);
        page(cards).findViewById(R.id.picBg).performClick();
        AppTestSupport.settle(3);
        // Joining a full group shows a popup and leaves t1 outside it.
        assertEquals("该群人数到达上限\n暂不能加入", SearchGroupFragmentTest.popupText(R.id.tv_dismiss));
        assertFalse(NimServer.get().isTeamMember(full, "t1"));
    }

    /** MatchLoadingActivity as the group tab starts it after a recording, run until it has its answer. */
    private static MatchLoadingActivity loading(int city, String voice) {
        // The reveal coordinates only place the loading screen's opening animation.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchLoadingActivity.class)
                .putExtra("EXTRA_CIRCULAR_REVEAL_X", 300).putExtra("EXTRA_CIRCULAR_REVEAL_Y", 600)
                .putExtra("voice", voice).putExtra("city", city);
        MatchLoadingActivity loading = Robolectric.buildActivity(MatchLoadingActivity.class, intent).setup().get();
        AppTestSupport.settle(4);
        return loading;
    }

    /** The group tab's recording file. */
    private static String recording() throws Exception {
        File wav = File.createTempFile("sendSignal", ".wav");
        // 4000 zero bytes; only the length is checked later.
        Files.write(wav.toPath(), new byte[4000]);
        return wav.getPath();
    }

    private static RecommendMatchGroupActivity cards(int city) throws Exception {
        // The screen launched after loading is the cards screen.
        RecommendMatchGroupActivity cards = AppTestSupport.next(loading(city, recording()));
        AppTestSupport.settle(1);
        return cards;
    }

    /** The card on screen. */
    private static View page(RecommendMatchGroupActivity cards) {
        ViewPager pager = ((MZBannerView) cards.findViewById(R.id.groupViewPager)).getViewPager();
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager lays its pages side by side, so the current page is the child whose left
            // edge is current item × pager width, for example left 720 for item 1 on a 720 px
            // pager; it returns null if no child matches.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        return null;
    }

    private static String title(RecommendMatchGroupActivity cards) {
        return ((TextView) cards.findViewById(R.id.groupNameTv)).getText().toString();
    }
}
