/*
 * Opens the home screen under Robolectric, switches to the messages tab, and checks that incoming
 * IM messages show up as recent chats that start the right chat activity when tapped. Messages are
 * injected through NimServer before the activity is built. openMessagesTab picks the tab by its
 * label, while row and text read a row's TextViews in layout order to find and check it.
 */
package com.brileTra.together.mvp.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.mvp.activity.TeamMessageImplActivity;
import com.brileTra.together.mvp.activity.blackhouse.BlackHouseActivity;
import com.brileTra.together.mvp.activity.myfriend.ContactUsersActivity;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The messages tab of the home screen: recent chats from the IM service, a tap opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class MyFriendFragmentTest {

    @Test
    public void recentChatOpensTheChat() throws Exception {
        AppTestSupport.signIn();
        // A peer-to-peer text from account t101 is delivered before the home screen exists, so the
        // recent list already holds it when the tab opens. The row is expected under the display
        // name 安娜.
        NimServer.get().receiveMessage(SessionTypeEnum.P2P, "t101", "t101", MsgTypeEnum.text, "周六去看展吗", null, null);
        MainActivity main = openMessagesTab();

        View row = row(main, "安娜");
        // Index 1 of the row's texts is the digest, so it must equal the message body.
        assertEquals("周六去看展吗", text(row, 1));
        row.performClick();
        // The tap must start BlackHouseActivity with the peer's account and display name as
        // extras.
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(BlackHouseActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("t101", chat.getStringExtra("account"));
        assertEquals("安娜", chat.getStringExtra("name"));
    }

    @Test
    public void teamRowOpensTeamChatAndNavOpensContacts() throws Exception {
        AppTestSupport.signIn();
        // The seed's team 9001 "周末徒步"; a member writes in it.
        NimServer.get().receiveMessage(SessionTypeEnum.Team, "9001", "t102", MsgTypeEnum.text, "几点集合", null, null);
        MainActivity main = openMessagesTab();

        // A team session row is found by the team's name and opens TeamMessageImplActivity
        // instead.
        row(main, "周末徒步").performClick();
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(TeamMessageImplActivity.class.getName(), chat.getComponent().getClassName());

        main.findViewById(R.id.iv_nav).performClick();
        assertEquals(ContactUsersActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private static MainActivity openMessagesTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup tabs = main.findViewById(R.id.ll_main_tabs);
        // Every child of the tab bar is cast to TextView. Each child labelled 消息 is clicked, and
        // the loop does not stop at the first match.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if ("消息".equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                tabs.getChildAt(i).performClick();
            }
        }
        AppTestSupport.settle(4);
        shadowOf(main).getNextStartedActivity(); // drop what the other tabs started, if anything
        return main;
    }

    /** The recent-chat row whose name is the given text. */
    private static View row(MainActivity main, String name) {
        // The list is taken to be the first child of the messages_fragment container.
        RecyclerView list = (RecyclerView) ((ViewGroup) main.findViewById(R.id.messages_fragment)).getChildAt(0);
        // A fixed 1080 by 1920 layout binds and attaches the rows as children before they are
        // searched.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(text(list.getChildAt(i), 0))) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no recent chat named " + name);
    }

    /** Row texts in order: name, digest, time, unread. */
    private static String text(View row, int index) {
        // Collects every TextView under the row and picks one by position; an index past the last
        // throws IndexOutOfBoundsException.
        return texts(row, new java.util.ArrayList<String>()).get(index);
    }

    /**
     * Walks depth-first, parents before children, adding the text of every TextView, hidden ones
     * and subclasses included. The list passed in is filled in place and returned.
     */
    private static java.util.List<String> texts(View view, java.util.List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
