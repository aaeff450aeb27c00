/*
 * Robolectric test of the groups list that the contacts screen opens: groups owned by or joined by
 * t1, the signed-in account, are set up on the NimServer, then the "群聊" row at the top of
 * ContactUsersActivity leads to GroupChatItemActivity. The test reads the name of every row
 * through the adapter to check which groups are listed and in what order, then taps a row and
 * expects the team chat for that group's id.
 */
package com.brileTra.together.mvp.activity.group;

import android.widget.ListView;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.bean.ContactUserSortBean;
import com.brileTra.together.mvp.activity.TeamMessageImplActivity;
import com.brileTra.together.mvp.activity.myfriend.ContactUsersActivity;
import com.brileTra.together.mvp.fragment.SearchGroupFragmentTest;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My groups A-Z (as the friends list opens it); a tap opens the group's chat. */
@RunWith(RobolectricTestRunner.class)
public class GroupChatItemActivityTest {

    @Test
    public void listsMyGroupsSortedAndOpensChat() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.signIn();
        // Owned by t1, so it is one of my groups.
        String hike = SearchGroupFragmentTest.newGroup("th1", "t1");
        String coffee = SearchGroupFragmentTest.newGroup("th3", "t101");
        // Owned by someone else, but t1 joins it, so it is listed as well.
        GroupInformationActivityTest.join(coffee);
        SearchGroupFragmentTest.newGroup("th2", "t103"); // not mine
        // The list has to build with this team present; no assertion looks at its row.
        NimServer.get().createTeam(null, "", null, null, TeamTypeEnum.Advanced, "t1", null, new ArrayList<String>()); // no name

        ContactUsersActivity contacts = Robolectric.buildActivity(ContactUsersActivity.class).setup().get();
        AppTestSupport.settle(1);
        ListView contactRows = contacts.findViewById(R.id.member_list);
        // The first contacts row is the groups entry, and tapping it opens the list.
        assertEquals("群聊", ((ContactUserSortBean) contactRows.getAdapter().getItem(0)).getName());
        shadowOf(contactRows).performItemClick(0);
        GroupChatItemActivity groups = AppTestSupport.next(contacts);
        AppTestSupport.settle(1);
        ListView list = groups.findViewById(R.id.member_list);
        List<String> names = new ArrayList<>();
        int row = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // getView with no recycled view builds every row, not only the ones on screen, so
            // every name can be read.
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
            // Keeps the index of the hike group's row; it stays -1 if that group is not listed.
            row = hike.equals(((ContactUserSortBean) list.getAdapter().getItem(i)).getAccount()) ? i : row;
        }
        assertTrue(names.contains("咖啡手冲"));
        assertTrue(names.lastIndexOf("咖啡手冲") < names.indexOf("周末徒步")); // K before Z
        assertFalse(names.contains("桌游之夜"));

        shadowOf(list).performItemClick(row);
        TeamMessageImplActivity chat = AppTestSupport.next(groups);
        assertEquals(hike, chat.getIntent().getStringExtra("account"));
    }
}
