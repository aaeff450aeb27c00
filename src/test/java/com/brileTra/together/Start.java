package com.brileTra.together;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.utils.AppUtils;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.SpUtils;
import com.google.gson.Gson;
import com.netease.nim.uikit.NimUIKit;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.auth.LoginInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start, doing the host's part only: backend stand-in on loopback, the app pointed at
 * it, MyApplication from the manifest, the LAUNCHER activity, the main looper run forward, started
 * activities followed; prints the screen reached and saves target/screen.png.
 * mvn -q test -Dtest=Start -Dstart.user=new|signed
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /** The seed's user 1 (backend/seed.json), signed in with its token. */
    private static final String SIGNED_TOKEN = "demo-token-1";

    @Test
    public void start() throws Exception {
        // Frames come only as the clock moves, so the home screen's endless animations don't spin idle().
        ShadowChoreographer.setPaused(true);
        String base = Backend.start();
        Backend.pointAppAt(base);
        System.out.println("backend at " + base);
        Application app = RuntimeEnvironment.getApplication();
        // Both users have opened the app before (the guide was seen), as SplashActivity stores it.
        Preferences.saveInt(Constants.SP_VERSION_CODE, AppUtils.getVersionCode(app));
        if ("signed".equals(System.getProperty("start.user", "new"))) {
            signIn(app, base);
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = build(launch);
        for (int step = 0; step < 60; step++) {
            Thread.sleep(50); // lets the HTTP answers arrive on their threads
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                activity = build(next);
            }
        }

        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        save(activity.getWindow().getDecorView(), new File("target/screen.png"));
    }

    @SuppressWarnings("unchecked")
    private static Activity build(Intent intent) throws ClassNotFoundException {
        System.out.println("-> " + intent.getComponent().getClassName());
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Stores the user the way LoginNewActivity.onLogin does, then logs in to the IM service. */
    private static void signIn(Application app, String base) throws Exception {
        Request request = new Request.Builder().url(base + "user/v2/users/getById")
                .post(new FormBody.Builder().add("token", SIGNED_TOKEN).add("id", "1").build()).build();
        String json = new OkHttpClient().newCall(request).execute().body().string();
        LoginBeanV20.DataBean user = new Gson().fromJson(json, LoginBeanV20.class).getData();
        SpUtils.put(app, "first_login", false);
        Preferences.saveBoolean(Constants.PROCESS_DATA, false);
        Preferences.setObjectToShare(app, user);
        Preferences.saveUserId(user.getId());
        Preferences.saveUserToken(user.getToken());
        Preferences.saveUserAccount(user.getNeteaseAccid());
        NimUIKit.doLogin(new LoginInfo(user.getNeteaseAccid(), user.getNeteaseAccid()), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo info) {
                System.out.println("IM login " + info.getAccount());
            }

            @Override
            public void onFailed(int code) {
                System.out.println("IM login failed " + code);
            }

            @Override
            public void onException(Throwable e) {
                System.out.println("IM login " + e);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println("  " + text.getText());
            } else if (text.getHint() != null && text.getHint().length() > 0) {
                System.out.println("  [" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static void save(View view, File file) throws Exception {
        if (view.getWidth() == 0) {
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getPath());
    }
}
