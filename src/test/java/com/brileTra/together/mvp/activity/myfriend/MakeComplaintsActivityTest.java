package com.brileTra.together.mvp.activity.myfriend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback to the official assistant: text plus a photo from the gallery, uploaded, then saved. */
@RunWith(RobolectricTestRunner.class)
public class MakeComplaintsActivityTest {

    @Test
    public void textAndPhotoSent() throws Exception {
        AppTestSupport.signIn();
        MakeComplaintsActivity activity = Robolectric.buildActivity(MakeComplaintsActivity.class).setup().get();
        View commit = activity.findViewById(R.id.btn_commit);
        assertFalse(commit.isEnabled());
        ((EditText) activity.findViewById(R.id.et_content)).setText("语音发不出去");
        assertTrue(commit.isEnabled());

        activity.findViewById(R.id.upload).performClick();
        PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        choose.getContentView().findViewById(R.id.ll_picture).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl1).getVisibility());

        commit.performClick();
        AppTestSupport.settle(6);
        assertEquals("吐槽成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
