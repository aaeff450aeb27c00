/*
 * Robolectric scenarios for answering a group task in each answer form: the user signs in with a
 * fresh event bus, joins a group, opens its team chat and taps the task card, then answers in row
 * 1 of the task list as text, a gallery picture or a voice recording. Success is checked on that
 * row, which hides its input afterwards. For media answers it is also checked through the
 * backend's queryTeamTask reply, whose myAnswer must be a stored URL. The open helper carries the
 * card's started intent into a built GroupTaskCommonActivity, and the text helper reads rows that
 * are not laid out.
 */
package com.brileTra.together.mvp.activity.heartfeel;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.mvp.activity.TeamMessageImplActivity;
import com.brileTra.together.mvp.activity.TeamMessageImplActivityTest;
import com.brileTra.together.mvp.activity.group.GroupInformationActivityTest;
import com.brileTra.together.mvp.fragment.SearchGroupFragmentTest;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group task card in the team chat opens the task: members' answers, and the own answer given. */
@RunWith(RobolectricTestRunner.class)
public class GroupTaskCommonActivityTest {

    @Test
    public void answersTextTaskFromTeamChat() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.signIn();
        GroupInformationActivityTest.join("9001"); // the seed's group with task 1, answered by t102
        GroupTaskCommonActivity task = open("9001");
        RecyclerView rows = task.findViewById(R.id.grou_text_task_rv);
        // Three rows are expected: the task heading at 0, the signed-in user's own answer row at 1
        // and the answer already given at 2.
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("#说说你最想去的一座山#", text(rows, 0, R.id.tv_title));
        assertEquals("四姑娘山", text(rows, 2, R.id.tv_content));

