package com.brileTra.together.mvp.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.mvp.activity.TeamMessageImplActivity;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.NimServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SearchGroupFragmentTest {

    @Test
    public void joinsNearbyGroupFromGroupTab() throws Exception {
        AppTestSupport.signIn();
        String tid = newGroup("th3", "t102");
        MainActivity main = groupTab();
        RecyclerView list = main.findViewById(R.id.search_group_rv);
        View row = list.findViewHolderForAdapterPosition(list.getAdapter().getItemCount() - 1).itemView;
        assertEquals("咖啡手冲", ((TextView) row.findViewById(R.id.group_tag)).getText().toString());

        row.findViewById(R.id.search_group_item_enter_tv).performClick();
        AppTestSupport.settle(4);
        TeamMessageImplActivity chat = AppTestSupport.next(main);
        assertEquals(tid, chat.getIntent().getStringExtra("account"));
        assertTrue(NimServer.get().isTeamMember(tid, "t1"));
    }

    /** Opens the home screen and its group tab, the way a signed-in user does. */
    public static MainActivity groupTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle(2);
        click(main, "组队");
        AppTestSupport.settle(4);
        return main;
    }

    /** Has the backend create a group of the theme for another user, as that user's app does; answers its tid. */
    public static String newGroup(String themeId, String ownerAccid) throws Exception {
        String json = AppTestSupport.post("team/v1/team/createTeam", "themeId", themeId, "accId", ownerAccid, "voice", "v.wav");
        return new JsonParser().parse(json).getAsJsonObject().getAsJsonObject("data").get("tid").getAsString();
    }

    public static void click(Activity activity, String text) {
        View view = text(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        view.performClick();
    }

    public static View text(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = text(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
