/*
 * Runs one matching scenario from MainActivity's together button. The waiting screen shows its
 * tip, and the sex filter popup picks men, which leads to a MatchPersonActivity for a male match.
 * That match is reported, the report is withdrawn, and the match is declined. The backend then
 * refuses to agree to that match, and the waiting screen stays open without starting anything
 * until exit is tapped.
 */
package com.brileTra.together.mvp.activity.heartfeel;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.bean.MatchUser;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.widget.popupwindow.HeartFeelSexFilterPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.brileTra.together.mvp.fragment.SearchPersonFragmentTest.click;
import static com.brileTra.together.mvp.fragment.SearchPersonFragmentTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecievingSignalActivityTest {

    /** Waiting with tips, a man picked in the sex filter, his voice reported and taken back, him declined, waiting on, quit. */
    @Test
    public void sexFilterFindsAManWhoIsReportedAndDeclined() throws Exception {
        AppTestSupport.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle(4);
        // The together button starts the waiting screen, which is taken as the activity
        // MainActivity started next.
        main.findViewById(R.id.togetherTv).performClick();
        RecievingSignalActivity waiting = AppTestSupport.next(main);
        AppTestSupport.settle(1);
        assertEquals("正在为你寻找同频的声音", ((TextView) waiting.findViewById(R.id.tv_tip)).getText().toString());

        waiting.findViewById(R.id.ib_sex).performClick();
        PopupWindow filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The latest popup registered on the application must be the sex filter popup, not some
        // other popup.
        assertTrue(filter instanceof HeartFeelSexFilterPopupWindow);
        // The man option is chosen first and only takes effect when the confirm button is clicked.
        filter.getContentView().findViewById(R.id.rl_sex_man).performClick();
        filter.getContentView().findViewById(R.id.tv_sure).performClick();
        // The longer settle gives the search under the new filter time to find a match and start
        // the match screen.
        AppTestSupport.settle(12);
        MatchPersonActivity match = AppTestSupport.next(waiting);
        // The match arrives as the serializable extra "matchUser"; with the man option chosen, its
        // sex must be 1.
        MatchUser.DataBean man = (MatchUser.DataBean) match.getIntent().getSerializableExtra("matchUser");
        assertEquals(1, man.getMatchUserSex());
        // The match's nickname must appear somewhere in the match screen's view tree.
        assertNotNull(findText(match.getWindow().getDecorView(), man.getMatchUserNickName()));

        click(match, "举报");
        AppTestSupport.settle(2);
        // After a report, the button reads "取消举报"; clicking it withdraws the report.
        click(match, "取消举报");
        AppTestSupport.settle(2);
        // Once the report is withdrawn, the "举报" text is found again.
        assertNotNull(findText(match.getWindow().getDecorView(), "举报"));
        // Declining the match finishes the match screen.
        click(match, "不感兴趣");
        AppTestSupport.settle(2);
        assertTrue(match.isFinishing());
        // Declined on the server: the next look finds no other man, so the screen keeps waiting.
        assertEquals("匹配已失效", AppTestSupport.call("schedule/v1/matches/agree", "matchUserId", "" + man.getMatchUserId())
                .get("errorInfo").getAsString());
        // The long settle gives the waiting screen time to search again; with no other man to
        // find, it starts nothing and stays open.
        AppTestSupport.settle(16);
        assertNull(shadowOf(waiting).getNextStartedActivity());
        assertFalse(waiting.isFinishing());

        // The exit button finishes the waiting screen.
        waiting.findViewById(R.id.tv_exit).performClick();
        assertTrue(waiting.isFinishing());
    }
}
