/*
 * Builds ContactUsersActivity after signIn and reads its list rows through the adapter. The first
 * test seeds three direct friend adds in NimServer and black-lists one, then checks the names
 * shown and the chat Intent that a row tap starts. The second signs in with no friends and checks
 * which container is visible.
 */
package com.brileTra.together.mvp.activity.myfriend;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.mvp.activity.blackhouse.BlackHouseActivity;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The friends list opened from the messages tab: A-Z, black-listed friends left out, a tap opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsersActivityTest {

    @Test
    public void friendsSortedWithoutBlackListAndTapOpensChat() throws Exception {
        AppTestSupport.signIn();
        NimServer im = NimServer.get();
        im.receiveFriendRequest("t104", AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT, "");
        im.receiveFriendRequest("t101", AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT, "");
        im.receiveFriendRequest("t102", AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT, "");
        im.addToBlackList("t102");
        // Settling lets the adds and the black-list entry apply before the activity queries the
        // friends.
        AppTestSupport.settle(1);

        ContactUsersActivity activity = Robolectric.buildActivity(ContactUsersActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.member_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        }
        // Two rows remain once t102 is dropped, and they appear in A-Z order of their display
        // names.
        assertEquals("[安娜, 小鹿]", names.toString());

        // Position 1 is t104's row, so the started Intent must carry that account and its display
        // name.
        shadowOf(list).performItemClick(1);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        // BlackHouseActivity is the screen the tap opens, with the friend passed in the "account"
        // and "name" extras.
        assertEquals(BlackHouseActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("t104", chat.getStringExtra("account"));
        assertEquals("小鹿", chat.getStringExtra("name"));
    }

    @Test
    public void noFriendsShowsTheEmptyView() throws Exception {
        AppTestSupport.signIn();
        ContactUsersActivity activity = Robolectric.buildActivity(ContactUsersActivity.class).setup().get();
        // With no friends, rl_nofriend_wrap is shown and contentFl is gone.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_nofriend_wrap).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.contentFl).getVisibility());
    }
}
