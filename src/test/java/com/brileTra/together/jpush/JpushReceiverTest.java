/*
 * Exercises the app's push receiver by broadcasting JPush-style intents that carry a JSON extra,
 * then checks which activities were started. push sends one broadcast and settles. started drains
 * Robolectric's record of started activities into start order. names reduces each intent to its
 * simple class name. setUp signs in before each test and clears AppManager's activity stack, so
 * each test sees only its own starts.
 */
package com.brileTra.together.jpush;

import android.app.Application;
import android.content.Intent;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.utils.AcacheUtil;
import com.brileTra.together.utils.AppManager;
import com.brileTra.together.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.signIn();
        app = RuntimeEnvironment.getApplication();
        AppManager.getAppManager().finishAllActivity(); // the app's stack outlives earlier tests in this JVM
    }

    /** A match pushed as a custom message opens the home screen and the private chat with the matched user. */
    @Test
    public void matchMessageOpensPrivateChat() {
        // A MATCH_SUCCESS custom message opens the main screen first and the private chat second,
        // with the friend's account and a combined name as extras.
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"friendAccId\":\"t101\",\"pushType\":\"MATCH_SUCCESS\"}");
        List<Intent> started = started();
        assertEquals(Arrays.asList("MainActivity", "BlackHouseActivity"), names(started));
        assertEquals("t101", started.get(1).getStringExtra("account"));
        assertEquals("安娜 x 小周", started.get(1).getStringExtra("name"));
    }

    /** An opened notification goes by its "link", else by its "key"; other keys, bad JSON and shown notifications open nothing. */
    @Test
    public void openedNotificationGoesByLinkOrKey() {
        String opened = "cn.jpush.android.intent.NOTIFICATION_OPENED";
        // A link that is a URL opens the web view with that URL under Constants.webURL.
        push(opened, "{\"link\":\"http://127.0.0.1/news\"}");
        List<Intent> started = started();
        assertEquals(Arrays.asList("MainActivity", "WebViewActivity"), names(started));
        assertEquals("http://127.0.0.1/news", started.get(1).getStringExtra(Constants.webURL));

        // The link "assistant" and the key "aide" both lead to the assistant's P2P chat. Two
        // pushes give four starts, each a main screen followed by the chat.
        push(opened, "{\"link\":\"assistant\"}");
        push(opened, "{\"key\":\"aide\"}");
        started = started();
        assertEquals(Arrays.asList("MainActivity", "P2PMessageActivity", "MainActivity", "P2PMessageActivity"), names(started));
        // The fourth start is the second chat, and it opens the LITTLEASSISTANT account.
        assertEquals(Constants.LITTLEASSISTANT, started.get(3).getStringExtra("account"));

        push(opened, "{\"key\":\"FM_BOTH_LIKE\",\"friendAccId\":\"t104\"}");
        started = started();
        // Only the last start is checked here, so whatever is started before the chat is not
        // asserted.
        assertEquals("BlackHouseActivity", names(started).get(names(started).size() - 1));
        assertEquals("t104", started.get(started.size() - 1).getStringExtra("account"));

        push(opened, "{\"key\":\"fm_like_you\"}");
        push(opened, "{\"key\":\"FM_FRESH\"}");
        started = started();
        // Both keys open only MainActivity, each flagged with FROMPUSH_KEY.
        assertEquals(Arrays.asList("MainActivity", "MainActivity"), names(started));
        assertTrue(started.get(0).getBooleanExtra(Constants.FROMPUSH_KEY, false));
        assertTrue(started.get(1).getBooleanExtra(Constants.FROMPUSH_KEY, false));

        push(opened, "{\"key\":\"other\"}");
        push(opened, "not json");
        push(opened, null);
        push("cn.jpush.android.intent.NOTIFICATION_RECEIVED", "{\"key\":\"FM_BOTH_LIKE\",\"friendAccId\":\"t104\"}");
        // Four broadcasts are followed by a single drain, so the empty list shows that none of
        // them started anything.
        assertTrue(started().isEmpty());
    }

    /** The chat already open (stored match account), a missing extra and a registration open nothing. */
    @Test
    public void messagesThatOpenNothing() {
        // With t101 stored as the match account whose chat is open, a message from t101 opens
        // nothing, and the stored account is reset to "none".
        AcacheUtil.getInstance().putBlackMatchUserAccid(app, "t101");
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"friendAccId\":\"t101\"}");
        assertEquals("none", AcacheUtil.getInstance().getBlackMatchUserAccid(app));
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", null);
        Intent registration = new Intent("cn.jpush.android.intent.REGISTRATION").setPackage(app.getPackageName());
        // A REGISTRATION broadcast carries only an ID. It is given two settle rounds before the
        // list is checked.
        app.sendBroadcast(registration.putExtra("cn.jpush.android.REGISTRATION_ID", "r1"));
        AppTestSupport.settle(2);
        assertTrue(started().isEmpty());
    }

    /** Sends a push the way the JPush stand-in (the backend's push) delivers it. */
    private void push(String action, String extra) {
        Intent intent = new Intent(action);
        // setPackage limits the broadcast to the app's own receivers.
        intent.setPackage(app.getPackageName());
        intent.putExtra("cn.jpush.android.MESSAGE", "消息");
        // The extra is added only when it is non-null, so push(action, null) sends no EXTRA at all
        // rather than an empty one.
        if (extra != null) {
            intent.putExtra("cn.jpush.android.EXTRA", extra);
        }
        app.sendBroadcast(intent);
        // Three settle rounds let the receiver run and start its activities before started() reads
        // them.
        AppTestSupport.settle(3);
    }

    /** The activities started since the last call, in the order they were started. */
    private List<Intent> started() {
        List<Intent> list = new ArrayList<>();
        // getNextStartedActivity consumes the most recent start first, so inserting at index 0
        // restores start order. Draining also means each call sees only the starts made since the
        // previous call.
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            list.add(0, intent);
        }
        return list;
    }

    private static List<String> names(List<Intent> intents) {
        List<String> names = new ArrayList<>();
        for (Intent intent : intents) {
            // The regex drops everything up to the last dot. For example,
            // ".mvp.activity.MainActivity" becomes "MainActivity", whether the short name is
            // relative or fully qualified.
            names.add(intent.getComponent().getShortClassName().replaceAll(".*\\.", ""));
        }
        return names;
    }
}
