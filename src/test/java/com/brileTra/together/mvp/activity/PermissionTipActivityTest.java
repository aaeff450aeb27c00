/*
 * Builds the permission tip screen directly from its class and hosts a LocationDialog on it. The
 * test checks that the tip's three permission images and its grant button are shown, and that the
 * dialog survives both a back press and a click on its own button.
 */
package com.brileTra.together.mvp.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brileTra.together.R;
import com.brileTra.together.widget.dialog.LocationDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The permission tips nothing in the app opens: the tip screen (from the manifest) and the location dialog. */
@RunWith(RobolectricTestRunner.class)
public class PermissionTipActivityTest {
    @Test
    public void tipScreenShowsThePermissions() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionTipActivity.class);
        // setup runs the activity through resume and makes it visible, so isShown reflects a
        // window that is attached and showing.
        PermissionTipActivity tip = Robolectric.buildActivity(PermissionTipActivity.class, intent).setup().get();
        assertTrue(tip.findViewById(R.id.storePerImg).isShown());
        assertTrue(tip.findViewById(R.id.phonePerImg).isShown());
        assertTrue(tip.findViewById(R.id.locPerImg).isShown());
        assertTrue(tip.findViewById(R.id.grantBtn).isShown());
    }

    @Test
    public void locationDialogStaysUntilItsButtonIsHandled() {
        Activity host = Robolectric.buildActivity(PermissionTipActivity.class).setup().get();
        // A one-element array lets the anonymous listener count clicks while the captured variable
        // stays effectively final.
        final int[] clicks = {0};
        LocationDialog dialog = new LocationDialog(host, new LocationDialog.OnClickSettingListener() {
            @Override
            public void onClickSetting() {
                clicks[0]++;
            }
        });
        dialog.show();
        dialog.onBackPressed();
        // The back press does not close the dialog.
        assertTrue(dialog.isShowing());
        View button = dialog.findViewById(R.id.grantLocBtn);
        button.performClick();
        assertEquals(1, clicks[0]);
        // The click reaches the listener exactly once and still leaves the dialog showing.
        assertTrue(dialog.isShowing());
    }
}
