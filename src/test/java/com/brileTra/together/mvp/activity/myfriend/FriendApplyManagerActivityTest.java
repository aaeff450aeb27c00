/*
 * Checks FriendApplyManagerActivity against two incoming requests seeded in NimServer: one that
 * needs verification and carries a message, and one direct add. Rows of friend_apply_list are
 * reached through row, which measures and lays out the RecyclerView so that its children exist.
 * Clicking the accept view on the pending row must make the sender a friend, move the kept
 * SystemMessage to passed and switch the row to its agreed look.
 */
package com.brileTra.together.mvp.activity.myfriend;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.SystemMessageStatus;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The friend-request inbox: a pending request is accepted; a direct add shows as already agreed. */
@RunWith(RobolectricTestRunner.class)
public class FriendApplyManagerActivityTest {

    @Test
    public void pendingRequestAccepted() throws Exception {
        AppTestSupport.signIn();
        NimServer im = NimServer.get();
        // The returned SystemMessage is kept so that its status can be checked after the click.
        SystemMessage request = im.receiveFriendRequest("t103", AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST, "周五一起桌游");
        im.receiveFriendRequest("t104", AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT, "");
        FriendApplyManagerActivity activity = Robolectric.buildActivity(FriendApplyManagerActivity.class).setup().get();
        // Settling lets the request list load before the rows are read.
        AppTestSupport.settle(2);

        // The empty view stays hidden while requests are listed.
        assertEquals(View.GONE, activity.findViewById(R.id.defaulLayout).getVisibility());
        // Newest first: the direct add from 小鹿 is agreed already, 阿杰's request waits.
        assertEquals("小鹿", text(row(activity, 0), R.id.tv_name));
        // A visible tv_agree marks a request that is already agreed.
        assertEquals(View.VISIBLE, row(activity, 0).findViewById(R.id.tv_agree).getVisibility());
        assertEquals("阿杰", text(row(activity, 1), R.id.tv_name));
        assertEquals("周五一起桌游", text(row(activity, 1), R.id.tv_content));
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.tv_agree).getVisibility());
        // The accept label sits on the view with the id tv_disagree, and that view is clicked
        // below.
        assertEquals("同意", text(row(activity, 1), R.id.tv_disagree));

        row(activity, 1).findViewById(R.id.tv_disagree).performClick();
        AppTestSupport.settle(2);
        assertTrue(im.isMyFriend("t103"));
        assertEquals(SystemMessageStatus.passed, request.getStatus());
        // Row 1 is fetched again after settling, because rebinding can replace the child views.
        assertEquals(View.VISIBLE, row(activity, 1).findViewById(R.id.tv_agree).getVisibility());
    }

    private static View row(FriendApplyManagerActivity activity, int index) {
        RecyclerView list = activity.findViewById(R.id.friend_apply_list);
        // A RecyclerView creates no children until it is measured and laid out; 1080x1920 is room
        // enough for both rows. getChildAt(index) matches the adapter position only while the list
        // is unscrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(index);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
