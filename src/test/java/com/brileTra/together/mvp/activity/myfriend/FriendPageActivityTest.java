/*
 * Opens FriendPageActivity the way the app's start helper does: open starts it from a bare
 * Activity, builds the page from the recorded Intent and settles until the profile has loaded. For
 * another user the edit icon is hidden and ll_pop01 opens a popup menu; menuItem finds an item in
 * that menu by its text. Reporting and black-listing both go through this menu, and black-listing
 * needs a warning dialog confirmed first. On the signed-in user's own page the menu is hidden and
 * the edit icon opens EditInfoNewActivity, while an unknown id only shows an error toast.
 */
package com.brileTra.together.mvp.activity.myfriend;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.mvp.activity.user.EditInfoNewActivity;
import com.netease.nimlib.sdk.NimServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A user's home page: another user's with report and black list, the own one with edit. */
@RunWith(RobolectricTestRunner.class)
public class FriendPageActivityTest {

    @Test
    public void otherUserReportedAndBlackListed() throws Exception {
        AppTestSupport.signIn();
        FriendPageActivity page = open("t101");
        assertEquals("安娜", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, page.findViewById(R.id.iv_edit2).getVisibility());

        // The menu is opened again before each action, because menuItem reads the latest popup and
        // asserts that it is showing.
        page.findViewById(R.id.ll_pop01).performClick();
        menuItem("匿名举报").performClick();
        AppTestSupport.settle(4);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.ll_pop01).performClick();
        menuItem("拉黑").performClick();
        // The black list changes only after warningOkTv on this dialog is clicked.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals("拉黑后TA将永远消失", ((TextView) warning.findViewById(R.id.titleTv)).getText().toString());
        warning.findViewById(R.id.warningOkTv).performClick();
        AppTestSupport.settle(1);
        // NimServer's black list must now hold t101.
        assertTrue(NimServer.get().getBlackList().contains("t101"));
        assertEquals("已将该好友加入到黑名单", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownPageEditsAndUnknownUserShowsTheError() throws Exception {
        AppTestSupport.signIn();
        // The test treats t1 as the signed-in user's own account, which hides the menu and shows
        // the edit icon.
        FriendPageActivity own = open("t1");
        assertEquals("小周", ((TextView) own.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.GONE, own.findViewById(R.id.ll_pop01).getVisibility());
        own.findViewById(R.id.iv_edit2).performClick();
        assertEquals(EditInfoNewActivity.class.getName(), shadowOf(own).getNextStartedActivity().getComponent().getClassName());

        // Opening a page for t999, which no user has, only raises a toast; showedToast matches any
        // toast shown, not just the latest one.
        open("t999");
        assertTrue(ShadowToast.showedToast("用户不存在"));
    }

    /** Opens the page as its callers do (FriendPageActivity.startFriendPageActivity from a chat). */
    private static FriendPageActivity open(String accid) {
        // A plain Activity is enough to record the Intent that startFriendPageActivity starts.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        FriendPageActivity.startFriendPageActivity(from, accid);
        Intent intent = shadowOf(from).getNextStartedActivity();
        FriendPageActivity page = Robolectric.buildActivity(FriendPageActivity.class, intent).setup().get();
        AppTestSupport.settle(4);
        return page;
    }

    /** The item with this text in the menu popup shown last. */
    private static View menuItem(String text) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Only the two item slots are searched, and a text found in neither fails the test.
        for (int id : new int[]{R.id.firstSetPopBtn, R.id.secondSetPopBtn}) {
            TextView item = popup.getContentView().findViewById(id);
            if (text.equals(item.getText().toString())) {
                return item;
            }
        }
        throw new AssertionError("no menu item " + text);
    }
}
