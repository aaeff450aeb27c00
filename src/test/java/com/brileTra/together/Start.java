/*
 * Launches the app under Robolectric as a phone would. It first prepares stored state for the
 * start.user case, then builds the package's launch activity. For sixty settle rounds it follows
 * whatever activity the current one starts. The last activity reached has its visible text printed
 * by a depth-first walk of its view tree, and its decor view is drawn into a PNG. AppTestSupport
 * supplies the backend, sign-in, settling and the lookup of the next started activity.
 */
package com.brileTra.together;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The program's start, doing the host's part only: backend stand-in on loopback, the app pointed at
 * it and external storage mounted as on a phone (AppTestSupport.backend()), MyApplication from the
 * manifest, the LAUNCHER activity, the main looper run forward, started activities followed; prints
 * the screen reached and saves target/screen.png.
 * mvn -q test -Dtest=Start -Dstart.user=new|signed|first (signed out / signed in / the first start)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    @Test
    public void start() throws Exception {
        System.out.println("backend at " + AppTestSupport.backend());
        Application app = RuntimeEnvironment.getApplication();
        String user = System.getProperty("start.user", "new");
        // Any value other than "first", unknown values included, marks the guide as seen and sets
        // PROCESS_DATA to false. Only "signed" also signs in, so "new" and an unrecognized value
        // behave the same.
        if (!"first".equals(user)) {
            // Not a first start: the guide was seen, and the user signed in once (and out again, for "new").
            AppTestSupport.seenGuide();
            Preferences.saveBoolean(Constants.PROCESS_DATA, false);
        }
        if ("signed".equals(user)) {
            System.out.println("signed in as " + AppTestSupport.signIn().getNickName());
        }

        // The launch intent names the activity the manifest marks as LAUNCHER, and build
        // instantiates that class.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = build(launch);
        // The loop never stops early. A chain of hops, such as splash to guide to main, is
        // followed as long as each hop happens within the sixty rounds, and the activity reached
        // last is the one reported.
        for (int step = 0; step < 60; step++) {
            AppTestSupport.settle(1);
            // When a round starts nothing new, the current activity is kept.
            Activity next = AppTestSupport.next(activity);
            if (next != null) {
                System.out.println("-> " + next.getClass().getName());
                activity = next;
            }
        }

        System.out.println("Screen: " + activity.getClass().getName());
        print(activity.getWindow().getDecorView());
        save(activity.getWindow().getDecorView(), new File("target/screen.png"));
    }

    @SuppressWarnings("unchecked")
    private static Activity build(Intent intent) throws ClassNotFoundException {
        System.out.println("-> " + intent.getComponent().getClassName());
        // The cast is unchecked: the intent's component class is taken to be an Activity.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void print(View view) {
        // isShown is false for a view when it or any ancestor is hidden, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Buttons and EditTexts are TextViews too. Real text is printed plain, and an empty field
        // with a hint prints the hint in brackets.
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
        // A decor view that was never laid out has width 0, and Bitmap.createBitmap rejects zero
        // sizes. So the view is measured and laid out at the full display size first.
        if (view.getWidth() == 0) {
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            view.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.EXACTLY));
            view.layout(0, 0, dm.widthPixels, dm.heightPixels);
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Creates target/ if it is missing. The result is ignored, and a failure would surface
        // when the stream opens.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getPath());
    }
}
