/*
 * Robolectric scenarios for the one-to-one task screens for text, picture and voice answers. Each
 * screen is opened through its static start method from a bare Activity, for a pair task of the
 * signed-in user. pairTask finds an unanswered type-1 event in the timeline from
 * MyPageFragmentTest, and makes one by matching when there is none. Answers are checked on screen
 * and in that timeline event's content, which must come back from the backend. The event bus and
 * click gates are reset before each test, and the audio record source is cleared after each.
 */
package com.brileTra.together.mvp.activity.heartfeel;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.bean.TaskListBean;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.mvp.activity.myfriend.FriendPageActivity;
import com.brileTra.together.mvp.fragment.MyPageFragmentTest;
import com.brileTra.together.utils.VoiceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TaskActivitiesTest {

    @Test
    public void textTaskIsAnsweredThenMadePrivate() throws Exception {
        AppTestSupport.signIn();
        // Each test starts from an unanswered task, so the text screen offers input.
        TaskListBean.DataBean task = pairTask();
        TaskTextActivity text = open(task);
        // The task title is shown wrapped in # signs.
        assertEquals("#" + task.getTaskTitle() + "#", ((TextView) text.findViewById(R.id.tv_task_desc)).getText().toString());
        assertEquals(task.getFriendNickname(), ((TextView) text.findViewById(R.id.tv_friend_name)).getText().toString());
        assertEquals(View.VISIBLE, text.findViewById(R.id.tv_input).getVisibility());

        // Tapping the own-answer area starts the input screen for result, and the test captures
        // that request.
        text.findViewById(R.id.rl_my_answer).performClick();
        ShadowActivity.IntentForResult request = shadowOf(text).getNextStartedActivityForResult();
        // The input screen is built from the requested intent, so it gets the same extras the text
        // screen passed.
        TaskTextInputActivity input = Robolectric.buildActivity(TaskTextInputActivity.class, request.intent).setup().get();
        assertEquals(task.getTaskTitle(), ((TextView) input.findViewById(R.id.tv_title)).getText().toString());
        // An empty answer is rejected with a toast, and the screen stays open.
        input.findViewById(R.id.btn_commit).performClick();
        AppTestSupport.settle(2);
        assertEquals("内容不能为空哦~", ShadowToast.getTextOfLatestToast());
        ((EditText) input.findViewById(R.id.et_answer)).setText("看《海上钢琴师》");
        input.findViewById(R.id.btn_commit).performClick();
        AppTestSupport.settle(3);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        // A successful submit shows a toast and finishes the input screen.
        assertTrue(input.isFinishing());
        // The input screen's result code and intent are handed back to the text screen by hand,
        // matched to the original request.
        shadowOf(text).receiveResult(request.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
        assertEquals("看《海上钢琴师》", ((TextView) text.findViewById(R.id.tv_my_answer)).getText().toString());
        // The timeline event holds the same answer, so the backend stored it.
        assertEquals("看《海上钢琴师》", MyPageFragmentTest.event(task.getPersonalTaskId()).getTaskContent());

        // Opened again, the answered task offers to go private.
        text = open(task);
        TextView privacy = text.findViewById(R.id.tv_private);
        // The label "私密" is shown while the answer is public, so a click makes it private.
        assertEquals("私密", privacy.getText().toString());
        privacy.performClick();
        AppTestSupport.settle(3);
        // After one click the label reads "公开" and the event's visibility is INVISIBLE; a second
        // click turns both back.
        assertEquals("公开", privacy.getText().toString());
        assertEquals("INVISIBLE", MyPageFragmentTest.event(task.getPersonalTaskId()).getTaskVisible());
        privacy.performClick();
        AppTestSupport.settle(3);
        assertEquals("私密", privacy.getText().toString());
        assertEquals("VISIBLE", MyPageFragmentTest.event(task.getPersonalTaskId()).getTaskVisible());

        // The avatars lead to the own page and the friend's page.
        text.findViewById(R.id.riv_header_my).performClick();
        // The own avatar starts the user's main page, which is taken as the next started activity.
        MyMainPageActivity mine = AppTestSupport.next(text);
        AppTestSupport.settle(3);
        assertEquals("小周", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        // The about-us entry is hidden on this page.
        assertEquals(View.GONE, mine.findViewById(R.id.tv_about_us1).getVisibility());
        // The first nav button finishes the page.
        mine.findViewById(R.id.iv_nav1).performClick();
        assertTrue(mine.isFinishing());
        text.findViewById(R.id.riv_header_friend).performClick();
        // The friend avatar starts FriendPageActivity; only its intent is checked, and no activity
        // is built.
        Intent friend = shadowOf(text).getNextStartedActivity();
        assertEquals(FriendPageActivity.class.getName(), friend.getComponent().getClassName());
        // The accid is "t" followed by the friend's user id, so friend id 101 gives "t101".
        assertEquals("t" + task.getFriendUserId(), friend.getStringExtra("accid"));
    }

    @Test
    public void pictureTaskIsAnsweredWithAPickedPhoto() throws Exception {
        AppTestSupport.signIn();
        TaskListBean.DataBean task = pairTask();
        TaskPictureActivity picture = openPicture(task);
        // The partner's picture is there to tap only once the loaded task holds their answer.
        assertFalse(picture.findViewById(R.id.iv_picture_friend).isShown());
        AppTestSupport.settle(3);
        assertFalse(picture.findViewById(R.id.iv_picture_friend).isShown());

        // The gallery button starts an ACTION_PICK activity for result, answered below with a
        // file.
        picture.findViewById(R.id.ll_picture).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(picture).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // A real 40×30 JPEG is written to a temp file so the screen can decode what it picked.
        File photo = File.createTempFile("task", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK comes back with the photo's file Uri as data, matched to the pick request.
        shadowOf(picture).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppTestSupport.settle(2);
        // Once a photo is chosen, both the camera and the gallery buttons are hidden.
        assertFalse(picture.findViewById(R.id.ll_take_photo).isShown());
        assertFalse(picture.findViewById(R.id.ll_picture).isShown());
        picture.findViewById(R.id.btn_commit).performClick();
        AppTestSupport.settle(4);
        String answer = MyPageFragmentTest.event(task.getPersonalTaskId()).getTaskContent();
        // The answer must be a URL under the backend's store/picture/ path, so the photo was
        // uploaded before the answer was saved.
        assertTrue(answer, answer.startsWith(AppTestSupport.backend() + "store/picture/"));
        // After the commit, the user's own picture is shown.
        assertEquals(View.VISIBLE, picture.findViewById(R.id.iv_picture_my).getVisibility());
    }

    @Test
    public void pictureTaskIsAnsweredWithACameraPhoto() throws Exception {
        AppTestSupport.signIn();
        TaskListBean.DataBean task = pairTask();
        TaskPictureActivity picture = openPicture(task);
        AppTestSupport.settle(3);

        // The camera button starts an IMAGE_CAPTURE activity for result, which this test answers
        // without a camera.
        picture.findViewById(R.id.ll_take_photo).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(picture).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera writes its photo where it was told to.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writing through the content resolver works whatever kind of Uri the screen chose.
        try (OutputStream out = picture.getContentResolver().openOutputStream(output)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent, so the screen must read the photo from the Uri it
        // asked for.
        shadowOf(picture).receiveResult(shot.intent, Activity.RESULT_OK, null);
        AppTestSupport.settle(2);
        picture.findViewById(R.id.btn_commit).performClick();
        AppTestSupport.settle(4);
        String answer = MyPageFragmentTest.event(task.getPersonalTaskId()).getTaskContent();
        assertTrue(answer, answer.startsWith(AppTestSupport.backend() + "store/picture/"));
    }

    @Test
    public void soundTaskIsAnsweredWithARecording() throws Exception {
        AppTestSupport.signIn();
        AppTestSupport.microphoneHears(3000);
        TaskListBean.DataBean task = pairTask();
        // A bare activity is the launcher, so the sound screen is read back as the activity it
        // started.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TaskSoundActivity.startTaskSoundActivity(from, Preferences.getUserId(), Preferences.getUserToken(),
                Integer.parseInt(task.getFriendUserId()), task.getPersonalTaskId(), 1);
        TaskSoundActivity sound = AppTestSupport.next(from);
        AppTestSupport.settle(3);
        sound.findViewById(R.id.tv_private).performClick(); // nothing to hide before an answer

        // The sound-state button is pressed and held to record, not clicked.
        View record = sound.findViewById(R.id.ib_sound_state);
        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Held until a second of sound is on file, however slow the recorder's thread starts.
        // The clock moves too, so that the frame the screen waits for lets the volume reports through.
        for (int i = 0; i < 200 && new File(VoiceUtils.path).length() < 32000; i++) {
            AppTestSupport.settle(1);
        }
        // Releasing the button with the same down time ends the gesture and the recording.
        record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        AppTestSupport.settle(2);
        // The latest toast is the failure message, so if the commit button stays hidden the
        // screen's reason shows.
        assertEquals(ShadowToast.getTextOfLatestToast(), View.VISIBLE, sound.findViewById(R.id.btn_commit).getVisibility());
        sound.findViewById(R.id.btn_commit).performClick();
        AppTestSupport.settle(4);
        String answer = MyPageFragmentTest.event(task.getPersonalTaskId()).getTaskContent();
        // A voice answer must be a URL under the backend's store/voice/ path.
        assertTrue(answer, answer.startsWith(AppTestSupport.backend() + "store/voice/"));
    }

    @Before
    public void fresh() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.freshClickGates();
    }

    @After
    public void tearDown() {
        // The shadow's audio source is static, so it is cleared to keep one test's audio out of
        // the next.
        ShadowAudioRecord.clearSource();
    }

    /** The picture task screen as MyPageAdapter opens it, with the camera and storage granted. */
    private static TaskPictureActivity openPicture(TaskListBean.DataBean task) throws Exception {
        // A bare activity serves as the launcher, standing where MyPageAdapter would start the
        // screen.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The camera and storage permissions are granted on the application shadow first, so the
        // screen's permission checks pass without any dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        TaskPictureActivity.startTaskPictureActivity(from, Preferences.getUserId(), Preferences.getUserToken(),
                Integer.parseInt(task.getFriendUserId()), task.getPersonalTaskId(), 1);
        // No settle is done here, unlike open, so a caller can check the screen before its task
        // has loaded.
        return AppTestSupport.next(from);
    }

    /** The task screen as MyPageAdapter opens it for the pair task. */
    private static TaskTextActivity open(TaskListBean.DataBean task) throws Exception {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        TaskTextActivity.startTaskTextActivity(from, Preferences.getUserId(), Preferences.getUserToken(),
                Integer.parseInt(task.getFriendUserId()), task.getPersonalTaskId(), 1);
        TaskTextActivity text = AppTestSupport.next(from);
        // Settling before returning lets the task load, so callers see its title and answer state.
        AppTestSupport.settle(3);
        return text;
    }

    /** A pair task of user 1 not yet answered; a match with a seeded user makes one when there is none. */
    static TaskListBean.DataBean pairTask() throws Exception {
        TaskListBean.DataBean task = unanswered();
        // With no unanswered pair task, a match with a seeded user is made, agreed to and left,
        // and then the timeline is read again.
        if (task == null) {
            // The match request returns the other user's id in data.matchUserId.
            String other = AppTestSupport.call("schedule/v1/matches/matchUser", "sex", "0", "cityCode", "110100")
                    .getAsJsonObject("data").get("matchUserId").getAsString();
            AppTestSupport.post("schedule/v1/matches/agree", "matchUserId", other);
            AppTestSupport.post("schedule/v1/matches/quitBlackHouse");
            task = unanswered();
        }
        return task;
    }

    /**
     * Returns the first type-1 event in timeline order whose content is null, or null when none
     * exists.
     */
    private static TaskListBean.DataBean unanswered() throws Exception {
        for (TaskListBean.DataBean e : MyPageFragmentTest.timeline().getData()) {
            if (e.getEventType() == 1 && e.getTaskContent() == null) {
                return e;
            }
        }
        return null;
    }
}
