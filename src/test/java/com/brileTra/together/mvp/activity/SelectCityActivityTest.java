/*
 * Opens the city picker with the name of the current city and waits for the city list from the
 * server. It checks the row count, that the current city is coloured differently, and that tapping
 * another row posts that City on the default EventBus and finishes the screen. Posted is a
 * catch-all subscriber that other tests reuse to capture what screens post.
 */
package com.brileTra.together.mvp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.bean.AllCityBean;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SelectCityActivityTest {
    /** Catches what the screens post on the app's EventBus. */
    public static class Posted {
        public final List<Object> events = new ArrayList<>();

        /**
         * Subscribing to Object catches every event posted while this object is registered,
         * because EventBus by default delivers an event to subscribers of its supertypes.
         */
        @Subscribe
        public void on(Object event) {
            events.add(event);
        }
    }

    @Test
    public void listsServerCitiesMarksCurrentAndPostsTheTappedOne() throws Exception {
        AppTestSupport.signIn();
        // Nothing in the app opens it: built from the manifest with the name of the current city.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCityActivity.class).putExtra("cityName", "北京");
        SelectCityActivity select = Robolectric.buildActivity(SelectCityActivity.class, intent).setup().get();
        // The list comes from the backend asynchronously, so the test settles before reading the
        // adapter.
        AppTestSupport.settle(2);
        RecyclerView list = select.findViewById(R.id.city_rv);
        // RecyclerView creates view holders only during layout. measure(0, 0) passes UNSPECIFIED
        // specs, and the fixed 1080x1920 layout gives the first rows holders. Without it,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(3, list.getAdapter().getItemCount());
        TextView beijing = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_city_name_tv);
        TextView shanghai = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_city_name_tv);
        assertEquals("北京", beijing.getText().toString());
        // The row matching the "cityName" extra is not drawn in grey, while the other rows are.
        assertNotEquals(Color.parseColor("#999999"), beijing.getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), shanghai.getCurrentTextColor());

        Posted posted = new Posted();
        EventBus.getDefault().register(posted);
        // The finally block unregisters even if the click throws, so the default bus is not left
        // holding this subscriber for later tests.
        try {
            list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.item_layout).performClick();
        } finally {
            EventBus.getDefault().unregister(posted);
        }
        // The first posted event is the City of row 1, the row that was tapped.
        assertEquals("上海", ((AllCityBean.City) posted.events.get(0)).getCityName());
        assertTrue(select.isFinishing());
    }
}
