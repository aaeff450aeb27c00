package com.brileTra.together;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.chat.DemoCache;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.utils.AppUtils;
import com.brileTra.together.utils.CommonUtils;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.SpUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the backend stand-in on loopback with the app pointed at it, a signed-in user, the looper. */
public final class AppTestSupport {
    /** The seed's user 1 (stubs/backend/seed.json). */
    public static final String SEED_TOKEN = "demo-token-1";

    private AppTestSupport() {
    }

    private static Application started;

    /**
     * Starts the backend stand-in (once; its store back at the seed for each test's new app), points the app's
     * settings at it and answers its base URL. Frames then come only as the clock moves, so the home screen's
     * endless animations don't keep idle() spinning. External storage is mounted, as on a phone.
     */
    public static String backend() {
        ShadowChoreographer.setPaused(true);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (started != RuntimeEnvironment.getApplication()) {
            started = RuntimeEnvironment.getApplication();
            Backend.reset();
            DemoCache.setDataBean(null); // a new app is a new process: no user in memory yet
        }
        String base = Backend.start();
        Backend.pointAppAt(base);
        return base;
    }

    /** Marks the app as opened before (the guide was seen), as SplashActivity stores it. */
    public static void seenGuide() {
        Preferences.saveInt(Constants.SP_VERSION_CODE, AppUtils.getVersionCode(RuntimeEnvironment.getApplication()));
    }

    /** Signs the seed's user 1 in the way LoginNewActivity stores a login, then logs in to the IM service. */
    public static LoginBeanV20.DataBean signIn() throws Exception {
        String base = backend();
        seenGuide();
        Application app = RuntimeEnvironment.getApplication();
        Request request = new Request.Builder().url(base + "user/v2/users/getById")
                .post(new FormBody.Builder().add("token", SEED_TOKEN).add("id", "1").build()).build();
        String json = new OkHttpClient().newCall(request).execute().body().string();
        LoginBeanV20.DataBean user = new Gson().fromJson(json, LoginBeanV20.class).getData();
        SpUtils.put(app, "first_login", false);
        Preferences.saveBoolean(Constants.PROCESS_DATA, false);
        Preferences.setObjectToShare(app, user);
        Preferences.saveUserId(user.getId());
        Preferences.saveUserToken(user.getToken());
        Preferences.saveUserAccount(user.getNeteaseAccid());
        NimUIKit.doLogin(new LoginInfo(user.getNeteaseAccid(), user.getNeteaseAccid()), new RequestCallbackWrapper<LoginInfo>() {
            @Override
            public void onResult(int code, LoginInfo info, Throwable e) {
            }
        });
        settle(1);
        return user;
    }

    /** Posts a form to the backend stand-in as the seed's user 1 and answers the reply's JSON. */
    public static String post(String path, String... keysAndValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("token", SEED_TOKEN);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            form.add(keysAndValues[i], keysAndValues[i + 1]);
        }
        Request request = new Request.Builder().url(backend() + path).post(form.build()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }

    /** Gives user 1 an open private chat on the backend (matching someone and agreeing unless one is open); answers the partner's IM account. */
    public static String openMatch() throws Exception {
        JsonObject open = call("schedule/v1/matches/hasNotEndMatch");
        if (open.has("data") && !open.get("data").isJsonNull()) {
            return open.getAsJsonObject("data").get("matchUserAccid").getAsString();
        }
        JsonObject match = call("schedule/v1/matches/matchUser", "sex", "2", "cityCode", "110100").getAsJsonObject("data");
        call("schedule/v1/matches/agree", "matchUserId", match.get("matchUserId").getAsString());
        return match.get("matchUserAccid").getAsString();
    }

    /** Posts a form as user 1 to the backend stand-in and answers its JSON reply. */
    public static JsonObject call(String path, String... params) throws Exception {
        String[] withUser = new String[params.length + 2];
        withUser[0] = "userId";
        withUser[1] = "1";
        System.arraycopy(params, 0, withUser, 2, params.length);
        return new JsonParser().parse(post(path, withUser)).getAsJsonObject();
    }

    /** A list the backend stand-in keeps in its store (for what no endpoint answers or makes). */
    @SuppressWarnings("unchecked")
    public static List<Object> stored(String list) throws Exception {
        Field running = Backend.class.getDeclaredField("running");
        Field db = Backend.class.getDeclaredField("db");
        running.setAccessible(true);
        db.setAccessible(true);
        Object store = db.get(running.get(null));
        Field field = store.getClass().getDeclaredField(list);
        field.setAccessible(true);
        return (List<Object>) field.get(store);
    }

    /** Drops the EventBus of earlier tests (the class outlives a test), so screens of a finished test get no events. */
    public static void freshEventBus() throws Exception {
        java.lang.reflect.Field field = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        field.setAccessible(true);
        field.set(null, null);
    }

    /**
     * Clears the app's click gates (CommonUtils keeps the last click time in statics), which outlive a test while the
     * clock starts anew with the next one and would then drop its clicks.
     */
    public static void freshClickGates() throws Exception {
        for (java.lang.reflect.Field f : CommonUtils.class.getDeclaredFields()) {
            if (f.getType() == long.class && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                f.setAccessible(true);
                f.setLong(null, 0L);
            }
        }
    }

    /** Runs the main looper forward, step by step, giving the HTTP answers time to arrive on their threads. */
    public static void settle(int steps) {
        for (int i = 0; i < steps; i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        }
    }

    /** Grants the microphone, which from now on hears a 440 Hz tone of that amplitude (0: silence). */
    public static void microphoneHears(final int amplitude) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
            @Override
            public ShadowAudioRecord.AudioRecordSource get(AudioRecord audioRecord) {
                return new ShadowAudioRecord.AudioRecordSource() {
                    private int t;

                    @Override
                    public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                        for (int i = 0; i + 1 < size; i += 2) {
                            short s = (short) (amplitude * Math.sin(t++ * 2 * Math.PI * 440 / 16000));
                            data[offset + i] = (byte) s;
                            data[offset + i + 1] = (byte) (s >> 8);
                        }
                        return size;
                    }
                };
            }
        });
    }

    /** Holds the record button for ms of real time (recorders measure it so) while the microphone hears a loud tone. */
    public static void holdToRecord(View button, long ms) {
        microphoneHears(8000);
        long t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            settle(1);
        }
        t = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        settle(4);
    }

    /** The activity that from started last, built and shown as the system would; null when none was started. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
