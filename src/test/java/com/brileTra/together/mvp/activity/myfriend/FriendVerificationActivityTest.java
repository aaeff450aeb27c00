/*
 * Sends a friend request with a message to t101 and then checks it from the receiver's side. The
 * activity is built from the Intent that startFriendVerificationActivity records. The message is
 * typed and sent, and the sender must not be a friend yet. NimServer is then logged in as t101, so
 * that a new FriendApplyManagerActivity lists the request with the same text.
 */
package com.brileTra.together.mvp.activity.myfriend;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A friend request with a message, opened as FriendPageActivity's add button opens it. */
@RunWith(RobolectricTestRunner.class)
public class FriendVerificationActivityTest {

    @Test
    public void requestSentAndScreenCloses() throws Exception {
        AppTestSupport.signIn();
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        FriendVerificationActivity.startFriendVerificationActivity(page, "t101");
        FriendVerificationActivity activity = Robolectric.buildActivity(FriendVerificationActivity.class,
                shadowOf(page).getNextStartedActivity()).setup().get();

        EditText message = activity.findViewById(R.id.et_verification_info);
        message.setText("我也喜欢看展");
        // The send action from the keyboard shows the typed text as a toast.
        message.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("我也喜欢看展", ShadowToast.getTextOfLatestToast());

        // Settling lets the request go out before the screen is checked for finishing.
        activity.findViewById(R.id.tv_send).performClick();
        AppTestSupport.settle(1);
        assertTrue(activity.isFinishing());
        // A request waits for the other side: not a friend yet.
        assertFalse(NimServer.get().isMyFriend("t101"));

        // 安娜 signs in here and finds it among her friend requests.
        NimServer.get().login(new LoginInfo("t101", "t101"));
        // The inbox is built after the login, so it loads t101's requests instead of the sender's.
        FriendApplyManagerActivity requests = Robolectric.buildActivity(FriendApplyManagerActivity.class).setup().get();
        AppTestSupport.settle(2);
        // Row 0 is the newest request, the one just sent.
        View row = ((RecyclerView) requests.findViewById(R.id.friend_apply_list)).getChildAt(0);
        assertEquals("小周", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("我也喜欢看展", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
    }
}
