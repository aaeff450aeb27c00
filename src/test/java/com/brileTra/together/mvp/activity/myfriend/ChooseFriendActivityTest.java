/*
 * Drives the group-invite flow from GroupInformationActivity's invite button into
 * ChooseFriendActivity, reading results from the views, the toasts and NimServer. Screens are
 * built through open and info, and AppTestSupport.settle lets pending work run before each check.
 * invitesFriendIntoGroup seeds friends in NimServer, one of them black-listed, then checks the
 * list rows, sends two invites and reads each sent message back through lastMessage.
 * sharesLinkWhereTheAppIsInstalled registers a single package with the shadow package manager, so
 * only one of the two share rows can succeed. Each test starts with freshEventBus and then signIn.
 */
package com.brileTra.together.mvp.activity.myfriend;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.mvp.activity.group.GroupInformationActivity;
import com.brileTra.together.mvp.fragment.SearchGroupFragmentTest;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inviting to a group from its information screen: a friend (a message; the friend joins by accepting) or a WeChat/QQ link. */
@RunWith(RobolectricTestRunner.class)
public class ChooseFriendActivityTest {

    @Test
    public void invitesFriendIntoGroup() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.signIn();
        NimServer im = NimServer.get();
        // Two friends are added directly and t102 is then black-listed, so only t101 should appear
        // as a friend row.
        im.receiveFriendRequest("t101", AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT, "");
        im.receiveFriendRequest("t102", AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT, "");
        im.addToBlackList("t102");
        String tid = SearchGroupFragmentTest.newGroup("th1", "t1");
        ChooseFriendActivity choose = open(tid);
        ListView list = choose.findViewById(R.id.selecte_friend_lv);
        List<String> rows = new ArrayList<>();
        // Rows are rendered through the adapter's getView with a null convertView, so their text
        // is read without laying the ListView out.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name)).getText().toString());
        }
        // The two share rows come first, then the friends; the black-listed t102 is absent, which
        // leaves three rows.
        assertEquals("[邀请微信好友, 邀请QQ好友, 安娜]", rows.toString());

        // Sending with nothing selected only shows a toast and sends no message.
        choose.findViewById(R.id.tv_send).performClick();
        assertEquals("请选择要邀请的好友", ShadowToast.getTextOfLatestToast());
        // Position 2 is the first friend row, after the share rows at positions 0 and 1.
        shadowOf(list).performItemClick(2);
        choose.findViewById(R.id.tv_send).performClick();
        AppTestSupport.settle(2);
        assertFalse(im.isTeamMember(tid, "t101")); // until 安娜 accepts in her app
        // lastMessage returns the newest P2P message in the history with t101.
        IMMessage sent = lastMessage("t101");
        assertTrue(sent.getContent().startsWith("[[invitation]]"));
        // The content is a marker prefix followed by JSON, and the teamId pair ties the invitation
        // to this group.
        assertTrue(sent.getContent().contains("\"teamId\":\"" + tid + "\""));
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        assertTrue(choose.isFinishing());

        // A second invite, then the group's information opens again with its one member so far.
        im.receiveFriendRequest("t103", AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT, "");
        // A new screen is opened because the first one finished after its invite.
        choose = open(tid);
        list = choose.findViewById(R.id.selecte_friend_lv);
        // With t101 and t103 both friends there are two friend rows after the share rows; the
        // message check below expects position 3 to be t103.
        shadowOf(list).performItemClick(3);
        choose.findViewById(R.id.tv_send).performClick();
        AppTestSupport.settle(2);
        assertTrue(lastMessage("t103").getContent().startsWith("[[invitation]]"));
        GroupInformationActivity info = info(tid);
        // The header list counts one member, since neither invitee has accepted yet.
        assertEquals(1, ((RecyclerView) info.findViewById(R.id.group_header_rv)).getAdapter().getItemCount());
    }

    @Test
    public void sharesLinkWhereTheAppIsInstalled() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.signIn();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // Only this package is installed, so the share row for the other app has no target.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        String tid = SearchGroupFragmentTest.newGroup("th1", "t1");
        ChooseFriendActivity choose = open(tid);
        ListView list = choose.findViewById(R.id.selecte_friend_lv);

        // Row 1 fails with a toast and the screen stays open, so the same screen can still be used
        // for row 0.
        shadowOf(list).performItemClick(1); // no QQ here
        AppTestSupport.settle(2);
        assertEquals("邀请失败", ShadowToast.getTextOfLatestToast());
        assertFalse(choose.isFinishing());

        shadowOf(list).performItemClick(0);
        AppTestSupport.settle(2);
        // The share Intent is aimed at the installed package, and its text carries the group's
        // share link.
        Intent share = shadowOf(choose).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("share/team?u=1&p=1"));
        assertEquals("邀请成功", ShadowToast.getTextOfLatestToast());
        assertTrue(choose.isFinishing());
    }

    /** The invite button of the group's information screen. */
    private static ChooseFriendActivity open(String tid) throws Exception {
        // A new GroupInformationActivity is built on each call, and AppTestSupport.next turns the
        // Intent that the invite click starts into the next activity.
        GroupInformationActivity info = info(tid);
        info.findViewById(R.id.invite_friend_layout).performClick();
        return AppTestSupport.next(info);
    }

    private static GroupInformationActivity info(String tid) {
        // The group is passed under the "teamId" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupInformationActivity.class).putExtra("teamId", tid);
        GroupInformationActivity info = Robolectric.buildActivity(GroupInformationActivity.class, intent).setup().get();
        // Two settle rounds let the group's data load before callers read its views.
        AppTestSupport.settle(2);
        return info;
    }

    private static IMMessage lastMessage(String account) {
        final IMMessage[] got = new IMMessage[1];
        // An empty message stamped one millisecond after now is the anchor, so the one-message
        // history pull returns the newest message sent so far.
        IMMessage now = MessageBuilder.createEmptyMessage(account, SessionTypeEnum.P2P, System.currentTimeMillis() + 1);
        NimServer.get().pullMessageHistory(now, 1, true).setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
            @Override
            public void onResult(int code, List<IMMessage> result, Throwable e) {
                // result.get(0) throws if the history is empty; the one-slot array carries the
                // value out of the anonymous callback.
                got[0] = result.get(0);
            }
        });
        // The callback runs only during settle; without it got[0] would stay null.
        AppTestSupport.settle(1);
        return got[0];
    }
}
