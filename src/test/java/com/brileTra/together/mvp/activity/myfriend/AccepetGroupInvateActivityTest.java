/*
 * Tests the group invitation screen, reached in two ways. One is through the card a team chat
 * draws from an "[[invitation]]" text message. The other is through an InviteFriendBean posted on
 * the EventBus, after which MainActivity starts the screen. Entering a group joins it and opens
 * its team chat; a full or dismissed group gets a popup instead. Entering a group that is already
 * the user's own opens its chat directly.
 */
package com.brileTra.together.mvp.activity.myfriend;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.mvp.activity.TeamMessageImplActivity;
import com.brileTra.together.mvp.activity.TeamMessageImplActivityTest;
import com.brileTra.together.mvp.activity.group.GroupInformationActivityTest;
import com.brileTra.together.mvp.fragment.SearchGroupFragmentTest;
import com.netease.nim.uikit.session.bean.InviteFriendBean;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A group invitation card in a chat: MainActivity opens the invitation, which joins the group. */
@RunWith(RobolectricTestRunner.class)
public class AccepetGroupInvateActivityTest {

    @Test
    public void invitationCardInChatJoinsGroup() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.signIn();
        // The user joins the first group so its chat can host the card; the second group is the
        // one the invitation is for.
        String here = SearchGroupFragmentTest.newGroup("th3", "t101");
        GroupInformationActivityTest.join(here);
        String tid = SearchGroupFragmentTest.newGroup("th1", "t102");
        TeamMessageImplActivity chat = TeamMessageImplActivityTest.open(here);
        // The team server delivers a text from t101 whose body is the "[[invitation]]" prefix
        // followed by JSON with the teamId, nickName and avatar, which the chat renders as a card.
        NimServer.get().receiveMessage(SessionTypeEnum.Team, here, "t101", MsgTypeEnum.text,
                "[[invitation]]{\"teamId\":\"" + tid + "\",\"nickName\":\"安娜\",\"avatar\":\"\"}", null, null);
        AppTestSupport.settle(2);
        // The card text is built from the nickName in the message.
        assertEquals("安娜邀请您加入群聊", ((TextView) chat.findViewById(R.id.invitationTv)).getText().toString());

        chat.findViewById(R.id.invitationAccept).performClick();
        AppTestSupport.settle(2);
        // Accepting the card starts the invitation screen from the chat.
        AccepetGroupInvateActivity invite = AppTestSupport.next(chat);
        assertEquals("周末徒步", ((TextView) invite.findViewById(R.id.groupThemeTv)).getText().toString());
        // The member list of the invited group holds one entry.
        assertEquals(1, ((RecyclerView) invite.findViewById(R.id.nestRV)).getAdapter().getItemCount());

        invite.findViewById(R.id.enterGroupTv).performClick();
        AppTestSupport.settle(4);
        // Entering opens the invited group's team chat, makes t1 a member of it, and finishes the
        // invitation screen.
        TeamMessageImplActivity joined = AppTestSupport.next(invite);
        assertEquals(tid, joined.getIntent().getStringExtra("account"));
        assertTrue(NimServer.get().isTeamMember(tid, "t1"));
        assertTrue(invite.isFinishing());
    }

    @Test
    public void fullDismissedOrOwnGroup() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.signIn();
        // MainActivity is built first because it is what receives the posted bean and starts the
        // invitation screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        String full = SearchGroupFragmentTest.newGroup("th1", "t101");
        // Two more accounts join the group made with t101, which fills it, so the user's attempt
        // to enter gets the full-group popup.
        AppTestSupport.post("team/v1/team/joinTeam", "tid", full, "accId", "t102", "voice", "a.wav");
        AppTestSupport.post("team/v1/team/joinTeam", "tid", full, "accId", "t103", "voice", "b.wav");
        invite(main, full).findViewById(R.id.enterGroupTv).performClick();
        AppTestSupport.settle(2);
        assertEquals("该群人数到达上限\n暂不能加入", SearchGroupFragmentTest.popupText(R.id.tv_dismiss));
        // When the group is full, the user does not become a member.
        assertFalse(NimServer.get().isTeamMember(full, "t1"));

        String gone = SearchGroupFragmentTest.newGroup("th1", "t1");
        AccepetGroupInvateActivity invite = invite(main, gone);
        // The group is dismissed after the invitation screen has opened, so the screen only finds
        // out when entering is tapped.
        NimServer.get().dismissTeam(gone);
        invite.findViewById(R.id.enterGroupTv).performClick();
        AppTestSupport.settle(2);
        assertEquals("该群已解散\n暂不能加入", SearchGroupFragmentTest.popupText(R.id.tv_dismiss));
        // After the dismissed-group popup, no activity is started.
        assertNull(AppTestSupport.next(invite));

        String mine = SearchGroupFragmentTest.newGroup("th1", "t1");
        invite = invite(main, mine);
        invite.findViewById(R.id.enterGroupTv).performClick();
        AppTestSupport.settle(2);
        // For a group made with t1, entering goes straight to its chat and finishes the invitation
        // screen.
        assertEquals(mine, AppTestSupport.next(invite).getIntent().getStringExtra("account"));
        assertTrue(invite.isFinishing());
    }

    /** Taps an invitation to the group, as the invitation card does, and answers the screen MainActivity opens. */
    private static AccepetGroupInvateActivity invite(MainActivity main, String tid) throws Exception {
        InviteFriendBean bean = new InviteFriendBean();
        bean.setTeamId(tid);
        // The bean goes to the default EventBus, where MainActivity's subscriber picks it up.
        EventBus.getDefault().post(bean);
        AppTestSupport.settle(2);
        // The screen is the activity MainActivity started once the event was handled.
        return AppTestSupport.next(main);
    }
}
