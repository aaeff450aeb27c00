package com.brileTra.together.utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The nickname rule of CompleteInfoNew and EditInfoNew: a nickname holding an emoji is refused. */
@RunWith(RobolectricTestRunner.class)
public class EmojiUtilsTest {

    @Test
    public void nicknameWithEmojiIsRefusedAndPlainTextPasses() {
        assertTrue(EmojiUtils.isEmojiCharacter("hi\uD83D\uDE00"));
        assertTrue(EmojiUtils.isEmojiCharacter("sun\u2600"));
        assertFalse(EmojiUtils.isEmojiCharacter("小明 Tom"));
    }
}
