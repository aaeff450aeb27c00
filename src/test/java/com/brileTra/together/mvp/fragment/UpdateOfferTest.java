/*
 * Runs MainActivity under a faked installed version and reads the newest popup. Version 2.6.0 gets
 * the dismissible offer, whose button closes it and opens the backend's APK download. Version
 * 2.4.0 gets the forced offer, which stays open after its button still starts the download.
 */
package com.brileTra.together.mvp.fragment;

import android.app.Application;
import android.content.Intent;
import android.widget.PopupWindow;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.widget.popupwindow.UpdateOnePopupWindow;
import com.brileTra.together.widget.popupwindow.UpdateTwoPopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The update offer the match tab shows when the backend has a newer version. */
@RunWith(RobolectricTestRunner.class)
public class UpdateOfferTest {

    @Test
    public void olderAppIsOfferedTheUpdateAndTooOldAppIsForced() throws Exception {
        AppTestSupport.signIn();
        MainActivity main = start("2.6.0");
        PopupWindow offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(offer instanceof UpdateTwoPopupWindow && offer.isShowing());
        offer.getContentView().findViewById(R.id.btn_update).performClick();
        // The dismissible offer closes itself once its button is tapped.
        assertFalse(offer.isShowing());
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The download link is the backend address followed by the APK path.
        assertEquals(AppTestSupport.backend() + "download/together.apk", download.getDataString());

        main = start("2.4.0");
        offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(offer instanceof UpdateOnePopupWindow);
        offer.getContentView().findViewById(R.id.btn_update).performClick();
        // The forced offer stays open even after the download has been started, so the old version
        // can't be used.
        assertTrue(offer.isShowing());
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
    }

    private static MainActivity start(String versionName) {
        Application app = RuntimeEnvironment.getApplication();
        // The version name is changed in the shadow package info before the activity is built, so
        // the activity reads the faked version.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle(4);
        return main;
    }
}
