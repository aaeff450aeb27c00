/*
 * Starts SplashActivity from the package's launch Intent and follows where it routes, reading each
 * started screen from the recorded Intent (next) or building it through AppTestSupport.next. The
 * route depends on stored state: "first_open" and "first_login" in SpUtils, the user object kept
 * by Preferences, and the Constants.PROCESS_DATA flag. AcacheUtil's start count goes up by one on
 * each launch, and the first test also checks the tab text stored during the start. setUp calls
 * AppTestSupport.backend() before each test, and the first test waits for the splash picture to
 * load from outside the layout. GuideActivity has four pages and only the last one shows
 * btn_enter.
 */
package com.brileTra.together.mvp.activity.start;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.mvp.activity.user.CompleteInfoNewActivity;
import com.brileTra.together.mvp.activity.user.LoginNewActivity;
import com.brileTra.together.utils.AcacheUtil;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.KeyUtil;
import com.brileTra.together.utils.SpUtils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    private Application app;

    @Before
    public void setUp() {
        // The application is kept for the launch Intent, the package manager and the stored-value
        // helpers.
        app = RuntimeEnvironment.getApplication();
        AppTestSupport.backend();
    }

    /** The LAUNCHER activity, as the system starts it. */
    private SplashActivity launch() {
        // getLaunchIntentForPackage gives the MAIN/LAUNCHER Intent that the system uses to start
        // the app.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    private static String next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Null means no screen has been started yet.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Swipes to the last guide page and taps its button; answers the screen started. */
    private static String enter(GuideActivity guide) {
        ((ViewPager) guide.findViewById(R.id.viewpager)).setCurrentItem(3);
        guide.findViewById(R.id.btn_enter).performClick();
        return next(guide);
    }

    private String startCount() {
        // The count is kept as a string and is null before the first start.
        return AcacheUtil.getInstance().getAppStartCount(app, KeyUtil.getInstance().getAppStartCountKey());
    }

    @Test
    public void firstStartShowsServerPictureThenGuideThenLogin() throws Exception {
        String count = startCount();
        SplashActivity splash = launch();
        ImageView picture = splash.findViewById(R.id.splashImg);
        Drawable layoutImage = picture.getDrawable();
        // The check is polled up to 14 times, 150 ms apart, which is about 2.1 s, until the
        // drawable differs from the layout's own image.
        for (int i = 0; i < 14 && (picture.getDrawable() == null || picture.getDrawable() == layoutImage); i++) {
            Thread.sleep(150); // the picture is fetched and decoded on Glide's threads
            AppTestSupport.settle(1);
        }
        assertTrue(picture.getDrawable() instanceof BitmapDrawable);
        assertNotSame(layoutImage, picture.getDrawable());
        // The first start stores "0"; otherwise the count rises by one, so a stored "4" becomes
        // "5".
        assertEquals(count == null ? "0" : "" + (Integer.parseInt(count) + 1), startCount());
        assertEquals("猎狗", AcacheUtil.getInstance().getHuntDogTabText(app, KeyUtil.getInstance().getHuntDogTabTextKey()));
        // Nothing is started yet, because the splash waits before routing.
        assertNull("waits 4 s", next(splash));

        // Sixteen settle rounds get past the splash wait, after which the guide starts and the
        // splash finishes.
        AppTestSupport.settle(16);
        GuideActivity guide = AppTestSupport.next(splash);
        assertTrue(splash.isFinishing());
        ViewPager pager = guide.findViewById(R.id.viewpager);
        View enter = guide.findViewById(R.id.btn_enter);
        ViewGroup dots = guide.findViewById(R.id.dot_layout);
        assertEquals(4, pager.getAdapter().getCount());
        // btn_enter stays gone on pages 0 to 2; the loop ends on page 3, the last page.
        for (int page = 1; page < 4; page++) {
            assertEquals(View.GONE, enter.getVisibility());
            pager.setCurrentItem(page);
        }
        assertTrue(dots.getChildAt(3).isSelected());
        assertEquals(View.VISIBLE, enter.getVisibility());
        enter.performClick();
        assertEquals(LoginNewActivity.class.getName(), next(guide));
        // Entering from the guide sets "first_open" to false, so later starts skip the guide.
        assertEquals(false, SpUtils.get(app, "first_open", true));
    }

    @Test
    public void routesByWhatIsStored() throws Exception {
        // seenGuide and a false PROCESS_DATA keep the guide out of the routes checked next.
        AppTestSupport.seenGuide();
        Preferences.saveBoolean(Constants.PROCESS_DATA, false);
        // Signed in once and out again (first_login set back): login; the start count goes up by one a start.
        SplashActivity splash = launch();
        // The count is read after the first launch, so the second launch must raise it by exactly
        // one.
        String count = startCount();
        AppTestSupport.settle(18);
        assertEquals(LoginNewActivity.class.getName(), next(splash));
        launch();
        assertEquals("" + (Integer.parseInt(count) + 1), startCount());

        // Signed in with a code, profile not completed yet (as LoginNewActivity stores a new user).
        LoginBeanV20.DataBean fresh = new Gson().fromJson("{id:1000,token:'t1000'}", LoginBeanV20.DataBean.class);
        // "first_login" set to false, together with a stored user that has only an id and a token,
        // routes to CompleteInfoNewActivity.
        SpUtils.put(app, "first_login", false);
        Preferences.setObjectToShare(app, fresh);
        splash = launch();
        AppTestSupport.settle(18);
        assertEquals(CompleteInfoNewActivity.class.getName(), next(splash));

        // Signed in with a profile: home.
        AppTestSupport.signIn();
        // signIn stores a user with a profile, which routes to MainActivity.
        splash = launch();
        AppTestSupport.settle(18);
        assertEquals(MainActivity.class.getName(), next(splash));

        // Data to be processed (set at install): guide, then login although a user is stored.
        Preferences.saveBoolean(Constants.PROCESS_DATA, true);
        // PROCESS_DATA set to true routes to the guide even with a user stored, and that guide
        // leads to login.
        splash = launch();
        AppTestSupport.settle(18);
        GuideActivity guide = AppTestSupport.next(splash);
        assertEquals(LoginNewActivity.class.getName(), enter(guide));

        // Without the process flag and with a user, the guide leads home.
        Preferences.saveBoolean(Constants.PROCESS_DATA, false);
        // The guide is built directly here; with PROCESS_DATA false and a user stored, it leads to
        // MainActivity.
        guide = Robolectric.buildActivity(GuideActivity.class, new Intent(app, GuideActivity.class)).setup().get();
        assertEquals(MainActivity.class.getName(), enter(guide));
    }
}
