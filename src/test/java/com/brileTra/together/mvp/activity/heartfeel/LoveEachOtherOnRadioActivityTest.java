/*
 * A single radio-tab scenario runs on MainActivity. A user who has published a voice likes the top
 * card and reaches the mutual-like screen, where continuing leads to a chat with t101 and the
 * other button goes back to matching. The second branch reuses the first screen's intent to build
 * a fresh mutual-like screen.
 */
package com.brileTra.together.mvp.activity.heartfeel;

import com.beyondsw.lib.widget.StackCardsView;
import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.mvp.activity.blackhouse.BlackHouseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.brileTra.together.mvp.fragment.SearchPersonFragmentTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoveEachOtherOnRadioActivityTest {

    /** With a radio voice of his own he likes the top card, who likes him back: on into the chat with her, or back to matching. */
    @Test
    public void mutualLikeGoesOnToTheChatOrBackToMatching() throws Exception {
        AppTestSupport.freshClickGates();
        // The voice is published through the backend before sign-in and before MainActivity is
        // built.
        AppTestSupport.call("fmvoice/v1/voice/publishVoice", "voice", "http://media.example/mine.mp3");
        LoginBeanV20.DataBean me = AppTestSupport.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, "电台");
        AppTestSupport.settle(6);
        StackCardsView cards = (StackCardsView) main.findViewById(R.id.soundRadioStackCards);
        // The last child of the StackCardsView is taken as the top card, and its like button is
        // clicked.
        cards.getChildAt(cards.getChildCount() - 1).findViewById(R.id.likeImg).performClick();
        AppTestSupport.settle(8);

        // The mutual-like screen is the activity started from MainActivity after the like settles.
        LoveEachOtherOnRadioActivity love = AppTestSupport.next(main);
        AppTestSupport.settle(4);
        love.findViewById(R.id.continueChat).performClick();
        // Continuing to the chat finishes the mutual-like screen at once, before the chat is
        // started.
        assertTrue(love.isFinishing());
        AppTestSupport.settle(2);
        BlackHouseActivity chat = AppTestSupport.next(love);
        assertEquals("t101", chat.getIntent().getStringExtra("account"));
        // The chat title joins the partner's nickname and the user's own nickname with " x ".
        assertEquals("安娜 x " + me.getNickName(), chat.getIntent().getStringExtra("name"));

        // The first screen has already finished, so a second one is built from its intent to try
        // the other button.
        love = Robolectric.buildActivity(LoveEachOtherOnRadioActivity.class, love.getIntent()).setup().get();
        love.findViewById(R.id.continueMatch).performClick();
        assertTrue(love.isFinishing());
        // Going back to matching finishes the screen without starting any activity.
        assertNull(shadowOf(love).getNextStartedActivity());
    }
}
