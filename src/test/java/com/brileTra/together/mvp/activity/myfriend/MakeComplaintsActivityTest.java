/*
 * Fills MakeComplaintsActivity's text and adds pictures through the upload button and its popup's
 * ll_picture entry. Each gallery pick is answered with receiveResult, carrying the chosen Uri.
 * After commit, a test either checks the last entry in AppTestSupport.stored("feedback") or checks
 * that the screen offers a retry. photo writes a small PNG into the cache directory, and pick runs
 * the whole add-picture sequence for one Uri. Saved entries are compared as strings against a
 * pattern: the message, then exactly two picture addresses on the backend, joined by a comma. The
 * pattern therefore also checks how many pictures were uploaded.
 */
package com.brileTra.together.mvp.activity.myfriend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Feedback to the official assistant: text plus two photos from the gallery, uploaded, then saved. */
@RunWith(RobolectricTestRunner.class)
public class MakeComplaintsActivityTest {

    @Test
    public void textAndPhotoSent() throws Exception {
        AppTestSupport.signIn();
        MakeComplaintsActivity activity = Robolectric.buildActivity(MakeComplaintsActivity.class).setup().get();
        View commit = activity.findViewById(R.id.btn_commit);
        // Commit stays disabled until some text is entered.
        assertFalse(commit.isEnabled());
        ((EditText) activity.findViewById(R.id.et_content)).setText("语音发不出去");
        assertTrue(commit.isEnabled());

        File photo = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 4x4 PNG is written, so that decoding the picked file gives a drawable.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Two photos from the gallery fill the first two slots.
        for (int slot : new int[] {R.id.iv1, R.id.iv2}) {
            activity.findViewById(R.id.upload).performClick();
            PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            choose.getContentView().findViewById(R.id.ll_picture).performClick();
            Intent pick = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            // receiveResult delivers the picked Uri to the activity as the answer to its pick
            // request.
            shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            assertTrue(activity.findViewById(slot).isShown());
            assertNotNull(((ImageView) activity.findViewById(slot)).getDrawable());
        }
        // With two pictures, rl3 stays hidden.
        assertFalse(activity.findViewById(R.id.rl3).isShown());

        commit.performClick();
        // Six settle rounds cover uploading both pictures and then saving the feedback.
        AppTestSupport.settle(6);
        assertEquals("吐槽成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        // The backend saved the text with both photos' addresses.
        List<?> saved = AppTestSupport.stored("feedback");
        String last = String.valueOf(saved.get(saved.size() - 1));
        String stored = AppTestSupport.backend() + "store/picture/\\S+";
        // \S+ keeps each address free of spaces, so the pattern matches only two comma-joined
        // addresses under store/picture/ after the message.
        assertTrue(last, last.matches("1: .*语音发不出去 " + stored + "," + stored));
    }

    @Test
    public void deletedMiddlePictureKeepsTheOthers() throws Exception {
        AppTestSupport.signIn();
        MakeComplaintsActivity activity = Robolectric.buildActivity(MakeComplaintsActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText("三张图");
        File photo = photo(activity);
        for (int i = 0; i < 3; i++) {
            // Three picks fill three slots.
            pick(activity, Uri.fromFile(photo));
        }
        // Deleting the middle picture leaves two, and the saved entry must hold exactly two
        // addresses.
        activity.findViewById(R.id.iv_delete2).performClick();
        activity.findViewById(R.id.btn_commit).performClick();
        AppTestSupport.settle(6);
        assertEquals("吐槽成功", ShadowToast.getTextOfLatestToast());
        List<?> saved = AppTestSupport.stored("feedback");
        String stored = AppTestSupport.backend() + "store/picture/\\S+";
        String last = String.valueOf(saved.get(saved.size() - 1));
        assertTrue(last, last.matches("1: .*三张图 " + stored + "," + stored));
    }

    @Test
    public void picturesThatCannotBeSentTakeNoSlotOrAskToRetry() throws Exception {
        AppTestSupport.signIn();
        MakeComplaintsActivity activity = Robolectric.buildActivity(MakeComplaintsActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_content)).setText("图片");
        // The picked picture cannot be opened.
        pick(activity, Uri.fromFile(new File(activity.getCacheDir(), "gone.png")));
        assertFalse(activity.findViewById(R.id.rl1).isShown());
        // A gallery entry with no file behind it can be shown, but never uploaded.
        File photo = photo(activity);
        Uri entry = Uri.parse("content://media/external/images/media/7");
        // This content Uri can be decoded from the registered stream but has no file behind it,
        // and it must also take no slot.
        shadowOf(activity.getContentResolver()).registerInputStream(entry, new FileInputStream(photo));
        pick(activity, entry);
        assertFalse(activity.findViewById(R.id.rl1).isShown());

        // The picked file is gone by the time of sending: the upload fails and the user may retry.
        pick(activity, Uri.fromFile(photo));
        // A pick from an existing file takes the first slot.
        assertTrue(activity.findViewById(R.id.rl1).isShown());
        // Deleting the file after the pick makes its upload fail at commit time.
        assertTrue(photo.delete());
        View commit = activity.findViewById(R.id.btn_commit);
        commit.performClick();
        AppTestSupport.settle(6);
        assertEquals("请重试", ShadowToast.getTextOfLatestToast());
        // After the failure, commit is clickable again and the screen stays open for a retry.
        assertTrue(commit.isClickable());
        assertFalse(activity.isFinishing());
    }

    private static File photo(Activity activity) throws Exception {
        // Each call writes the same file name, overwriting any earlier picture.
        File photo = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    /** Adds a picture from the gallery through the add button. */
    private static void pick(MakeComplaintsActivity activity, Uri picture) {
        activity.findViewById(R.id.upload).performClick();
        PopupWindow choose = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        choose.getContentView().findViewById(R.id.ll_picture).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
    }
}
