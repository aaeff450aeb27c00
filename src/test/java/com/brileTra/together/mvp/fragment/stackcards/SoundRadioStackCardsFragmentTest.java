/*
 * Under Robolectric, opens the radio tab, likes the top card as a user who has no radio voice yet,
 * records and publishes a voice through the record dialog, and expects the mutual-like screen to
 * start for the liked account. tab finds a main tab by its label, topCard takes the stack's last
 * child, and tearDown resets the audio-record source after the test.
 */
package com.brileTra.together.mvp.fragment.stackcards;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beyondsw.lib.widget.StackCardsView;
import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.mvp.activity.heartfeel.LoveEachOtherOnRadioActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SoundRadioStackCardsFragmentTest {

    @After
    public void tearDown() {
        ShadowAudioRecord.clearSource();
    }

    /** A user without a radio voice likes the top card: records and publishes one, and the like goes on to a mutual like. */
    @Test
    public void publishOwnVoiceThenLikeGivesMutualLike() throws Exception {
        AppTestSupport.freshClickGates();
        AppTestSupport.signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The radio tab is found by its label rather than by position.
        tab(main, "电台").performClick();
        AppTestSupport.settle(6);
        StackCardsView cards = (StackCardsView) main.findViewById(R.id.soundRadioStackCards);
        assertEquals(View.VISIBLE, cards.getVisibility());
        TextView name = (TextView) topCard(cards).findViewById(R.id.personName);
        assertEquals("安娜", name.getText().toString());

        topCard(cards).findViewById(R.id.likeImg).performClick();
        AppTestSupport.settle(1);
        // With no own voice yet, liking opens the record dialog instead of sending the like.
        DialogFragment record = (DialogFragment) main.getFragmentManager().findFragmentByTag("recordBaseDialogV4");
        assertNotNull(record);
        assertFalse(record.getView().findViewById(R.id.iv_play).isShown()); // nothing recorded to play yet
        // A 3500 ms hold gives a recording the dialog accepts, which enables its confirm button.
        AppTestSupport.holdToRecord(record.getView().findViewById(R.id.recoder_home_img), 3500);
        View confirm = record.getView().findViewById(R.id.btn_confirm);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // The longer settle covers the upload, the publish and the like that follows it.
        AppTestSupport.settle(8);

        Intent love = shadowOf(main).getNextStartedActivity();
        assertEquals(LoveEachOtherOnRadioActivity.class.getName(), love.getComponent().getClassName());
        // The mutual-like screen gets the liked card's account, t101, as the "fmmAccid" extra.
        assertEquals("t101", love.getStringExtra("fmmAccid"));
    }

    static TextView tab(MainActivity main, String text) {
        ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            // Every child of the tab bar is cast to TextView, so a child of any other type throws
            // ClassCastException.
            if (text.equals(((TextView) tabs.getChildAt(i)).getText().toString())) {
                return (TextView) tabs.getChildAt(i);
            }
        }
        throw new AssertionError("no tab " + text);
    }

    private static View topCard(StackCardsView cards) {
        // A ViewGroup draws later children over earlier ones, so the last child is the card on
        // top.
        return cards.getChildAt(cards.getChildCount() - 1);
    }
}
