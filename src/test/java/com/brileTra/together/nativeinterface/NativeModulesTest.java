/*
 * Exercises the React Native native modules as the bridge would. Before each test, host starts a
 * backend and points the app at it. It then builds a plain activity and a ReactApplicationContext
 * with that activity as current, and logs in as t1. module creates a module through BasePackage by
 * name. call invokes a public method reflectively by name and argument count, then idles the main
 * looper. The shared callback appends every answer to answers, which last and await read. The
 * tests cover chat, stored values, voice recording and playback, third-party login, map searches,
 * and the register module's permission and market calls.
 */
package com.brileTra.together.nativeinterface;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.brileTra.together.common.ConstantValue;
import com.brileTra.together.nativeinterface.chat.ChatBusiness;
import com.brileTra.together.utils.SpUtils;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.netease.nimlib.sdk.NimServer;
import com.netease.nimlib.sdk.friend.model.AddFriendNotify;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.SystemMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;
import cn.sharesdk.framework.Platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The React Native modules as RN uses them: BasePackage(name) builds the module, JS calls its
 * methods with callbacks, and the callbacks' arguments are what JS gets.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeModulesTest {
    private ReactApplicationContext context;
    private Activity activity;
    /** Arguments of every callback call, in order, as "[a, b]". */
    private final List<String> answers = new ArrayList<>();
    /**
     * deepToString also prints nested arrays, so invoke(true, "北京") is stored as "[true, 北京]" and
     * an array argument appears bracketed inside.
     */
    private final Callback callback = new Callback() {
        @Override
        public void invoke(Object... args) {
            answers.add(Arrays.deepToString(args));
        }
    };

    @Before
    public void host() {
        // Each test gets its own backend started, so state from one test doesn't carry into the
        // next.
        Backend.pointAppAt(Backend.start());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.setCurrentActivity(activity);
        // The chat module's calls need a logged-in IM session, so login comes before any test.
        ChatBusiness.doLogin(context, "t1", "t1");
        idle();
    }

    @Test
    public void chatSendsReceivesAndAnswersFriendRequests() throws Exception {
        NativeModule chat = module(ConstantValue.NIFRM_THIRD_CHAT);
        call(chat, "enterChat", "t101", 0, callback);
        // Entering a chat answers success together with the session's history, which is empty
        // here.
        assertEquals("[true, []]", last());
        call(chat, "sendMsg", 0, "在吗", callback);
        assertEquals("[true]", last());
        // An incoming message from t101 is injected on the IM server; the module passes it to JS
        // as an emitted event, not through a callback.
        NimServer.get().receiveMessage(SessionTypeEnum.P2P, "t101", "t101", MsgTypeEnum.text, "在的", null, null);
        idle();
        // Each emitted event holds its name first and its payload second.
        Object[] event = context.getEmittedEvents().get(context.getEmittedEvents().size() - 1);
        assertEquals("receiveMsg", event[0]);
        assertTrue(event[1].toString().contains("\"content\":\"在的\""));
        call(chat, "recentSessions", callback);
        // last() is the failure message, so a failed check prints the actual answer.
        assertTrue(last(), last().contains("\"sessionId\":\"t101\""));

        // Only pending requests (vt 2) of non-friends are listed; indexPath is the message to verify.
        SystemMessage request = NimServer.get().receiveFriendRequest("t103", AddFriendNotify.Event.RECV_ADD_FRIEND_VERIFY_REQUEST, "加个好友");
        // A direct add is not a pending verification request, so it should not appear in the apply
        // list.
        NimServer.get().receiveFriendRequest("t104", AddFriendNotify.Event.RECV_ADD_FRIEND_DIRECT, "");
        call(chat, "friendsApplyList", callback);
        assertTrue(last(), last().contains("\"indexPath\":" + request.getMessageId()) && !last().contains("小鹿"));
        call(chat, "friends", callback);
        assertTrue(last(), last().contains("\"title\":\"X\"") && last().contains("小鹿"));
    }

    @Test
    public void dbStoresValuesAndTheUser() throws Exception {
        NativeModule db = module(ConstantValue.NIFRM_THIRD_DB);
        call(db, "put", "city", "北京", callback);
        call(db, "get", "city", callback);
        assertEquals("[true, 北京]", last());
        call(db, "get", "version", callback);
        // The "version" key answers the app's version name without any prior put.
        assertEquals("[true, 2.7.0]", last());
        call(db, "getUser", callback);
        // Before saveUser, getUser answers failure alone.
        assertEquals("[false]", last());
        call(db, "saveUser", 101, "demo-token-101", "t101", "t101", "", "安娜", callback);
        call(db, "getUser", callback);
        assertTrue(last(), last().contains("安娜"));
        // The push message is handed over once.
        SpUtils.setString(context, "jpush_msg", "{\"key\":\"aide\"}");
        call(db, "getJpushMsg", callback);
        call(db, "getJpushMsg", callback);
        // The first call gets the stored message in a one-element array and the second an empty
        // array, shown by the last two answers.
        assertEquals("[[{\"key\":\"aide\"}], []]", answers.subList(answers.size() - 2, answers.size()).toString());
    }

    @Test
    public void voiceRecordsToAFileAndPlayToggles() throws Exception {
        NativeModule voice = module(ConstantValue.NIFRM_THIRD_VOICE);
        call(voice, "record", callback);
        assertEquals("[true]", last());
        call(voice, "stopRecord", callback);
        // stopRecord answers from another thread, so the test waits until two answers have arrived
        // in all.
        await(2);
        String path = context.getFilesDir().getAbsolutePath() + "/temprecord.wav";
        assertTrue(last(), last().startsWith("[true, " + path));
        assertTrue(new File(path).isFile());

        // The same URL again stops it and answers through the first call's callback.
        String url = Backend.start() + "store/voice/together/voice/u101.mp3";
        // Registers media of 3000 ms duration with no preparation delay, so the shadow player can
        // play the URL.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Clearing first makes the answer count exact for the two playVoice calls.
        answers.clear();
        call(voice, "playVoice", url, callback);
        call(voice, "playVoice", url, new Callback() {
            @Override
            public void invoke(Object... args) {
                answers.add("second");
            }
        });
        // Only one answer exists, and it is [true]; the second callback was never invoked.
        assertEquals("[[true]]", answers.toString());
    }

    @Test
    public void thirdLoginWithoutALinkedAccountAnswersFalse() throws Exception {
        NativeModule login = module(ConstantValue.NIFRM_THIRD_LOGIN);
        call(login, "getWechatToken", callback);
        assertEquals("[false]", last());
        // The last entry of the platform's user-info requests shows that the login still asked for
        // the account.
        assertEquals("Wechat", Platform.showUserRequests.get(Platform.showUserRequests.size() - 1));
    }

    @Test
    public void mapLocatesThenFindsPlacesByKeywordAndAround() throws Exception {
        NativeModule map = module(ConstantValue.NIFRM_MAP);
        call(map, "getLocation", callback); // the device has no location yet
        await(1);
        assertEquals("[false]", last());
        here(39.91, 116.40);
        call(map, "getLocation", callback);
        await(2);
        // 116.40 prints as 116.4 because Double.toString drops the trailing zero.
        assertEquals("[true, 39.91, 116.4]", last());

        // In the located city (Shanghai's coffee house isn't), then within 1000 m of a point, nearest first.
        call(map, "getAroundByName", "咖啡", 1, callback);
        await(3);
        // After the success flag and the 1 come parallel lists of names, addresses, latitudes and
        // longitudes, one entry per place.
        assertEquals("[true, 1, [街角咖啡, 胡同手冲咖啡馆], [王府井大街12号, 南锣鼓巷45号], [39.9125, 39.937], [116.404, 116.403]]", last());
        call(map, "getAroundByLocation", 39.91, 116.40, 1, callback);
        await(4);
        assertTrue(last(), last().startsWith("[true, 1, [街角咖啡, 天安门广场, 王府井书店], "));
        call(map, "getAroundByName", "滑雪场", 1, callback);
        await(5);
        // A keyword with no match answers failure alone.
        assertEquals("[false]", last());
    }

    @Test
    public void registerAsksForTheMicrophoneAndOpensTheMarket() throws Exception {
        NativeModule register = module(ConstantValue.NIFRM_THIRD_REGISTER);
        call(register, "registerVoice", callback);
        // Without the microphone permission, registerVoice gives no answer at all.
        assertEquals(0, answers.size());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        call(register, "registerVoice", callback);
        assertEquals("[true]", last());
        // updateApplicaton takes no callback; its effect is the market intent started from the
        // current activity.
        call(register, "updateApplicaton");
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.brileTra.together", market.getDataString());
    }

    private NativeModule module(String name) {
        List<NativeModule> modules = new BasePackage(name).createNativeModules(context);
        // Only the first module is used, and its name must equal the one asked for.
        assertEquals(name, modules.get(0).getName());
        return modules.get(0);
    }

    /** Calls the @ReactMethod by name as the bridge does, then lets the answers arrive. */
    private static void call(NativeModule module, String name, Object... args) throws Exception {
        for (Method m : module.getClass().getMethods()) {
            // Takes the first public method, inherited ones included, with that name and argument
            // count; getMethods has no fixed order, so same-name overloads of equal arity are not
            // told apart.
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                m.invoke(module, args);
                idle();
                return;
            }
        }
        throw new AssertionError("no method " + name);
    }

    /** Waits (up to 5 s) for answers that come from other threads through the main looper. */
    private void await(int count) throws InterruptedException {
        // Returns as soon as count answers exist; on timeout it returns quietly and the assertion
        // after it fails.
        for (int i = 0; i < 50 && answers.size() < count; i++) {
            Thread.sleep(100);
            idle();
        }
    }

    private String last() {
        // "none" keeps the assertion messages non-null when no answer has come.
        return answers.isEmpty() ? "none" : answers.get(answers.size() - 1);
    }

    /** The device's last known location, as the network provider found it. */
    private void here(double latitude, double longitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // The shadow LocationManager reports this location as the network provider's last known
        // one.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, location);
    }

    private static void idle() {
        // Advances the main looper's clock by 500 ms, running every task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
