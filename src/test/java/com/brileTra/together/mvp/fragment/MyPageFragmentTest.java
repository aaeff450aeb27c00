/*
 * Checks the home screen's last tab, the signed-in user's page with profile header and timeline,
 * against the backend under Robolectric. Each test first creates a timeline event with an
 * AppTestSupport.post call and finds it with newest by event type. It then opens the page with
 * openMe and locates that event's row with row(me(main), id). Actions on the row, such as menu
 * taps through tap, confirm dialogs and the share sheet, are checked on screen and also in the
 * backend through event. event fetches the whole timeline again on each call.
 */
package com.brileTra.together.mvp.fragment;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.adapter.MyPageAdapter;
import com.brileTra.together.bean.TaskListBean;
import com.brileTra.together.mvp.activity.MainActivity;
import com.brileTra.together.mvp.activity.MultiGalleryActivity;
import com.brileTra.together.mvp.activity.heartfeel.TaskPictureActivity;
import com.brileTra.together.mvp.activity.heartfeel.VoiceSignatureActivity;
import com.brileTra.together.mvp.activity.myfriend.AboutUSActivity;
import com.brileTra.together.mvp.activity.user.EditInfoNewActivity;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyPageFragmentTest {

    @Test
    public void meTabShowsProfileAndTimelineWithPrivacyAndDelete() throws Exception {
        AppTestSupport.signIn();
        // Publishing a voice adds an event of type 3; newest returns the first such event in the
        // order the backend lists them.
        AppTestSupport.post("fmvoice/v1/voice/publishVoice", "voice", AppTestSupport.backend() + "store/voice/t2.mp3");
        int id = newest(3).getPersonalTaskId();
        MainActivity main = openMe();
        assertEquals("小周", ((TextView) me(main).findViewById(R.id.tv_name)).getText().toString());
        // The city label is two place names, each followed by two spaces.
        assertEquals("北京  北京  ", ((TextView) me(main).findViewById(R.id.tv_city)).getText().toString());
        // the seed's task done with 小鹿 is named after her
        assertEquals("和 小鹿 的任务", ((TextView) row(me(main), 901).findViewById(R.id.tv_friend_name)).getText().toString());

        View row = row(me(main), id);
        assertEquals("发布了新的声音状态...", ((TextView) row.findViewById(R.id.tv_task_desc)).getText().toString());
        // The row's time is today's month and day in MM-dd form, since the event was just created.
        assertEquals(new SimpleDateFormat("MM-dd").format(new Date()), ((TextView) row.findViewById(R.id.itemTimeTv)).getText().toString());
        // A voice-status row hides the mutual-like line and the user's own avatar.
        assertFalse(row.findViewById(R.id.desLikeEachOtherTv).isShown());
        assertFalse(row.findViewById(R.id.myAvatarImg).isShown());
        // The menu is folded until its button is tapped.
        TextView option = row.findViewById(R.id.taskItemOptionTv);
        assertFalse(option.isShown());
        // The option button is hit with a real touch sequence through the row instead of
        // performClick, so the row's touch dispatch is part of what is checked.
        tap(row, row.findViewById(R.id.optionImg));
        assertTrue(option.isShown());
        assertEquals("删除", ((TextView) row.findViewById(R.id.taskItemDelTv)).getText().toString());
        assertEquals("设为私密", option.getText().toString());
        // Making the event private shows in the backend as INVISIBLE. The label, read from a
        // freshly found row, then offers the opposite action.
        option.performClick();
        AppTestSupport.settle(3);
        assertEquals("INVISIBLE", event(id).getTaskVisible());
        assertEquals("设为公开", ((TextView) row(me(main), id).findViewById(R.id.taskItemOptionTv)).getText().toString());

        // Confirming the delete dialog removes the event from the backend and its row from the
        // list, so row returns null.
        row(me(main), id).findViewById(R.id.taskItemDelTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.warningOkTv).performClick();
        AppTestSupport.settle(3);
        assertNull(event(id));
        assertNull(row(me(main), id));
    }

    @Test
    public void privilegeRowShowsItsWordAndIsSharedThroughTheShareSheet() throws Exception {
        AppTestSupport.signIn();
        // Sending word 2 to male user 103 creates an event of type 5, which is the entry under
        // test.
        AppTestSupport.post("fmvoice/v1/voice/sendWFWord", "maleId", "103", "wordId", "2");
        int id = newest(5).getPersonalTaskId();
        // The quote box is checked on a freshly opened page both before and after the feedback.
        assertWord(row(me(openMe()), id));
        // her feedback on his voice answers the entry and leaves the chosen word in the quote box
        AppTestSupport.post("fmvoice/v1/voice/wfVoiceFeedback", "maleId", "103", "ft", "你这回答还挺妙的");
        MainActivity main = openMe();
        assertWord(row(me(main), id));
        // answered, it still opens with nothing playing: the still waveform, not the animation
        assertTrue(row(me(main), id).findViewById(R.id.iv_sound_bg).isShown());
        assertFalse(row(me(main), id).findViewById(R.id.iv_gif).isShown());
        TextView option = row(me(main), id).findViewById(R.id.taskItemOptionTv);
        // On an answered privilege row, the option label is the share action rather than a privacy
        // toggle.
        assertEquals("炫耀一下", option.getText().toString());

        // WeChat is not installed: the share fails with the app's hint.
        option.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.weixinLL).performClick();
        assertEquals("分享失败,请确认微信安装正确", ShadowToast.getTextOfLatestToast());
        // The share request is recorded in UMShareAPI.shared even though it failed. Its media URL
        // carries mid=103 from the posted maleId.
        String url = UMShareAPI.shared.get(UMShareAPI.shared.size() - 1).getMedia().getUrl();
        assertEquals(AppTestSupport.backend() + "share/privilege?mid=103&fmid=1", url);

        // Registering a package named com.tencent.mm with the shadow package manager makes the
        // second attempt succeed. The started intent targets that package, and its text ends with
        // the same URL.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        option.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.weixinLL).performClick();
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
    }

    private static void assertWord(View row) {
        assertTrue(row.findViewById(R.id.privilegeTextRl).isShown());
        assertEquals("想听你唱首歌", ((TextView) row.findViewById(R.id.privilegeContent)).getText().toString());
        assertEquals("《夜曲》", ((TextView) row.findViewById(R.id.privilegeSource)).getText().toString());
    }

    @Test
    public void headerOpensAboutEditAvatarAndVoiceSignature() throws Exception {
        AppTestSupport.signIn();
        AppTestSupport.post("fmvoice/v1/voice/publishVoice", "voice", AppTestSupport.backend() + "store/voice/t2-sign.mp3");
        int id = newest(3).getPersonalTaskId();
        MainActivity main = openMe();
        // Each header control must start its own screen: about, profile edit, and the gallery for
        // the avatar. AppTestSupport.next is expected to return that activity.
        me(main).findViewById(R.id.tv_about_us1).performClick();
        assertTrue(AppTestSupport.next(main) instanceof AboutUSActivity);
        me(main).findViewById(R.id.iv_edit1).performClick();
        assertTrue(AppTestSupport.next(main) instanceof EditInfoNewActivity);
        me(main).findViewById(R.id.riv_avatar).performClick();
        assertTrue(AppTestSupport.next(main) instanceof MultiGalleryActivity);

        // A pair task opens from its picture (the seed's picture task with 104).
        View task = row(me(main), 902);
        tap(task, task.findViewById(R.id.iv_picture));
        assertEquals(TaskPictureActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // The voice status row opens from its title, and there it is made private.
        View voice = row(me(main), id);
        tap(voice, voice.findViewById(R.id.tv_task_desc));
        VoiceSignatureActivity sign = AppTestSupport.next(main);
        // The title's right label names the action, not the state. It reads 私密 while the event is
        // public and 公开 after the tap, once the backend reports the event INVISIBLE.
        TextView privacy = sign.findViewById(R.id.titleRightTv);
        assertEquals("私密", privacy.getText().toString());
        privacy.performClick();
        AppTestSupport.settle(3);
        assertEquals("公开", privacy.getText().toString());
        assertEquals("INVISIBLE", event(id).getTaskVisible());
    }

    @Test
    public void deletingRespectsCancelAndTheRadioLikeEndpoint() throws Exception {
        AppTestSupport.signIn();
        // A like of a voice whose owner likes back makes a radio mutual like (event 4).
        AppTestSupport.post("fmvoice/v1/voice/vlike", "voice", AppTestSupport.backend() + "store/voice/together/voice/fm101.mp3");
        // Event type 4 is the mutual like; newest picks the first one the backend lists.
        int id = newest(4).getPersonalTaskId();
        MainActivity main = openMe();
        View row = row(me(main), id);
        // A mutual-like row shows the partner line and hides the task text and avatar. Its menu
        // uses the match-specific views rather than the task ones.
        assertEquals("和 安娜 互相喜欢了", ((TextView) row.findViewById(R.id.desLikeEachOtherTv)).getText().toString());
        assertFalse(row.findViewById(R.id.tv_task_desc).isShown());
        assertFalse(row.findViewById(R.id.iv_avatar).isShown());
        TextView delete = row.findViewById(R.id.matchItemOptionTv);
        assertFalse(delete.isShown());
        tap(row, row.findViewById(R.id.matchOptionImg));
        assertTrue(delete.isShown());
        assertEquals("删除", delete.getText().toString());

        delete.performClick();
        // Cancelling the dialog must leave the event in the backend. The second attempt, on a
        // re-found row, confirms and removes it.
        ShadowDialog.getLatestDialog().findViewById(R.id.warningCancleTv).performClick();
        AppTestSupport.settle(2);
        assertNotNull(event(id));

        row(me(main), id).findViewById(R.id.matchItemOptionTv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.warningOkTv).performClick();
        AppTestSupport.settle(3);
        assertNull(event(id));
        assertNull(row(me(main), id));
    }

    /** The home screen after sign-in, on its "me" tab. */
    public static MainActivity openMe() throws Exception {
        // The event bus and click gates are renewed before the activity is built, so each call
        // starts from fresh ones.
        AppTestSupport.freshEventBus();
        AppTestSupport.freshClickGates();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle(4);
        ViewGroup tabs = main.findViewById(R.id.ll_main_tabs);
        // The last child of the tab bar is taken to be the me tab.
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        AppTestSupport.settle(4);
        return main;
    }

    /** The "me" page of the home screen (other tabs reuse some of its view ids). */
    public static View me(MainActivity main) {
        // The fragment is looked up by the tag main_tab_5; if it has no view, getView returns null
        // and callers fail on it.
        return main.getSupportFragmentManager().findFragmentByTag("main_tab_5").getView();
    }

    /** The shown timeline row of the event, or null. */
    static View row(View page, int id) {
        // A 40000-pixel exact height lets every row of a long timeline be laid out, so
        // findViewHolderForAdapterPosition finds a holder for each matched position.
        RecyclerView list = page.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        MyPageAdapter adapter = (MyPageAdapter) list.getAdapter();
        // Returns null when there is no adapter, the list is not shown, or no task has the id. A
        // match is on personalTaskId at the same adapter position.
        for (int i = 0; adapter != null && list.isShown() && i < adapter.getItemCount(); i++) {
            if (adapter.getTaskList().get(i).getPersonalTaskId() == id) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        return null;
    }

    /** A finger's tap on the middle of view, dispatched through the row as the screen does. */
    static void tap(View row, View view) {
        Rect area = new Rect();
        // The view's own drawing rect is moved into the row's coordinates, so the event lands on
        // the view's centre. For example, a 40 by 40 button placed at 1000,20 in the row gives the
        // rect 1000,20 to 1040,60 and the point 1020,40.
        view.getDrawingRect(area);
        ((ViewGroup) row).offsetDescendantRectToMyCoords(view, area);
        // Down and up share one timestamp and are sent back to back, so the gesture reads as a
        // quick tap.
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, area.centerX(), area.centerY(), 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, area.centerX(), area.centerY(), 0));
        AppTestSupport.settle(1);
    }

    /** The signed-in user's timeline as the backend holds it. */
    public static TaskListBean timeline() throws Exception {
        // Asks the backend for user 1's timeline events and maps the JSON onto TaskListBean; the
        // tests treat user 1 as the signed-in user.
        return new Gson().fromJson(AppTestSupport.post("match/v2/task/userTimelineEvents", "userId", "1"), TaskListBean.class);
    }

    public static TaskListBean.DataBean event(int id) throws Exception {
        // Fetches a fresh timeline on every call and scans it in order; null means the backend no
        // longer has the event.
        for (TaskListBean.DataBean e : timeline().getData()) {
            if (e.getPersonalTaskId() == id) {
                return e;
            }
        }
        return null;
    }

    static TaskListBean.DataBean newest(int eventType) throws Exception {
        // Returns the first event of the given type in the backend's list, or null when there is
        // none.
        for (TaskListBean.DataBean e : timeline().getData()) {
            if (e.getEventType() == eventType) {
                return e;
            }
        }
        return null;
    }
}
