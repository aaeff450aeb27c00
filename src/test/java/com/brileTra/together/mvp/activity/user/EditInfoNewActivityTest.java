/*
 * Exercises the profile editing screen for a user whose profile already exists. setUp gives each
 * test its own new user, fills the profile through the backend API, caches the returned user
 * locally and only then opens the screen, so the screen loads that cached data. The helpers touch
 * and record press the record button with raw touch events, and post sends a form with the user's
 * token and parses the user from the reply. One test changes sex, nick and the voice signature and
 * checks what the backend stored. The other covers the save checks and recording with the
 * microphone refused or silent.
 */
package com.brileTra.together.mvp.activity.user;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.bean.LoginBeanV20;
import com.brileTra.together.chat.preference.Preferences;
import com.brileTra.together.widget.popupwindow.RecordBgPopupWindow;
import com.google.gson.Gson;
import com.netease.nim.uikit.common.ui.widget.PermissionPopWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EditInfoNewActivityTest {
    private Application app;
    private String base;
    private EditInfoNewActivity edit;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        base = AppTestSupport.backend();
        AppTestSupport.seenGuide();
        // A user of its own (others' tests read the seed users): signed in with a code, profile saved.
        LoginNewActivityTest.signInNewPhone("136");
        LoginBeanV20.DataBean user = post("user/v3/updateUserInfos", new FormBody.Builder().add("nickname", "小北")
                .add("headPic", base + "store/picture/together/picture/u1.jpg").add("sex", "1").add("birthday", "1998-02-03")
                .add("voice", base + "store/voice/together/voice/u1.mp3").add("voiceTrans", "").add("regionCode", "310100"));
        // The screen reads the user from local preferences, so they must hold the updated profile
        // before the activity is built.
        Preferences.setObjectToShare(app, user);
        // MyPageFragment's edit button opens it this way.
        edit = Robolectric.buildActivity(EditInfoNewActivity.class, new Intent(app, EditInfoNewActivity.class)).setup().get();
        AppTestSupport.settle(1);
    }

    @After
    public void tearDown() {
        // The microphone input set up by a test is static shadow state and is cleared so it cannot
        // leak into other tests.
        ShadowAudioRecord.clearSource();
    }

    /**
     * Adds the signed-in token to the given form, posts it to base plus path, and returns the
     * reply's data object; the response is closed by try-with-resources.
     */
    private LoginBeanV20.DataBean post(String path, FormBody.Builder form) throws Exception {
        Request request = new Request.Builder().url(base + path).post(form.add("token", Preferences.getUserToken()).build()).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return new Gson().fromJson(response.body().string(), LoginBeanV20.class).getData();
        }
    }

    private void touch(int action) {
        // Down and event times are equal, and (10, 10) lies inside the button, which is enough for
        // the press-and-hold handler.
        edit.findViewById(R.id.ib_record).dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    /** Holds the record button for about a second and lets go. */
    private void record() throws InterruptedException {
        touch(MotionEvent.ACTION_DOWN);
        // A real one-second sleep, so the recording lasts in wall-clock time and not only in the
        // scheduler's time.
        Thread.sleep(1000);
        AppTestSupport.settle(2);
        touch(MotionEvent.ACTION_UP);
        AppTestSupport.settle(1);
    }

    private String text(int id) {
        return ((TextView) edit.findViewById(id)).getText().toString();
    }

    @Test
    public void editsProfileAndRecordsNewVoiceSignature() throws Exception {
        // The fields start from the profile saved in setUp.
        assertEquals("小北", text(R.id.et_nick));
        assertEquals("1998-02-03", text(R.id.tv_birthday));
        assertNotEquals("请设置所在城市", text(R.id.tv_city));
        assertEquals("点击播放", text(R.id.tv_press));

        edit.findViewById(R.id.tv_sex).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        ((NumberPicker) ((ViewGroup) ((ViewGroup) sex.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1)).setValue(1);
        CompleteInfoNewActivityTest.confirm(sex);
        assertEquals("女", text(R.id.tv_sex));
        edit.findViewById(R.id.iv_delete).performClick();
        // Deleting the voice signature turns the play label back into a record prompt.
        assertEquals("按住录音", text(R.id.tv_press));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // With sound of this level the recording counts as real, unlike the silent case in the
        // next test.
        AppTestSupport.microphoneHears(8000);
        touch(MotionEvent.ACTION_DOWN);
        // Pressing down opens the countdown popup while the button is held.
        PopupWindow countdown = shadowOf(app).getLatestPopupWindow();
        assertTrue(countdown instanceof RecordBgPopupWindow && countdown.isShowing());
        Thread.sleep(1000);
        AppTestSupport.settle(5);
        // After about a second the countdown text is expected to start with "00:1".
        assertTrue(((TextView) countdown.getContentView().findViewById(R.id.tv)).getText().toString().startsWith("00:1"));
        touch(MotionEvent.ACTION_UP);
        AppTestSupport.settle(1);
        // Releasing the button closes the countdown and keeps the recording playable.
        assertFalse(countdown.isShowing());
        assertEquals("点击播放", text(R.id.tv_press));

        ((EditText) edit.findViewById(R.id.et_nick)).setText("小北北");
        edit.findViewById(R.id.btn_confirm).performClick();
        AppTestSupport.settle(4);
        assertEquals("修改信息成功", ShadowToast.getTextOfLatestToast());
        // A successful save shows the toast and closes the screen.
        assertTrue(edit.isFinishing());

        LoginBeanV20.DataBean saved = post("user/v2/users/getById", new FormBody.Builder().add("id", "" + Preferences.getUserId()));
        assertEquals("小北北", saved.getNickName());
        assertEquals(2, saved.getSex());
        assertTrue(saved.getVoice().startsWith(base + "store/voice/"));
        // The voice URL changed away from the seeded file, so the new recording was uploaded.
        assertFalse(saved.getVoice().endsWith("u1.mp3"));
        try (Response voice = new OkHttpClient().newCall(new Request.Builder().url(saved.getVoice()).build()).execute()) {
            // The stored voice is a RIFF file, which shows that the recorded audio itself was
            // uploaded.
            assertTrue(voice.body().string().startsWith("RIFF"));
        }
        assertEquals("小北北", Preferences.getObjectFromShare(app).getNickName());
    }

    @Test
    public void saveNeedsNickAndVoiceAndRecordingNeedsMicAndSound() throws Exception {
        EditText nick = edit.findViewById(R.id.et_nick);
        nick.setText("");
        edit.findViewById(R.id.btn_confirm).performClick();
        // Save checks run in order: nick present, nick characters, then the voice signature.
        assertEquals("不能偷懒哦，昵称必须要有，匹配时要有~", text(R.id.tv_point));
        nick.setText("小 北");
        edit.findViewById(R.id.btn_confirm).performClick();
        // A space counts as an invalid nick character.
        assertEquals("昵称只能是中英文或数字~", text(R.id.tv_point));
        nick.setText("小北");
        edit.findViewById(R.id.iv_delete).performClick();
        edit.findViewById(R.id.btn_confirm).performClick();
        assertEquals("声音签名不能为空", text(R.id.tv_point));

        // The microphone is refused: the user is sent to the settings.
        touch(MotionEvent.ACTION_DOWN);
        ShadowActivity.IntentForResult ask = shadowOf(edit).getNextStartedActivityForResult();
        String[] asked = ask.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // One denied result answers the single microphone request and should open the permission
        // popup that leads to settings.
        shadowOf(edit).receiveResult(ask.intent, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{PackageManager.PERMISSION_DENIED}));
        PopupWindow settings = shadowOf(app).getLatestPopupWindow();
        assertTrue(settings instanceof PermissionPopWindow && settings.isShowing());
        touch(MotionEvent.ACTION_UP);
        // Releasing after a refusal records nothing, so the record prompt stays.
        assertEquals("按住录音", text(R.id.tv_press));

        // Granted, but nothing was said: nothing is kept.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Silence; the recording that follows must be thrown away with the too-quiet toast.
        AppTestSupport.microphoneHears(0);
        record();
        assertEquals("音量太小了或太短了，再试试", ShadowToast.getTextOfLatestToast());
        assertEquals("按住录音", text(R.id.tv_press));
        edit.findViewById(R.id.btn_confirm).performClick();
        // The discarded recording leaves the voice signature empty, so saving is still refused.
        assertEquals("声音签名不能为空", text(R.id.tv_point));
    }
}
