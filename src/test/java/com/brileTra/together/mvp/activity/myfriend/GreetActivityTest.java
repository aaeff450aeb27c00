/*
 * Covers GreetActivity's list of received greetings, loaded from the stored seed and shown in
 * recycler_view, with noneGreetRl as the empty view. The first test agrees to the seeded greeting,
 * which starts BlackHouseActivity for the sender and makes the sender a friend. It then reopens
 * the screen to delete the same greeting, which is still stored. The second grows the stored
 * greets to eight by reflective copies and lays the list out one row high. Scrolling then makes
 * rows reuse each other's view holders, and only the tapped greeting may keep its playing look.
 */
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

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        // firstRow lays the list out tall enough for its first child to exist.
        View row = firstRow(activity);
        // The seed's greeting from user 102.
        assertEquals("林溪", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());

        // tv_enter_chat is the agree action, and it starts the chat with the sender.
        row.findViewById(R.id.tv_enter_chat).performClick();
        AppTestSupport.settle(4);
        // The chat Intent names the sender through its "account" and "name" extras.
        Intent chat = shadowOf(activity).getNextStartedActivity();
        assertEquals(BlackHouseActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("t102", chat.getStringExtra("account"));
        assertEquals("林溪", chat.getStringExtra("name"));
        assertTrue(NimServer.get().isMyFriend("t102"));
        // The agreed greeting leaves the list at once.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noneGreetRl).getVisibility());

        // It is still stored: opened again, it can be deleted.
        activity = Robolectric.buildActivity(GreetActivity.class).setup().get();
        // The new instance reloads greetings from storage, where the agreed one is still kept.
        AppTestSupport.settle(4);
        firstRow(activity).findViewById(R.id.tv_delete).performClick();
        AppTestSupport.settle(4);
        // After the delete, the empty view is shown and the list is hidden.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noneGreetRl).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recycler_view).getVisibility());
    }

    @Test
    public void playingGreetingKeepsItsLookAfterScrolling() throws Exception {
        AppTestSupport.signIn();
        // Entries are added to the list returned by stored before the activity is built, so the
        // activity loads them.
        List<Object> greets = AppTestSupport.stored("greets");
        // Ids start at 100 and the loop stops at eight entries; with one seeded greeting this adds
        // copies with ids 100 to 106.
        for (int id = 100; greets.size() < 8; id++) { // more greetings than the screen shows
            Object copy = copy(greets.get(0));
            // Each copy gets its own id so the entries stay distinct; the greeting class must
            // declare a field named "id".
            Field field = copy.getClass().getDeclaredField("id");
            field.setAccessible(true);
            field.setInt(copy, id);
            greets.add(copy);
        }
        GreetActivity activity = Robolectric.buildActivity(GreetActivity.class).setup().get();
        AppTestSupport.settle(4);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        layOut(list);
        // Tapping ll_root on the first row starts playing it and shows its iv_gif.
        list.getChildAt(0).findViewById(R.id.ll_root).performClick();
        assertTrue(list.getChildAt(0).findViewById(R.id.iv_gif).isShown());

        // Scrolled down and back, the rows pass their holders on to each other.
        for (int i = 1; i < 8; i++) {
            list.scrollToPosition(i);
            layOut(list);
            assertFalse(list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.iv_gif).isShown());
        }
        // Stepping back from 6 to 0 brings position 0 into view again through recycled holders.
        for (int i = 6; i >= 0; i--) {
            list.scrollToPosition(i);
            layOut(list);
        }
        // findViewHolderForAdapterPosition returns a holder only for a laid-out position, which
        // position 0 now is.
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(first.findViewById(R.id.iv_gif).isShown());
        assertTrue(first.findViewById(R.id.rl).isShown());
    }

    /** Lays the list out one row high. */
    private static void layOut(RecyclerView list) {
        // The height of 100 allows about one row, so every scroll step must recycle a view.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 100);
    }

    private static Object copy(Object greet) throws Exception {
        // The greeting class needs a no-argument constructor; setAccessible lets a private one be
        // used.
        Constructor<?> make = greet.getClass().getDeclaredConstructor();
        make.setAccessible(true);
        Object copy = make.newInstance();
        // The copy is shallow: only fields declared on the class itself are copied, and any
        // referenced objects are shared with the original.
        for (Field field : greet.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            field.set(copy, field.get(greet));
        }
        return copy;
    }

    private static View firstRow(GreetActivity activity) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getChildAt(0);
    }
}
