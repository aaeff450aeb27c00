/*
 * Drives the app from its launcher into the home screen under Robolectric and checks the match tab
 * end to end. The single test covers the floating entrance popup, the list of special campaigns
 * and its password popup, and the booking of a campaign not yet open, then confirms the booking
 * against the backend. launchToMain steps from whichever activity the launch intent names until
 * MainActivity is reached. row lays out the specials list and picks a row by its title. Two static
 * fields are reset first, since building a new activity does not reset statics.
 */
package com.brileTra.together.mvp.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.utils.ToastUtils;
import com.brileTra.together.widget.popupwindow.EnterLimiteSpecialPopupWindow;
import com.brileTra.together.widget.popupwindow.SingleDogPopWindow;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HeartFeelAndLimiteSpecialFragmentTest {

    /**
     * From the launcher to the match tab: the hunt-dog entrance floats there and leads to the campaign tab, and once
     * closed stays closed; the specials are listed above the match, an open one is entered with its password, one not
     * yet open is booked.
     */
    @Test
    public void specialsAndHuntDogEntranceOnTheMatchTab() throws Exception {
        // ToastUtils keeps a toast in the static field sToast; setting it to null by reflection
        // means the toast checks below see only what this test shows.
        Field toast = ToastUtils.class.getDeclaredField("sToast");
        toast.setAccessible(true);
        toast.set(null, null);
        // Cleared so the entrance popup shows on arrival; the checks after the close button rely
        // on the state that button leaves behind.
        HeartFeelAndLimiteSpecialFragment.isCloseDogPop = false;
        MainActivity main = launchToMain();
        Application app = RuntimeEnvironment.getApplication();
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_main_tabs);
        assertNotNull(main.findViewById(R.id.recoder_home_img)); // the 1:1 match inside the page

        // The entrance is expected to be the latest popup the application shadow has recorded, and
        // already showing once the home screen settles.
        PopupWindow dog = shadowOf(app).getLatestPopupWindow();
        assertTrue(dog instanceof SingleDogPopWindow);
        assertTrue(dog.isShowing());
        dog.getContentView().findViewById(R.id.singleDogImg).performClick();
        AppTestSupport.settle(2);
        // Tapping the entrance must make the fragment tagged main_tab_3 visible and hide the
        // popup; returning to the first tab shows the same popup instance again.
        assertTrue(main.getSupportFragmentManager().findFragmentByTag("main_tab_3").isVisible());
        assertFalse(dog.isShowing());
        tabs.getChildAt(0).performClick();
        assertTrue(dog.isShowing());
        // After the close button, a round trip to the fourth tab and back must leave that same
        // popup hidden.
        dog.getContentView().findViewById(R.id.closePopImg).performClick();
        tabs.getChildAt(3).performClick();
        tabs.getChildAt(0).performClick();
        AppTestSupport.settle(1);
        assertFalse(dog.isShowing());

        RecyclerView specials = (RecyclerView) main.findViewById(R.id.rv_specials);
        // Entering a special opens a password popup whose title repeats the row's name.
        row(specials, "七夕限时匹配").findViewById(R.id.tv_enter).performClick();
        EnterLimiteSpecialPopupWindow enter = (EnterLimiteSpecialPopupWindow) shadowOf(app).getLatestPopupWindow();
        assertEquals("七夕限时匹配", ((TextView) enter.getContentView().findViewById(R.id.tv_campaign_name)).getText().toString());
        EditText password = (EditText) enter.getContentView().findViewById(R.id.et_password);
        // A three-digit password is refused with a toast. A wrong six-digit one leaves the popup
        // open after the request settles. Only 520520 closes it with the success toast.
        password.setText("520");
        enter.getContentView().findViewById(R.id.btn_enter).performClick();
        assertEquals("请输入6位密码", ShadowToast.getTextOfLatestToast());
        password.setText("123456");
        enter.getContentView().findViewById(R.id.btn_enter).performClick();
        AppTestSupport.settle(3);
        assertTrue(enter.isShowing());
        password.setText("520520");
        enter.getContentView().findViewById(R.id.btn_enter).performClick();
        AppTestSupport.settle(3);
        assertFalse(enter.isShowing());
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());

        // A special that is not open yet hides its enter button; booking is triggered by clicking
        // the parent of its apply label.
        TextView book = (TextView) row(specials, "周末夜聊").findViewById(R.id.tv_apply);
        assertEquals(View.GONE, row(specials, "周末夜聊").findViewById(R.id.tv_enter).getVisibility());
        ((View) book.getParent()).performClick();
        AppTestSupport.settle(3);
        // The row is looked up again rather than reusing the earlier view. The second campaign in
        // the backend's queryCampaign data must now report subscribed as true.
        assertEquals("已预约", ((TextView) row(specials, "周末夜聊").findViewById(R.id.tv_apply)).getText().toString());
        JsonElement booked = AppTestSupport.call("schedule/v1/schedule/queryCampaign").getAsJsonArray("data").get(1);
        assertTrue(booked.getAsJsonObject().get("subscribed").getAsBoolean());
    }

    /** Starts the program from its launcher as the user does and follows it to the home screen. */
    private static MainActivity launchToMain() throws Exception {
        // Click gates are renewed and the user signed in before any activity is built.
        AppTestSupport.freshClickGates();
        AppTestSupport.signIn();
        Application app = RuntimeEnvironment.getApplication();
        // The launcher's activity class is read from the package manager's launch intent and built
        // with that same intent.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs at most 40 steps, each settling once and moving on only when AppTestSupport.next
        // returns an activity. If MainActivity is never reached, the cast on return throws
        // ClassCastException.
        for (int step = 0; step < 40 && !(activity instanceof MainActivity); step++) {
            AppTestSupport.settle(1);
            Activity next = AppTestSupport.next(activity);
            activity = next != null ? next : activity;
        }
        AppTestSupport.settle(3);
        return (MainActivity) activity;
    }

    /**
     * Lays the list out 1080 wide and at most 1200 high so its rows become children. Only rows
     * that fit are searched, and a title not among them fails with an AssertionError.
     */
    private static View row(RecyclerView list, String title) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row must hold a tv_name TextView; the first row whose text equals the title
            // wins.
            if (title.equals(((TextView) list.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no special " + title);
    }
}
