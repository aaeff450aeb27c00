package com.brileTra.together.mvp.activity.blackhouse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.netease.nim.uikit.common.util.log.LogUtilNim;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.uikit.httpurlconnectionutil.HttpUtils;
import com.netease.nim.uikit.httpurlconnectionutil.callback.HttpCallbackModelListener;
import com.netease.nim.uikit.session.bean.ChatTypeBean;
import com.netease.nim.uikit.session.bean.FinishSelf;
import com.netease.nim.uikit.session.bean.VerificationCodeBean;
import com.netease.nim.uikit.session.constant.ConstantUrl;
import com.netease.nim.uikit.session.constant.UserCache;
import com.netease.nim.uikit.session.widget.ExitChatPopupWindow;
import com.netease.nim.uikit.session.widget.ExitThreeMinutesPopupWindow;
import com.netease.nim.uikit.session.widget.MatchAddOnePopupWindow;
import com.netease.nim.uikit.session.widget.MeetAgainPopupWindow;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.brileTra.together.R;
import com.brileTra.together.images.DefaultP2PSessionCustomization;
import com.brileTra.together.mvp.fragment.blackhouse.MessageFragment;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The private chat ("black house") with one person. When the server counts it down (two people
 * just matched), the time left shows next to the title; leaving asks first (within the first three
 * minutes as a forced quit), the end of the time asks whether to meet again, and the other one
 * leaving ends it too. A chat with a friend has no countdown and closes on back.
 */
public class BlackHouseActivity extends AppCompatActivity {
    private static final String TAG = "BlackHouseActivity";
    /** Leaving before this much chat time is a forced quit. */
    private static final long FORCE_QUIT_MILLIS = 3 * 60 * 1000;
    private static final int FEEDBACK_MEET_AGAIN = 2;
    private static final int FEEDBACK_NO_MORE = 3;

    private String account;
    private String name;
    private TextView titleText;
    private CountDownTimer timer;
    private long chatStart;

    /**
     * The chat has no per-session options of its own (customization is the kit's default); anchor
     * is null or the message the list opens at.
     */
    public static void starts(Context context, String account, String name,
                              DefaultP2PSessionCustomization customization, IMMessage anchor) {
        Intent intent = new Intent(context, BlackHouseActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("name", name);
        intent.putExtra("anchor", anchor);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra("account");
        name = getIntent().getStringExtra("name");

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleText = new TextView(this);
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(18);
        titleText.setGravity(Gravity.CENTER);
        int pad = ScreenUtil.dip2px(12);
        titleText.setPadding(pad, pad, pad, pad);
        titleText.setText(name);
        root.addView(titleText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout container = new FrameLayout(this);
        container.setId(View.generateViewId());
        root.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(container.getId(), MessageFragment.newInstance(account, (IMMessage) getIntent().getSerializableExtra("anchor")))
                    .commit();
        }
        EventBus.getDefault().register(this);
        queryChatType();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelTimer();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onBackPressed() {
        if (timer == null) {
            super.onBackPressed();
            return;
        }
        PopupWindow popup = SystemClock.elapsedRealtime() - chatStart < FORCE_QUIT_MILLIS
                ? new ExitThreeMinutesPopupWindow(this, account)
                : new ExitChatPopupWindow(this, account);
        VdsAgent.showAtLocation(popup, getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /** The quit was accepted by the server (ExitChatPopupWindow). */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinishSelf(FinishSelf bean) {
        finish();
    }

    /** The other one left the chat: the notice's OK closes it. */
    public void onPartnerQuit() {
        cancelTimer();
        titleText.setText(name);
        VdsAgent.showAtLocation(new MatchAddOnePopupWindow(this), getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private void queryChatType() {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getUserId());
        map.put("matchAccId", account);
        map.put("token", UserCache.getToken());
        HttpUtils.doPost(this, ConstantUrl.QUERY_CHAT_TYPE, new HttpCallbackModelListener<ChatTypeBean>() {
            @Override
            public void onFinish(ChatTypeBean response) {
                if (isFinishing() || response == null || !response.isSuccess() || response.getData() == null) {
                    return;
                }
                if (TextUtils.isEmpty(name)) {
                    name = response.getData().getChatName();
                    titleText.setText(name);
                }
                if (response.getData().getChatTimeCountDown() > 0) {
                    startCountDown(response.getData().getChatTimeCountDown());
                }
            }

            @Override
            public void onError(Exception e) {
                LogUtilNim.e(TAG, "" + e.getMessage());
            }
        }, map, ChatTypeBean.class);
    }

    private void startCountDown(int seconds) {
        chatStart = SystemClock.elapsedRealtime();
        timer = new CountDownTimer(seconds * 1000L, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long left = millisUntilFinished / 1000;
                titleText.setText(String.format("%s  %02d:%02d", name, left / 60, left % 60));
            }

            @Override
            public void onFinish() {
                timer = null;
                titleText.setText(name);
                askMeetAgain();
            }
        }.start();
    }

    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /** The time is up: the answer goes to the server and the chat closes. */
    private void askMeetAgain() {
        final MeetAgainPopupWindow popup = new MeetAgainPopupWindow(this);
        popup.setOnItemClickListener(new MeetAgainPopupWindow.OnItemClickListener() {
            @Override
            public void setOnItemClick(View view) {
                popup.dismiss();
                feedBackMatch(view.getId() == R.id.btn_ok ? FEEDBACK_MEET_AGAIN : FEEDBACK_NO_MORE);
                finish();
            }
        });
        VdsAgent.showAtLocation(popup, getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    private void feedBackMatch(int status) {
        Map<String, Object> map = new HashMap<>();
        map.put("userId", UserCache.getUserId());
        map.put("matchAccId", account);
        map.put("feedBackStatus", status);
        map.put("token", UserCache.getToken());
        HttpUtils.doPost(this, ConstantUrl.FEED_BACK_MATCH, new HttpCallbackModelListener<VerificationCodeBean>() {
            @Override
            public void onFinish(VerificationCodeBean response) {
            }

            @Override
            public void onError(Exception e) {
                LogUtilNim.e(TAG, "" + e.getMessage());
            }
        }, map, VerificationCodeBean.class);
    }
}
