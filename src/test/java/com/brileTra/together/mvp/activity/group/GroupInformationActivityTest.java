/*
 * Robolectric tests for the group information screen: the member count in its header row, quitting
 * as a plain member, and the owner's exit, which hands the group to the remaining member or
 * dismisses it when the owner is alone. Groups are set up through
 * SearchGroupFragmentTest.newGroup, the NimServer and backend posts, and results are checked on
 * the NimServer, in toasts and in the group tab. The open and quit helpers settle after each step,
 * and join is shared with the other group tests.
 */
package com.brileTra.together.mvp.activity.group;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.mvp.fragment.SearchGroupFragmentTest;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GroupInformationActivityTest {

    @Test
    public void memberSeesMembersAndQuits() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.signIn();
        String tid = SearchGroupFragmentTest.newGroup("th1", "t101");
        join(tid);
        GroupInformationActivity info = open(tid);
        // The owner t101 and t1 after joining make two header entries.
        assertEquals(2, ((RecyclerView) info.findViewById(R.id.group_header_rv)).getAdapter().getItemCount());

        // A team with no server extension, whose member set no voice, still lists both.
        String bare = NimServer.get().createTeam(null, "夜跑", null, null, TeamTypeEnum.Advanced, "t101", null, Arrays.asList("t1")).getId();
        // Built directly on the NimServer with t1 as a member, the team gets no server extension
        // and no member voice.
        assertEquals(2, ((RecyclerView) open(bare).findViewById(R.id.group_header_rv)).getAdapter().getItemCount());

        quit(info);
        // A successful quit shows a toast and closes the screen.
        assertEquals("退群成功", ShadowToast.getTextOfLatestToast());
        assertTrue(info.isFinishing());
        assertFalse(NimServer.get().isTeamMember(tid, "t1"));
    }

    @Test
    public void ownerLeavingHandsOverOrDismisses() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.signIn();
        String shared = SearchGroupFragmentTest.newGroup("th1", "t1");
        // A second member joins through the backend join endpoint, so the owner leaving has
        // someone to hand over to.
        AppTestSupport.post("team/v1/team/joinTeam", "tid", shared, "accId", "t102", "voice", "a.wav");
        quit(open(shared));
        // With another member present, ownership passes to t102.
        assertEquals("t102", NimServer.get().queryTeamBlock(shared).getCreator());
        assertFalse(NimServer.get().isTeamMember(shared, "t1"));

        String alone = SearchGroupFragmentTest.newGroup("th1", "t1");
        quit(open(alone));
        assertFalse(NimServer.get().isTeamMember(alone, "t1"));
        // Alone in the group, the owner's leaving dismisses it and no member is left.
        assertTrue(NimServer.get().queryTeamBlock(alone).getMemberCount() == 0);

        // The group tab: the seed's group and the handed-over one, with t102 alone; the dismissed one is gone.
        RecyclerView groups = SearchGroupFragmentTest.groupTab().findViewById(R.id.search_group_rv);
        assertEquals(2, groups.getAdapter().getItemCount());
        // The row at adapter position 1 must show a single member head.
        RecyclerView heads = groups.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.group_meber_header);
        assertEquals(1, heads.getAdapter().getItemCount());
    }

    /** Joins the group as the join screens do: IM join, own voice on the membership, the enter record. */
    public static void join(String tid) throws Exception {
        // Order matches the join screens: IM membership first, then the member extension, then the
        // backend record, all carrying the same voice address.
        NimServer.get().applyJoinTeam(tid, "");
        NimServer.get().updateMyMemberExtension(tid, Collections.<String, Object>singletonMap("teamVoice", "v.wav"));
        AppTestSupport.post("team/v1/team/joinTeam", "tid", tid, "accId", "t1", "voice", "v.wav");
    }

    /** The group information screen as the team chat opens it (NimUIKit.startTeamInfoImpl). */
    private static GroupInformationActivity open(String tid) {
        // The screen reads the group id from the "teamId" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInformationActivity.class).putExtra("teamId", tid);
        GroupInformationActivity info = Robolectric.buildActivity(GroupInformationActivity.class, intent).setup().get();
        AppTestSupport.settle(3);
        return info;
    }

    private static void quit(GroupInformationActivity info) {
        // The quit button only opens a confirm dialog; the second click confirms it, so
        // getLatestDialog must find the dialog this click opened.
        info.findViewById(R.id.quit_group_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.quit).performClick();
        AppTestSupport.settle(3);
    }
}