        // Row 1 is taken as a laid-out view holder because its input is typed into and clicked; a
        // detached holder bound by text() would not reach the screen.
        View mine = rows.findViewHolderForAdapterPosition(1).itemView;
        ((EditText) mine.findViewById(R.id.et_text)).setText("香山");
        mine.findViewById(R.id.commit_text_tv).performClick();
        // After settling, row 1 is read again through text(), since the submit rebinds the row
        // with the stored answer.
        AppTestSupport.settle(4);
        assertEquals("香山", text(rows, 1, R.id.tv_content));
        // The holder is looked up again after the rebind rather than reusing the earlier view, and
        // an answered row hides its input layout.
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.input_text_layout).getVisibility());
    }

    @Test
    public void answersPictureTaskWithGalleryPicture() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.signIn();
        GroupInformationActivityTest.join("9002"); // the seed's group with picture task 2, not answered yet
        GroupTaskCommonActivity task = open("9002");
        RecyclerView rows = task.findViewById(R.id.grou_text_task_rv);
        assertFalse(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.commitTV).isShown()); // no picture yet
        // Tapping the add-picture button opens a chooser popup rather than starting the gallery
        // directly.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_add_pic).performClick();
        // The chooser is taken to be the latest popup window registered on the application shadow.
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        chooser.getContentView().findViewById(R.id.ll_picture).performClick();
        // Choosing the gallery starts an activity for result on the task screen; no gallery runs,
        // so the result is delivered by hand below.
        Intent pick = shadowOf(task).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // The pick returns a five-byte file in the app's cache directory; only its Uri travels in
        // the result.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "view.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        out.close();
        // The result is matched to the pick intent and carries RESULT_OK with the file Uri as
        // data, which reaches the screen's result handler.
        shadowOf(task).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        AppTestSupport.settle(1);
        // The commit button shows only once a picture is chosen, unlike the check made before the
        // pick.
        assertTrue(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.commitTV).isShown());
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.commitTV).performClick();
        AppTestSupport.settle(6);
        // Task 2 is queried on the backend as account t1, the signed-in user, so the check does
        // not depend on what the screen draws.
        JsonObject detail = AppTestSupport.call("team/v1/team/queryTeamTask", "teamTaskId", "2", "accId", "t1").getAsJsonObject("data");
        // A myAnswer under the backend's store/picture/ path shows that the file was uploaded
        // before the answer was saved.
        assertTrue(detail.get("myAnswer").getAsString().startsWith(AppTestSupport.backend() + "store/picture/"));
        assertEquals(View.GONE, rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.submitLayout).getVisibility());
    }

    @Test
    public void answersVoiceTaskWithARecording() throws Exception {
        AppTestSupport.freshEventBus();
        AppTestSupport.signIn();
        AppTestSupport.microphoneHears(8000);
        // The voice task comes with a newly made group rather than a seeded one, which is why the
        // task id is derived on the next lines.
        String tid = SearchGroupFragmentTest.newGroup("th3", "t101");
        GroupInformationActivityTest.join(tid);
        int taskId = Integer.parseInt(tid) + 1; // the backend numbers a new group's first (voice) task right after it
        GroupTaskCommonActivity task = open(tid);
        RecyclerView rows = task.findViewById(R.id.grou_text_task_rv);
        assertFalse(rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.commitTv).isShown()); // nothing recorded yet
        View record = rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recoder_Voice);
        long down = SystemClock.uptimeMillis();
        // A real ACTION_DOWN starts recording because the button is held rather than clicked; the
        // down time is kept for the matching ACTION_UP.
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 0; i < 24; i++) { // held a little over a second
            // Twenty-four rounds of 50 ms give about 1.2 s of real time for the recorder, and
            // idling the main looper each round runs what the screen posts in the meantime.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // An ACTION_UP with the same down time ends that gesture, which stops the recording.
        record.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        AppTestSupport.settle(1);
        // The shadow's audio source is cleared once the recording is done so it cannot feed a
        // later recording.
        ShadowAudioRecord.clearSource();
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.commitTv).performClick();
        AppTestSupport.settle(6);
        // The task id goes as a string; a tid of "9005" queries teamTaskId "9006".
        JsonObject detail = AppTestSupport.call("team/v1/team/queryTeamTask", "teamTaskId", "" + taskId, "accId", "t1").getAsJsonObject("data");
        // The whole detail is the failure message, so a wrong answer shows what the backend
        // returned.
        assertTrue(detail.toString(), detail.get("myAnswer").getAsString().startsWith(AppTestSupport.backend() + "store/voice/"));
        View mine = rows.findViewHolderForAdapterPosition(1).itemView;
        // After the submit, the finished-voice layout replaces the submit layout in row 1.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rl_finish_video).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.rl_submit).getVisibility());
    }

    /** The team chat of the group, where the backend posted the group's task as a card, which the user taps. */
    private static GroupTaskCommonActivity open(String tid) throws Exception {
        // The chat opens through the chat test's own helper, which leaves it showing the task
        // card.
        TeamMessageImplActivity chat = TeamMessageImplActivityTest.open(tid);
        View card = chat.findViewById(R.id.ll_task);
        // Fails here with a message if the chat holds no task card, instead of failing on the
        // click.
        assertTrue("the task's card", card != null);
        card.performClick();
        // The card's click is read from the application shadow rather than the chat's, and the
        // task screen's intent is taken from there.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Building with that intent and calling setup() runs create, start and resume with the
        // extras the card passed.
        GroupTaskCommonActivity task = Robolectric.buildActivity(GroupTaskCommonActivity.class, intent).setup().get();
        // Settling lets the task list load before any row is looked up.
        AppTestSupport.settle(3);
        return task;
    }

    /** The text of a view in the row, bound apart from the screen (rows below the fold are not laid out). */
    @SuppressWarnings("unchecked")
    private static String text(RecyclerView rows, int position, int id) {
        // The unchecked cast lets the helper call createViewHolder and bindViewHolder with the
        // base holder type.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rows.getAdapter();
        // The holder is made for that position's view type, so the row's own layout, and with it
        // the asked id, is inflated.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(rows, adapter.getItemViewType(position));
        // Each call binds a fresh holder that is never attached or recycled, so reading a row
        // leaves the shown list as it was.
        adapter.bindViewHolder(holder, position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
