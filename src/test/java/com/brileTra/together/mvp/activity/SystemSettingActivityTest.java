/*
 * Checks the match-filter screen. It reads the defaults shown for the signed-in user, makes
 * changes by click and by simulated drags on the age and range bars, and then leaves the screen.
 * Leaving must post a ChangeSettingBean and store the values in AcacheUtil under KeyUtil keys, and
 * a newly built screen must show them again. drag synthesises down, move and up events across the
 * bar's vertical middle, and text reads a TextView's current text.
 */
package com.brileTra.together.mvp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.bean.ChangeSettingBean;
import com.brileTra.together.utils.AcacheUtil;
import com.brileTra.together.utils.KeyUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingActivityTest {
    /**
     * All three events share downTime t and are 0, 50 and 100 ms apart. The x values are positions
     * local to the bar.
     */
    private static void drag(View bar, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private static String text(SystemSettingActivity s, int id) {
        return ((TextView) s.findViewById(id)).getText().toString();
    }

    @Test
    public void matchFilterIsKeptAndAnnounced() throws Exception {
        AppTestSupport.signIn(); // the seed's user 1 is a man
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SystemSettingActivity.class);
        ActivityController<SystemSettingActivity> controller = Robolectric.buildActivity(SystemSettingActivity.class, intent).setup();
        SystemSettingActivity setting = controller.get();
        AppTestSupport.settle(1);
        // White text marks the selected sex option, and for this user the "woman" option starts
        // selected.
        assertEquals(Color.WHITE, ((TextView) setting.findViewById(R.id.tv_sex_woman)).getCurrentTextColor());
        assertEquals("18-50+", text(setting, R.id.ageValueTv));
        assertEquals("100km", text(setting, R.id.accurateRangeValueTv));
        assertTrue(((CompoundButton) setting.findViewById(R.id.disPrioritySB)).isChecked());

        setting.findViewById(R.id.rl_sex_unlimit).performClick();
        View age = setting.findViewById(R.id.ageSeekBar);
        // Drags the lower age thumb from the left edge to a third of the width. Exact values
        // depend on the bar's width, so the asserts below check only that the range no longer
        // starts at 18 and that the distance changed.
        drag(age, 0, age.getWidth() / 3f);
        View range = setting.findViewById(R.id.accurateRangeSeekBar);
        // Starts at width - 1, the last pixel inside the bar, and drags to the middle, lowering
        // the range from its 100km maximum.
        drag(range, range.getWidth() - 1, range.getWidth() / 2f);
        setting.findViewById(R.id.disPrioritySB).performClick();
        String ages = text(setting, R.id.ageValueTv);
        String km = text(setting, R.id.accurateRangeValueTv);
        assertFalse(ages.startsWith("18-"));
        assertFalse(km.equals("100km"));

        SelectCityActivityTest.Posted posted = new SelectCityActivityTest.Posted();
        EventBus.getDefault().register(posted);
        try {
            setting.findViewById(R.id.titleBack).performClick();
            // Back is clicked and then the full pause, stop and destroy run inside the
            // registration window, so the event is caught whichever step posts it.
            controller.pause().stop().destroy();
        } finally {
            EventBus.getDefault().unregister(posted);
        }
        assertTrue(posted.events.get(0) instanceof ChangeSettingBean);
        KeyUtil keys = KeyUtil.getInstance();
        AcacheUtil store = AcacheUtil.getInstance();
        // "0" is what is stored for the unlimited sex option and for distance priority switched
        // off.
        assertEquals("0", store.getMatcherSelectedSex(setting, keys.getSelectMatchSexKey()));
        assertEquals("0", store.getDisPriority(setting, keys.getDisPriorityKey()));
        // The stored range has no unit, and the screen appends "km".
        assertEquals(km, store.getAccurateRange(setting, keys.getAccurateRangeKey()) + "km");

        // Opened again, it shows what was kept.
        setting = Robolectric.buildActivity(SystemSettingActivity.class, intent).setup().get();
        // A new activity built from the same intent reads the kept values. White now marks the
        // unlimited option.
        assertEquals(Color.WHITE, ((TextView) setting.findViewById(R.id.tv_sex_unlimit)).getCurrentTextColor());
        assertEquals(ages, text(setting, R.id.ageValueTv));
        assertEquals(km, text(setting, R.id.accurateRangeValueTv));
        assertFalse(((CompoundButton) setting.findViewById(R.id.disPrioritySB)).isChecked());
    }
}
