/*
 * Walks from the Me tab to the about page and checks its version label, the web link it opens and
 * the hidden sign-out gesture. Seven logo taps with no pause longer than half a second sign the
 * user out and open the login screen, so the test first breaks a run with a 600 ms pause to show
 * the count starts again.
 */
package com.brileTra.together.mvp.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.mvp.activity.assistant.WebViewActivity;
import com.brileTra.together.mvp.activity.myfriend.AboutUSActivity;
import com.brileTra.together.mvp.activity.user.LoginNewActivity;
import com.brileTra.together.utils.Constants;
import com.brileTra.together.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTogetherFragmentTest {

    @Test
    public void linksOpenPagesAndSevenQuickLogoTapsSignOut() throws Exception {
        AppTestSupport.signIn();
        MainActivity main = MyPageFragmentTest.openMe();
        MyPageFragmentTest.me(main).findViewById(R.id.tv_about_us1).performClick();
        AboutUSActivity about = AppTestSupport.next(main);
        assertEquals("V2.7.0", ((TextView) about.findViewById(R.id.tv_version)).getText().toString());

        about.findViewById(R.id.ll_about_together).performClick();
        WebViewActivity web = AppTestSupport.next(about);
        // The web page loads the about URL from Constants; find digs the WebView out of the
        // activity's view tree.
        assertEquals(Constants.ABOUT_TOGETHER, shadowOf(find(web.getWindow().getDecorView())).getLastLoadedUrl());

        // A pause longer than half a second starts the count again.
        View logo = about.findViewById(R.id.iv_app_logo);
        tap(logo, 6);
        Thread.sleep(600);
        AppTestSupport.settle(3);
        tap(logo, 1);
        AppTestSupport.settle(1);
        // Six taps, a pause, then one tap only count as one, so nothing opens.
        assertNull(AppTestSupport.next(about));
        // That single tap plus these six make seven in a row, which triggers sign-out.
        tap(logo, 6);
        AppTestSupport.settle(1);
        assertTrue(AppTestSupport.next(about) instanceof LoginNewActivity);
        assertTrue(about.isFinishing());
        assertTrue(main.isFinishing());
        // Signing out finishes both screens and sets the first_login flag to true.
        assertTrue(SpUtils.get(about, "first_login", false));
    }

    private static void tap(View view, int times) {
        for (int i = 0; i < times; i++) {
            view.performClick();
        }
    }

    /**
     * Depth-first search for the first WebView under the given view, or null if there is none.
     */
    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
