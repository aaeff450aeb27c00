package com.brileTra.together.mvp.activity.myfriend;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.mvp.activity.blackhouse.BlackHouseActivity;
import com.netease.nimlib.sdk.NimServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Received voice greetings: agree opens the chat with the sender (now a friend), delete empties the list. */
@RunWith(RobolectricTestRunner.class)
public class GreetActivityTest {

    @Test
    public void agreeOpensChatAndDeleteEmptiesTheList() throws Exception {
        AppTestSupport.signIn();
        GreetActivity activity = Robolectric.buildActivity(GreetActivity.class).setup().get();
        AppTestSupport.settle(4);
        View row = firstRow(activity);
        // The seed's greeting from user 102.
        assertEquals("林溪", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        row.findViewById(R.id.tv_enter_chat).performClick();
        AppTestSupport.settle(4);
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlackHouseActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("t102", chat.getStringExtra("account"));
        assertEquals("林溪", chat.getStringExtra("name"));
        assertTrue(NimServer.get().isMyFriend("t102"));
        // The agreed greeting leaves the list at once.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noneGreetRl).getVisibility());

        // It is still stored: opened again, it can be deleted.
        activity = Robolectric.buildActivity(GreetActivity.class).setup().get();
        AppTestSupport.settle(4);
        firstRow(activity).findViewById(R.id.tv_delete).performClick();
        AppTestSupport.settle(4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noneGreetRl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
    }

    private static View firstRow(GreetActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }
}
