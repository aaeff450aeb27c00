package com.brileTra.together.mvp.fragment;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brileTra.together.AppTestSupport;
import com.brileTra.together.R;
import com.brileTra.together.bean.TaskListBean;
import com.brileTra.together.mvp.activity.MainActivity;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class MyPageFragmentTest {

    @Test
    public void meTabShowsProfileAndTimelineWithPrivacyAndDelete() throws Exception {
        AppTestSupport.signIn();
        String voice = AppTestSupport.backend() + "store/voice/t2-" + System.nanoTime() + ".mp3";
        AppTestSupport.post("fmvoice/v1/voice/publishVoice", "voice", voice, "trans", "t2");
        MainActivity main = openMe();
        View page = main.findViewById(R.id.recycler_view).getRootView();
        assertEquals("小周", ((TextView) page.findViewById(R.id.tv_name)).getText().toString());

        View row = row(main, voice);
        assertNotNull(row);
        TextView option = row.findViewById(R.id.taskItemOptionTv);
        assertEquals("设为私密", option.getText().toString());
        option.performClick();
        AppTestSupport.settle(3);
        assertEquals("INVISIBLE", event(voice).getTaskVisible());
        assertEquals("设为公开", ((TextView) row(main, voice).findViewById(R.id.taskItemOptionTv)).getText().toString());

        row(main, voice).findViewById(R.id.taskItemDelTv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.warningOkTv).performClick();
        AppTestSupport.settle(3);
        assertNull(event(voice));
        assertNull(row(main, voice));
    }

    static MainActivity openMe() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppTestSupport.settle(4);
        ViewGroup tabs = main.findViewById(R.id.ll_main_tabs);
        tabs.getChildAt(tabs.getChildCount() - 1).performClick();
        AppTestSupport.settle(4);
        return main;
    }

    /** The timeline row whose voice is the given one, or null. */
    static View row(MainActivity main, String voice) {
        RecyclerView list = main.findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        com.brileTra.together.adapter.MyPageAdapter adapter = (com.brileTra.together.adapter.MyPageAdapter) list.getAdapter();
        if (adapter == null) {
            return null;
        }
        for (int i = 0; i < adapter.getItemCount(); i++) {
            if (voice.equals(adapter.getTaskList().get(i).getUserVoice())) {
                return list.findViewHolderForAdapterPosition(i).itemView;
            }
        }
        return null;
    }

    /** The user's timeline entry with the given voice as the backend holds it, or null. */
    static TaskListBean.DataBean event(String voice) throws Exception {
        TaskListBean list = new Gson().fromJson(AppTestSupport.post("match/v2/task/userTimelineEvents", "userId", "1"), TaskListBean.class);
        for (TaskListBean.DataBean e : list.getData()) {
            if (voice.equals(e.getUserVoice())) {
                return e;
            }
        }
        return null;
    }
}
